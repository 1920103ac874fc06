/*
 * String constants that name ascending and descending sorts on six custom integer slots, numbered
 * 0 to 5. GetAccountsInvokeItem puts its sort argument into the query string as given, so these
 * values can be passed there.
 */
package brand.standard.invokeitems.account;

public class AccountSort {

	/**
	 * Each value is sent as literal query text, so its exact spelling matters. The names follow
	 * the pattern CustomInteger{n}Ascending or CustomInteger{n}Descending.
	 */
	public static final String CUSTOMINTEGER0ASCENDING = "CustomInteger0Ascending";

	public static final String CUSTOMINTEGER0DESCENDING = "CustomInteger0Descending";

	public static final String CUSTOMINTEGER1ASCENDING = "CustomInteger1Ascending";

	public static final String CUSTOMINTEGER1DESCENDING = "CustomInteger1Descending";

	public static final String CUSTOMINTEGER2ASCENDING = "CustomInteger2Ascending";

	public static final String CUSTOMINTEGER2DESCENDING = "CustomInteger2Descending";

	public static final String CUSTOMINTEGER3ASCENDING = "CustomInteger3Ascending";

	public static final String CUSTOMINTEGER3DESCENDING = "CustomInteger3Descending";

	public static final String CUSTOMINTEGER4ASCENDING = "CustomInteger4Ascending";

	public static final String CUSTOMINTEGER4DESCENDING = "CustomInteger4Descending";

	public static final String CUSTOMINTEGER5ASCENDING = "CustomInteger5Ascending";

	public static final String CUSTOMINTEGER5DESCENDING = "CustomInteger5Descending";
}
