/*
 * Converts dates to and from the one text pattern used in JSON. It also shifts dates between UTC
 * and local wall-clock readings by the default zone's offset.
 */
package android.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtility {
	/**
	 * The form dates travel in, both ways: "2013-03-01 08:30:00". Parsing also takes unpadded
	 * fields such as "2013-3-01 00:00:00".
	 */
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A null date gives null, so it is written as JSON null.
	 */
	public static String getDateTimeString(Date date) {
		return getDateTimeString(date, DEFAULT_PATTERN);
	}

	public static String getDateTimeString(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		// A new SimpleDateFormat is made on every call because that class is not thread-safe, and
		// these helpers may run on worker threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * An empty or null string (a missing JSON key) gives null.
	 */
	public static Date covertStringToDate(String dateString) throws ParseException {
		if (TextUtils.isEmpty(dateString)) {
			return null;
		}
		// Parsing uses the default time zone. Text that does not fit the pattern throws
		// ParseException.
		return new SimpleDateFormat(DEFAULT_PATTERN).parse(dateString);
	}

	/**
	 * Reads a UTC wall-clock time as local time, e.g. 00:00 UTC becomes 08:00 at UTC+8.
	 */
	public static Date convertUtcToLocal(Date date) {
		if (date == null) {
			return null;
		}
		return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
	}

	public static Date convertLocalToUtc(Date date) {
		if (date == null) {
			return null;
		}
		// This is the inverse of convertUtcToLocal: 08:00 read at UTC+8 goes back to 00:00.
		return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
	}
}
