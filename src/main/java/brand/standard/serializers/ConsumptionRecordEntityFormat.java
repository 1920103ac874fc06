/*
 * Holds one public boolean switch per consumption-record field; each starts false, so a field
 * counts as selected only after a caller sets it.
 */
package brand.standard.serializers;

public class ConsumptionRecordEntityFormat {
	public boolean AccountId;
	public boolean AccountVisible;
	public boolean ConsumptionDate;
	public boolean CostPrice;
	public boolean CreatedDate;
	public boolean Description;
	public boolean Id;
	public boolean ListPrice;
	public boolean Metadata;
	public boolean Name;
	public boolean PointsAfterConsumption;
	public boolean PointsDelta;
	public boolean ProductDescription;
	public boolean ProductFamilyId;
	public boolean ProductId;
	public boolean ProductSku;
	public boolean TransactionPrice;
}
