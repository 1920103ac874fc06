/*
 * Starts an AsyncTask that takes no parameters, picking the parallel pool explicitly on newer
 * platforms so callers need no version check of their own.
 */
package com.ko.eandd.utilities;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncUtils {
	// Runs the task on the thread pool, so many thumbnails load side by side. Before API 11
	// execute() already ran tasks in parallel and executeOnExecutor did not exist.
	public static void async(AsyncTask<Void, ?, ?> task) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}
}
