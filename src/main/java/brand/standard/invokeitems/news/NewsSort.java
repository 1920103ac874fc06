/*
 * Holds string sort keys that callers can pass as the sort argument of GetNewsListInvokeItem,
 * which puts the value in the query exactly as written.
 */
package brand.standard.invokeitems.news;

/**
 * Descending/Ascending order by BeginTime or Position
 */
public class NewsSort {
	
	public static final String BEGIN_TIME_DESCENDING="BeginTimeDescending";
	public static final String POSITION_ASCENDING="PositionAscending";
	public static final String POSITION_DESCENDING="PositionDescending";
}
