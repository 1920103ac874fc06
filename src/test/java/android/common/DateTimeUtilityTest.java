/*
 * Checks DateTimeUtility's yyyy-MM-dd HH:mm:ss text form in both directions, its null results and
 * its UTC shifts. It runs under Robolectric so the Android-side class can run on the JVM.
 */
package android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilityTest {
	@Test
	public void dateTextRoundTrips() throws Exception {
		// Built in the default time zone with a zero-based month, so this is 2013-12-31 23:05:09
		// local time.
		Date date = new GregorianCalendar(2013, Calendar.DECEMBER, 31, 23, 5, 9).getTime();
		String text = DateTimeUtility.getDateTimeString(date);
		assertEquals("2013-12-31 23:05:09", text);
		assertEquals(date, DateTimeUtility.covertStringToDate(text));
		assertEquals("12-31 23:05", DateTimeUtility.getDateTimeString(date, "MM-dd HH:mm"));
	}

	@Test
	public void parseTakesUnpaddedFieldsAndEmptyGivesNull() throws Exception {
		assertEquals(new GregorianCalendar(2013, Calendar.MARCH, 1).getTime(),
				DateTimeUtility.covertStringToDate("2013-3-01 00:00:00"));
		assertNull(DateTimeUtility.covertStringToDate(""));
		assertNull(DateTimeUtility.getDateTimeString(null));
	}

	@Test
	public void utcConversionsShiftByTheZoneOffset() {
		TimeZone saved = TimeZone.getDefault();
		// A zone with a fixed +8 hour offset and no daylight saving makes the expected shift
		// exact. The finally block puts the old default back for other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			Date utc = new Date(0);
			Date local = DateTimeUtility.convertUtcToLocal(utc);
			// The epoch in UTC becomes 8 hours in milliseconds: 28,800,000.
			assertEquals(8 * 3600 * 1000L, local.getTime());
			assertEquals(utc, DateTimeUtility.convertLocalToUtc(local));
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
