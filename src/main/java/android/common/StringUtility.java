/*
 * Builds a separated list from any iterable.
 */
package android.common;

public class StringUtility {
	/**
	 * Joins the items' toString() texts with the separator between them.
	 */
	public static String join(String separator, Iterable<?> items) {
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			// This tests the builder's length, not the item's position. So join(",", ["", "a"])
			// gives "a", and a null item appends the text null.
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(item);
		}
		return sb.toString();
	}
}
