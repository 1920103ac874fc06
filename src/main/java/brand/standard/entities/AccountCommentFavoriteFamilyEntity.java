/*
 * A brand's comment favorite family: raw metadata text, its parsed
 * AccountCommentFavoriteFamilyMetadata form, and localized names keyed by an Integer.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.HashMap;

public class AccountCommentFavoriteFamilyEntity {
	public Guid id;
	public Guid brandId;
	public int position;
	public String metadataString;
	
	public AccountCommentFavoriteFamilyMetadata Metadata;
	public HashMap<Integer,AccountCommentFavoriteFamilyLangEntity> Localizations;
}
