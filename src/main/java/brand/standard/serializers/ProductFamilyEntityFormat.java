/*
 * Flags for product family fields, plus nested formats for the family's properties and relations;
 * the nested references start null.
 */
package brand.standard.serializers;

public class ProductFamilyEntityFormat {

    public boolean id;
    public boolean brandId;
    public ProductPropertyEntityFormat productPropertiesFormat;
    public ProductRelationEntityFormat productRelationsFormat;
    public boolean productProperties;
    public boolean position;
    public boolean metadata;
}
