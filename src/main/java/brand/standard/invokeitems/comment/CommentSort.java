/*
 * Holds the string values used as the sort argument of the comment items in this package, which
 * substitute them into the sort query parameter of their URLs.
 */
package brand.standard.invokeitems.comment;

public class CommentSort
{
	public static final String CREATED_DATE_ASCENDING = "CreatedDateAscending";
	public static final String CREATED_DATE_DESCENDING = "CreatedDateDescending";
	public static final String LAST_DESCENDANT_CREATED_DATE_ASCENDING = "LastDescendantCreatedDateAscending";
	public static final String LAST_DESCENDANT_CREATED_DATE_DESCENDING = "LastDescendantCreatedDateDescending";
}
