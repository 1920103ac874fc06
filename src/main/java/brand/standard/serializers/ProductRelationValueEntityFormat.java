/*
 * One boolean per product relation value field, covering the target product and its family as well
 * as metadata and information; all start false.
 */
package brand.standard.serializers;

public class ProductRelationValueEntityFormat {
    public boolean id;
    public boolean productId;
    public boolean relationId;
    public boolean targetProductId;
    public boolean position;
    public boolean targetProductFamilyId;
    public boolean metadata;
    public boolean information;

}
