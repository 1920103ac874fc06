/*
 * Public-field record for a relation of a product family, holding its ProductRelationType,
 * optional flag, position, detail level, and metadata as both a string and an object.
 */
package brand.standard.entities;

import android.common.Guid;

public class ProductRelationEntity {

    public Guid id;

    public Guid productFamilyId;

    public ProductRelationType type;

    public boolean isOptional;

    public String metadata;

    public long position;

    public Object metadataObject;

    public int detailLevel;
}
