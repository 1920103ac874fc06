/*
 * Filter on one property, holding candidate Guid, long or string values.
 */
package brand.standard.entities;

import android.common.Guid;

public class ProductPropertyFilter {
    public Guid propertyId;
    public Guid[] guidValues;
    public long[] int64Values;
    public String[] stringValues;
}
