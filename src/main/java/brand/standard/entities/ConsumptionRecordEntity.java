/*
 * Record of an account consuming a product: copied product text, list, cost and transaction
 * prices, the points delta with the balance after it, and an account-visibility flag.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class ConsumptionRecordEntity {
	public Guid id;
	public Guid accountId;
	public Guid productId;
	public Guid productFamilyId;
	public String name;
	public String description;
	public String productDescription;
	public String productSku;
	public long pointsDelta;
	public long listPrice;
	public long costPrice;
	public long transactionPrice;
	public boolean accountVisible;
	public Date consumptionDate;
	public Date createdDate;
	public long pointsAfterConsumption;
	public String metadata;
}
