/*
 * Flags for a product property value; the values part takes a ValuesFormatType instead of a
 * boolean.
 */
package brand.standard.serializers;

public class ProductPropertyValueEntityFormat {

    public boolean id;
    public boolean productId;
    public ValuesFormatType valuesFormat;
    public boolean propertyId;
}
