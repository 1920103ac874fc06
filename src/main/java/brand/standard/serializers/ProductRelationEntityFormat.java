/*
 * One boolean per product relation field, including both metadata and metadataObject; all start
 * false.
 */
package brand.standard.serializers;

public class ProductRelationEntityFormat {

    public boolean id;
    public boolean productFamilyId;
    public boolean type;
    public boolean metadata;
    public boolean detailLevel;
    public boolean metadataObject;
    public boolean isOptional;
    public boolean position;
}
