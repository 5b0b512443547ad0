package com.britenix.privateline.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Excerpt:
 * To access hotlist contacts that are included in the HotContactsReader:<br>
 * <code>
 * Cursor cursor =
 * getContentResolver().query(HotContactsReader.Contacts.CONTENT_URI,
 * new String[] { "ColumnName1", "ColumnName2", "..." },
 * "Selection", new String[] { "SelectionArgValue" },
 * HotContactsReader.Contacts.DEFAULT_SORT_ORDER);
 * <p/>
 * cursor.moveToFirst();
 * <p/>
 * ...
 * <p/>
 * cursor.moveToNext();<br>
 * <p/>
 * ...
 * </code>
 */
public final class HotContactsReader {

	/**
	 * Authority that identifies the data in the content provider.
	 */
	public static final String PROVIDER_NAME = "com.britenix.provider.hotline";

	/**
	 * Contacts table
	 */
	public static interface Contacts extends BaseColumns {
		/**
		 * Default sorting order
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

		/**
		 * Column LOOKUP_KEY
		 */
		public static final String LOOKUP_KEY = "lookup_key";

		/**
		 * Column NOTIFY_OPTION
		 */
		public static final String NOTIFY_OPTION = "notify_option";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
			   + PROVIDER_NAME + "/contacts");

	}
}
