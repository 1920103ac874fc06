/*
 * Checks that Guid.parse accepts the 32-digit, hyphenated and upper-case forms and gives one equal
 * value, that equals and hashCode ignore case, and that null and empty Guids are recognised.
 */
package android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

public class GuidTest {
	private static final String N = "9165e0d5ced649ad8c7065256aff357e";

	@Test
	public void parseReadsTheFormsTheCodeFeedsIt() {
		Guid expected = Guid.parse(N);
		assertEquals(N, expected.toString());
		assertEquals(N, expected.toStringN());
		assertEquals(expected, Guid.parse("9165e0d5-ced6-49ad-8c70-65256aff357e"));
		assertEquals(expected, Guid.parse("9165E0D5-CED6-49AD-8C70-65256AFF357E"));
		// A stray trailing character is skipped after the 32nd digit.
		assertEquals(expected, Guid.parse("9165e0d5-ced6-49ad-8c70-65256aff357es"));
		// The other Guid class's text form must parse back to the same value, even though the two
		// Guid types never compare equal, as the last assertion shows.
		assertEquals(expected, Guid.parse(com.ko.Guid.parse(N).toString()));

		HashSet<Guid> set = new HashSet<Guid>();
		set.add(expected);
		// This lookup works only because hashCode agrees with equals across letter case.
		assertTrue(set.contains(Guid.parse(N.toUpperCase())));
		assertFalse(expected.equals(com.ko.Guid.parse(N)));
	}

	@Test
	public void emptyAndNullTests() {
		assertTrue(Guid.isNullOrEmpty(null));
		assertTrue(Guid.isNullOrEmpty(Guid.empty));
		assertTrue(Guid.parse("00000000-0000-0000-0000-000000000000").isEmpty());
		assertFalse(Guid.isNullOrEmpty(Guid.newGuid()));
	}

	@Test(expected = IllegalArgumentException.class)
	public void tooFewDigitsThrow() {
		// An empty string has fewer than 32 hex digits, so parsing must throw rather than return
		// an empty Guid.
		Guid.parse("");
	}
}
