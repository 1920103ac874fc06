/*
 * Pairs a product id with its favorite count.
 */
package brand.standard.entities;

import android.common.Guid;

public class ProductFavoriteCountsEntity {
	public Guid productId;
	public int count;
}
