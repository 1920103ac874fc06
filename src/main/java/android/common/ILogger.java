package android.common;

import java.util.Date;

public interface ILogger {
	/**
	 * Logger passes the source as message and the log text as exceptoinStack.
	 */
	void log(int level, Date dateTime, String message, String exceptoinStack);
}
