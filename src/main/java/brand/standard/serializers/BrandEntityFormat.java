/*
 * Holds one boolean per brand field, all false by default, and a nested format for the brand
 * extension.
 */
package brand.standard.serializers;

public class BrandEntityFormat {
	public boolean id;

	public boolean enabled;

	public boolean keywords;

	public boolean brandCategoryId;

	public boolean baseSubscriptionCount;

	public boolean baseFavoritesCount;

	public boolean rank;

	public boolean metadata;

	public boolean publishedDate;

	public boolean createdDate;

	public boolean extension;

	/**
	 * Starts as null, separately from the extension flag, which is a plain boolean.
	 */
	public BrandExtensionEntityFormat extensionFormat;
}
