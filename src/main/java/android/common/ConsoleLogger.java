/*
 * Maps Logger levels to logcat calls. The dateTime argument is ignored because logcat stamps its
 * own entries.
 */
package android.common;

import android.util.Log;

import java.util.Date;

/**
 * Logger's default: writes each entry to logcat at the matching priority, tagged with its source.
 */
public class ConsoleLogger implements ILogger {
	public ConsoleLogger() {
	}

	@Override
	public void log(int level, Date dateTime, String source, String message) {
		switch (level) {
		case LogLevel.INFO: Log.i(source, message); break;
		case LogLevel.WARNING: Log.w(source, message); break;
		case LogLevel.ERROR: Log.e(source, message); break;
		// Any level value other than the three named ones goes to Log.d.
		default: Log.d(source, message); break;
		}
	}
}
