/*
 * Flags that choose product fields. Nested format objects for a product's property values and
 * relation values sit beside the properties and relations flags. The nested references start null
 * and the boolean flags start false.
 */
package brand.standard.serializers;

public class ProductEntityFormat {

    public boolean id;
    public boolean productFamilyId;
    public ProductPropertyValueEntityFormat propertiesFormat;
    public boolean properties;
    public boolean relations;
    public ProductRelationValueEntityFormat relationsFormat;
    public boolean createdDate;
    public boolean publishedDate;
    public boolean enabled;
    public boolean position;
    public boolean score0;
    public boolean score1;
    public boolean score2;
    public boolean score3;
    public boolean score4;
    public boolean score5;
}
