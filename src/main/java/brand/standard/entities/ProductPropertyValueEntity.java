/*
 * Public-field record that ties a product and a property, by Guid, to integer, string and
 * binary-length value fields.
 */
package brand.standard.entities;

import android.common.Guid;

public class ProductPropertyValueEntity {

	public Guid id;

	public Guid productId;

	public Guid propertyId;

	public long int64Value;

	public String stringValue;

	public int binaryValueLength;
}
