/*
 * Holds one boolean per field of an account product favorite, each false until it is set.
 */
package brand.standard.serializers;

public class AccountProductFavoriteEntityFormat {
	public boolean id;

	public boolean accountId;

	public boolean productId;

	public boolean productFamilyId;

	public boolean productCategoryId;

	public boolean productFavoriteFamilyId;

	public boolean metadata;

	public boolean count;

	public boolean createdDate;

	/**
	 * Unlike the other members, this is a nested format for the favorite's product, and it starts
	 * as null.
	 */
	public ProductEntityFormat product;
	
	public boolean description;
	
	public boolean status;
}
