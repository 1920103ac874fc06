/*
 * Resolves a Uri to a file system path through the given activity's content resolver.
 */
package com.ko.eandd.utilities;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

	/**
	 * The file path behind a picked or returned Uri: file:// gives its path, content:// the media
	 * store's DATA column. Returns null for a null Uri or when nothing is found, so callers can
	 * fall back to their own path.
	 */
	public static String uri2Path(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if ("file".equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		// Any other scheme leaves path null.
		if ("content".equals(scheme)) {
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Only the first row is read; getColumnIndexOrThrow throws if the provider has
					// no DATA column.
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				}
				// Closed on both branches, whether or not a row was found.
				cursor.close();
			}
		}
		return path;
	}
}
