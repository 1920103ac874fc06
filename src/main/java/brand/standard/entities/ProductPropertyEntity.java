/*
 * Definition of one property in a product family: position, detail level, metadata in raw and
 * object form, two flags and an int type code.
 */
package brand.standard.entities;

import android.common.Guid;

public class ProductPropertyEntity {

	public Guid id;
	public Guid productFamilyId;
	public int position;
	public int detailLevel;
	public String metadata;
	public Object metadataObject;
	public boolean isOptional;
	public boolean isCrossCulture;
    public int type;
}
