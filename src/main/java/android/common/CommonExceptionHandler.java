/*
 * Records each uncaught exception with the time, the thread name and the stack trace, then passes
 * it on to the handler that was the default when this object was built.
 */
package android.common;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Appends an uncaught exception to Crash.log under storagePath, then hands it to the handler
 * that was installed before.
 */
public class CommonExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final String _storagePath;
	private final Thread.UncaughtExceptionHandler _previous;

	public CommonExceptionHandler(String storagePath) {
		_storagePath = storagePath;
		// This is read in the constructor, so it holds whatever default handler was set at the
		// moment this object was created.
		_previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));
		File file = new File(StorageUtility.combinePath(_storagePath, "Crash.log"));
		// Each entry is the date-time, two spaces, the thread name, a newline, the stack trace and
		// a newline. Appending keeps the earlier crashes in the file.
		StorageUtility.appendStringToFile(DateTimeUtility.getDateTimeString(new Date()) + "  " + thread.getName() + "\n" + stack + "\n", file);
		// This runs after the write, so the entry is already on disk when the previous handler,
		// which may end the process, takes over.
		_previous.uncaughtException(thread, ex);
	}
}
