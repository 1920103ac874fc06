/*
 * Sink that receives one log entry: its level, time, source tag and message text.
 */
package android.common;

import java.util.Date;

public interface ILogger {
	void log(int level, Date dateTime, String source, String message);
}
