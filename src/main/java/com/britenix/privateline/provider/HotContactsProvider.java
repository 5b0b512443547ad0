package com.britenix.privateline.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.britenix.privateline.utils.Config;

import java.util.HashMap;

public class HotContactsProvider extends ContentProvider {

	private static final String LOG_TAG = "HotContactsProvider";

	private static final String DATABASE_NAME = "hotline.db";

	private static final int DATABASE_VERSION = 10;

	private static final String CONTACTS_TABLE_NAME = "hotlist_contacts";

	private static final UriMatcher URIMATCHER;

	private static final int CONTACTS = 1;

	private static final int CONTACT_ID = 2;

	private static HashMap<String, String> CONTACTS_PROJECTION_MAP;


	// Table columns
	private static final String _ID = "_id";
	private static final String LOOKUP_KEY = "lookup_key";
	private static final String NOTIFY_OPTION = "notify_option";


	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * @param context To access Resources and open the database
		 * @param name Of the database file
		 * @param cursorFactory Optional factory class that is called to
		 * instantiate a cursor when query is called
		 * @param version Number of the database (starting at 1); if the
		 * database is older, SQLiteOpenHelper.onUpgrade(SQLiteDatabase, int,
		 * int) form will be used to upgrade the database; if the database is
		 * newer, SQLiteOpenHelper.onDowngrade(SQLiteDatabase, int, int) will be
		 * used to downgrade the database
		 */
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
			super(context, name, cursorFactory, version);
		}

		protected void createContactsTable(SQLiteDatabase db) {

			// A lookup key can appear in only one row, so inserting a duplicate makes insert
			// return -1.
			db.execSQL("CREATE TABLE " + CONTACTS_TABLE_NAME + " ("
					+ _ID + " INTEGER PRIMARY KEY, "
					+ LOOKUP_KEY + " INTEGER UNIQUE, "
					+ NOTIFY_OPTION + " INTEGER NOT NULL);");
		}

		/**
		 * Creates the underlying database with the contacts table.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			createContactsTable(db);
		}

		/**
		 * Upgrades the database by destroying the existing data and
		 * recreating the table.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
							  int newVersion) {

			if (Config.IF_SHOW_DEBUG_LOGS) {

				Log.d(LOG_TAG, "Upgrading database from version " + oldVersion
						+ " to " + newVersion + "...");
			}

			// Every upgrade drops the table, so all stored hotlist contacts are lost when
			// DATABASE_VERSION is raised.
			db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE_NAME + ";");

			onCreate(db);
		}
	}

	private SQLiteDatabase mDB;

	/**
	 * Perform provider creation tasks
	 *
	 * @return true if the provider was created with no errors
	 */
	@Override
	public boolean onCreate() {

		// get a handle to the context
		Context context = getContext();
		DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME,
				null, DATABASE_VERSION);

		// get the database handle to the provider's data
		mDB = dbHelper.getWritableDatabase();

		// getWritableDatabase throws rather than returning null when it fails, so this is true
		// whenever the method returns.
		return mDB != null;
	}

	/**
	 * Delete rows
	 *
	 * @return Number of rows deleted
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		int count;

		switch (HotContactsProvider.URIMATCHER.match(uri)) {
			case CONTACTS:
				count = mDB.delete(CONTACTS_TABLE_NAME, where, whereArgs);
				break;

			case CONTACT_ID:
				// Segment 1 is the numeric id in "contacts/#"; the matcher only accepts digits, so
				// it goes into the SQL text as a number.
				String id = uri.getPathSegments().get(1);
				// The caller's where clause is wrapped in parentheses so its own OR terms cannot
				// widen the match beyond this id.
				count = mDB.delete(
					   CONTACTS_TABLE_NAME,
					   _ID
						+ "="
						+ id
						+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							   : ""), whereArgs);
				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even when no rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public String getType(Uri uri) {

		switch (HotContactsProvider.URIMATCHER.match(uri)) {

			case CONTACTS:
				// These type strings end with a space, and callers comparing them must include it.
				return "vnd.android.cursor.dir/vnd.hotline.contacts ";

			case CONTACT_ID:
				return "vnd.android.cursor.item/vnd.hotline.contacts ";

			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/**
	 * Insert new rows
	 *
	 * @return Uri of the inserted row
	 */
	@Override
	public Uri insert(Uri initialUri, ContentValues initialValues) {

		ContentValues values;

		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		switch (HotContactsProvider.URIMATCHER.match(initialUri)) {

			case HotContactsProvider.CONTACTS:

				// Returns -1 on failure, for example a duplicate lookup key; the URI is still
				// built and returned with that id.
				long rowID = insertContacts(values);
				Uri uri = ContentUris.withAppendedId(HotContactsReader.Contacts.CONTENT_URI, rowID);

				// Observers hear only of inserts that produced a row.
				if (rowID > 0) {

					getContext().getContentResolver().notifyChange(uri, null);
				}

				return uri;

			default:
				throw new IllegalArgumentException("Unknown URL " + initialUri);
		}
	}

	private long insertContacts(ContentValues values) {

		// Inserts the row and returns the rowID of the inserted row.
		long rowID = mDB.insert(
			   CONTACTS_TABLE_NAME, // The table name column.
			   "", // Keeps the framework from inserting a universal
			   // zero/empty
			   // value for each new row that doesn't set a value for a
			   // column.
			   values); // A map to insert a new row's values.

		return rowID;
	}

	/**
	 * Perform query and return cursor for the same
	 *
	 * @return Cursor Returns cursor for the query
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// Without a sort order from the caller, rows come back in ascending _id order.
		String orderBy = HotContactsReader.Contacts.DEFAULT_SORT_ORDER;

		if (!TextUtils.isEmpty(sortOrder)) {
			orderBy = sortOrder;
		}

		// return var for cursor
		Cursor c;

		// query contacts
		switch (HotContactsProvider.URIMATCHER.match(uri)) {

			case HotContactsProvider.CONTACTS:
				// Sets the table to query
				qb.setTables(CONTACTS_TABLE_NAME);

				// Sets the projection to the projection map
				// mapping to individual columns (aliasing)
				qb.setProjectionMap(CONTACTS_PROJECTION_MAP);

				c = baseQuery(projection, selection, selectionArgs, orderBy, qb);
				break;

			case HotContactsProvider.CONTACT_ID:
				// Sets the table to query
				qb.setTables(CONTACTS_TABLE_NAME);

				String id = uri.getPathSegments().get(1);
				// The id condition is added to the builder, so the caller's selection is ANDed
				// with it.
				qb.appendWhere(_ID + " = " + id);

				c = baseQuery(projection, selection, selectionArgs, orderBy, qb);
				break;

			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}

		// Lets the cursor refresh when a change is reported for this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	private Cursor baseQuery(String[] projection, String selection, String[] selectionArgs, String orderBy,
							 SQLiteQueryBuilder qb) {
		// Does the query against the table and returns a Cursor
		Cursor c = qb.query(
			   mDB, // The database to query
			   projection, // The columns to return from the query
			   selection, // The columns for the where clause
			   selectionArgs, // The values for the where clause
			   null, // don't group the rows
			   null, // don't filter by row groups
			   orderBy); // The sort order

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
					  String[] whereArgs) {
		int count;

		switch (HotContactsProvider.URIMATCHER.match(uri)) {

			case CONTACTS:
				count = mDB.update(CONTACTS_TABLE_NAME, values, where, whereArgs);
				break;

			case CONTACT_ID:
				String id = uri.getPathSegments().get(1);
				count = mDB
					   .update(
						   CONTACTS_TABLE_NAME,
						   values,
						   (_ID + "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "")),
						   whereArgs);
				break;

			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}

		// Notification goes out for the URI as given, even when the count is zero.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	static {

		URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		// "contacts" matches the list and "contacts/#" matches a single numeric id; any other path
		// gives NO_MATCH and each operation throws.
		URIMATCHER.addURI(HotContactsReader.PROVIDER_NAME, "contacts",
				HotContactsProvider.CONTACTS);

		URIMATCHER.addURI(HotContactsReader.PROVIDER_NAME, "contacts/#",
				HotContactsProvider.CONTACT_ID);

		// contacts project
		CONTACTS_PROJECTION_MAP = new HashMap<String, String>();
		CONTACTS_PROJECTION_MAP.put(HotContactsProvider._ID, HotContactsProvider._ID);
		CONTACTS_PROJECTION_MAP.put(HotContactsProvider.LOOKUP_KEY, HotContactsProvider.LOOKUP_KEY);
		CONTACTS_PROJECTION_MAP.put(HotContactsProvider.NOTIFY_OPTION,
				HotContactsProvider.NOTIFY_OPTION);
	}
}
