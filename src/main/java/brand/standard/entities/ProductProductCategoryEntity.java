/*
 * Links a product to a product category with a position.
 */
package brand.standard.entities;

import android.common.Guid;

public class ProductProductCategoryEntity {

	public Guid id;
	public Guid productId;
	public Guid productCategoryId;
	public int position;
	
}
