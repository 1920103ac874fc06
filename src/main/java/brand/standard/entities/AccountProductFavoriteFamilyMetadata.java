/*
 * Settings for a product favorite family: one FamilyCountType and a list of product family ids.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.List;

public class AccountProductFavoriteFamilyMetadata {
	public FamilyCountType countType;
	public List<Guid> productFamilyIds;
}
