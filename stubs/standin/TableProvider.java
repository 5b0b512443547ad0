package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Stand-in base for the phone's own content providers, which are not part of this app: tables in
 * an in-memory SQLite database. "table" names the table, "table/id" one row; selection, sort,
 * insert, update and delete are real, and each change is notified on the URI given.
 */
public abstract class TableProvider extends ContentProvider {

    protected SQLiteDatabase mDb;

    /** The CREATE TABLE statements of this provider. */
    protected abstract String[] createStatements();

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (String statement : createStatements()) {
            mDb.execSQL(statement);
        }
        return true;
    }

    /**
     * Table, extra where clause and its argument that the URI names.
     */
    protected String[] scope(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 1) {
            return new String[]{segments.get(0), "_id = ?", segments.get(1)};
        }
        return new String[]{segments.get(0), null, null};
    }

    private static String where(String[] scope, String selection) {
        if (scope[1] == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? scope[1] : scope[1] + " AND (" + selection + ")";
    }

    private static String[] args(String[] scope, String[] selectionArgs) {
        if (scope[1] == null) {
            return selectionArgs;
        }
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] result = new String[extra + 1];
        result[0] = scope[2];
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, result, 1, extra);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] scope = scope(uri);
        Cursor cursor = mDb.query(scope[0], projection, where(scope, selection), args(scope, selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert(scope(uri)[0], null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] scope = scope(uri);
        int count = mDb.update(scope[0], values, where(scope, selection), args(scope, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] scope = scope(uri);
        int count = mDb.delete(scope[0], where(scope, selection), args(scope, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI here, unlike the phone's own providers, which return a MIME type for
        // the URIs they serve.
        return null;
    }
}
