/*
 * Record of an account favoriting a product, keyed by product, favorite family, product family and
 * category ids; product, productCategory, account and count are extra values carried with it.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class AccountProductFavoriteEntity {
	public Guid id;
	public Guid accountId;
	public Guid productId;
	public Guid productFavoriteFamilyId;
	public Guid productFamilyId;
	public Guid productCategoryId;
	public Date createdDate;
	public String description;
	public String metadata;
	public long status;

	public long count;
	public ProductEntity product;
	public ProductCategoryEntity productCategory;
	public AccountEntity account;
}
