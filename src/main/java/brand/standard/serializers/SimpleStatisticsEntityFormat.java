/*
 * Flags choosing which keys serializeSimpleStatistics writes; each false flag omits its key from
 * the object.
 */
package brand.standard.serializers;

public class SimpleStatisticsEntityFormat {
    public boolean BrandId;
    public boolean Date;
    public boolean ObjectType;
    public boolean Object1;
    public boolean Object2;
    public boolean Object3;
    public boolean Count1;
    public boolean Count2;
}
