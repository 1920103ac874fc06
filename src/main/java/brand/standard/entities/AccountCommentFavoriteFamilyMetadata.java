/*
 * Settings for a comment favorite family: two FamilyCountType values and a list of comment family
 * ids.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.List;

public class AccountCommentFavoriteFamilyMetadata {
	public FamilyCountType familyCountType;
	public FamilyCountType countType;
	public List<Guid> commentFamilyIds;
}
