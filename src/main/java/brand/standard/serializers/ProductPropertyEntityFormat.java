/*
 * One boolean per product property field, each false until it is set.
 */
package brand.standard.serializers;

public class ProductPropertyEntityFormat {

    public boolean id;
    public boolean productFamilyId;
    public boolean position;
    public boolean type;
    public boolean detailLevel;
    public boolean metadata;
    public boolean isCrossCulture;
    public boolean isOptional;
}
