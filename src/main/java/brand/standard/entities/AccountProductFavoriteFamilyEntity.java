/*
 * A brand's product favorite family, holding raw metadata text next to its parsed
 * AccountProductFavoriteFamilyMetadata form.
 */
package brand.standard.entities;

import android.common.Guid;

public class AccountProductFavoriteFamilyEntity {
	public Guid id;
	public Guid brandId;
	public int position;
	public String metadataString;
	
	public AccountProductFavoriteFamilyMetadata metadata;
}
