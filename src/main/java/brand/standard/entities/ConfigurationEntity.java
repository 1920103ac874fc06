/*
 * One configuration entry of a brand or app client, typed by ProductPropertyType; values sit in
 * int64Value or stringValue, plus a binary value length.
 */
package brand.standard.entities;

import android.common.Guid;

public class ConfigurationEntity {
	public Guid id;
	public Guid brandId;
	public Guid appClientId;
	public String key;
	public String name;
	public String description;
	public ProductPropertyType type;
	public boolean isCrossCulture;
	public boolean appClientVisible;
	public long position;
	public String metadata;

	public long int64Value;
	public String stringValue;
	public int binaryValueLength;
}
