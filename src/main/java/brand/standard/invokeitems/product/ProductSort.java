/*
 * Defines the accepted sort-order names as string constants: a published-date order, a
 * created-time order, two position orders, and an ascending and descending pair for each score
 * numbered 0 to 5. Each constant holds the exact text to send for that sort value.
 */
package brand.standard.invokeitems.product;

public class ProductSort {
	public static final String PUBLISHED_DATE_DESCENDING = "PublishedDateDescending";
	public static final String CREATED_TIME_DESCENDING = "CreatedTimeDescending";
	public static final String POSITION_ASCENDING = "PositionAscending";
	public static final String POSITION_DESCENDING = "positionDescending";
	/**
	 * Score orders come in pairs for each index from 0 to 5, so adding a score index means adding
	 * both directions.
	 */
	public static final String SCORE0ASCENDING = "Score0Ascending";
	public static final String SCORE0DESCENDING = "Score0Descending";
	public static final String SCORE1ASCENDING = "Score1Ascending";
	public static final String SCORE1DESCENDING = "Score1Descending";
	public static final String SCORE2ASCENDING = "Score2Ascending";
	public static final String SCORE2DESCENDING = "Score2Descending";
	public static final String SCORE3ASCENDING = "Score3Ascending";
	public static final String SCORE3DESCENDING = "Score3Descending";
	public static final String SCORE4ASCENDING = "Score4Ascending";
	public static final String SCORE4DESCENDING = "Score4Descending";
	public static final String SCORE5ASCENDING = "Score5Ascending";
	public static final String SCORE5DESCENDING = "Score5Descending";
}
