/*
 * In phone_lookup queries the selection, its arguments and the sort order are ignored and every
 * value comes back as a string, whereas the phone's contacts provider applies them and keeps
 * numeric columns numeric.
 */
package standin;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts): contacts,
 * contacts/id, contacts/lookup/key, data/phones, and phone_lookup/number, which matches numbers
 * with PhoneNumberUtils.compare as the phone does. Column names are ContactsContract's.
 */
public class ContactsStandInProvider extends TableProvider {

    private static final String PHONE_LOOKUP_SQL = "SELECT c._id AS _id, c.lookup AS lookup,"
            + " c.display_name AS display_name, c.send_to_voicemail AS send_to_voicemail,"
            + " c.has_phone_number AS has_phone_number, p.data1 AS number, p.data2 AS type"
            + " FROM contacts c JOIN phones p ON p.contact_id = c._id ORDER BY p._id";

    @Override
    protected String[] createStatements() {
        return new String[]{
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
                        + " send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                        + " has_phone_number INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, lookup TEXT,"
                        + " data1 TEXT, data2 INTEGER)"};
    }

    @Override
    protected String[] scope(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if ("data".equals(segments.get(0))) {
            return new String[]{"phones", null, null};
        }
        if (segments.size() > 2 && "lookup".equals(segments.get(1))) {
            return new String[]{"contacts", "lookup = ?", segments.get(2)};
        }
        return super.scope(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"phone_lookup".equals(uri.getPathSegments().get(0))) {
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        String number = uri.getLastPathSegment();
        Cursor rows = mDb.rawQuery(PHONE_LOOKUP_SQL, null);
        String[] columns = projection != null ? projection : rows.getColumnNames();
        MatrixCursor result = new MatrixCursor(columns);
        while (rows.moveToNext()) {
            if (PhoneNumberUtils.compare(number, rows.getString(rows.getColumnIndexOrThrow("number")))) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = rows.getString(rows.getColumnIndexOrThrow(columns[i]));
                }
                result.addRow(row);
            }
        }
        rows.close();
        return result;
    }
}
