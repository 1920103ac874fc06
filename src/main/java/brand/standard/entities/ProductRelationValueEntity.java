/*
 * Public-field record for one relation value, which links a product through a relation to a target
 * product and its family, with position, metadata and information text.
 */
package brand.standard.entities;

import android.common.Guid;

public class ProductRelationValueEntity {

	public Guid id;

	public Guid productId;

	public Guid relationId;

	public Guid targetProductId;

	public Guid targetProductFamilyId;

	public long position;

	public String metadata;

	public String information;
}
