/*
 * Public-field record that narrows one relation to an array of target product Guids.
 */
package brand.standard.entities;

import android.common.Guid;

public class ProductRelationFilter {

	public Guid relationId;

	public Guid[] targetProductIds;
}
