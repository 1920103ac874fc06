/*
 * All access is static through one helper. getKey builds the lookup key, get reads a reply by key,
 * and set inserts or replaces it, so each key holds only the latest reply.
 */
package android.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the last successful reply text of each request, keyed by method, URL and body.
 * init must run (Application.onCreate) before any HttpEngine call.
 */
public class HttpCacheDb {
	private static final String DATABASE_NAME = "HttpCache";
	private static final String TABLE_NAME = "HttpCache";
	private static final int DATABASE_VERSION = 1;
	private static final String CACHE_KEY = "Key";
	private static final String CACHE_VALUE = "Value";

	/**
	 * This is null until init runs, and get and set both dereference it.
	 */
	private static HttpCacheDbHelper _helper;

	/** The database opens on the first request's worker thread, not here. */
	public static void init(Context context) {
		_helper = new HttpCacheDbHelper(context);
	}

	static String getKey(String method, String url, String body) {
		// Example: method GET, url u and no body give "GET u" followed by a newline. A null body
		// and an empty body give the same key.
		return method + " " + url + "\n" + (body == null ? "" : body);
	}

	/**
	 * The stored reply, or null when there is none.
	 */
	static String get(String key) {
		// Binding the key as a parameter keeps quotes or newlines in it from breaking the SQL.
		// getWritableDatabase opens or creates the file on first use.
		Cursor cur = _helper.getWritableDatabase().rawQuery("SELECT " + CACHE_VALUE + " FROM " + TABLE_NAME + " WHERE " + CACHE_KEY + "=?", new String[] { key });
		try {
			return cur.moveToFirst() ? cur.getString(0) : null;
		} finally {
			// Closing in finally releases the cursor even if reading throws.
			cur.close();
		}
	}

	static void set(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put(CACHE_KEY, key);
		cv.put(CACHE_VALUE, value);
		// Key is the primary key, so CONFLICT_REPLACE overwrites the older reply instead of
		// failing.
		_helper.getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private static class HttpCacheDbHelper extends SQLiteOpenHelper {
		public HttpCacheDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + CACHE_KEY + " TEXT PRIMARY KEY, " + CACHE_VALUE + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops every cached reply. They come back only as the server
			// answers again.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
