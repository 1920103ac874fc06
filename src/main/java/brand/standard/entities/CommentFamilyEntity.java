/*
 * A brand's comment family, with its position and raw metadata text.
 */
package brand.standard.entities;

import android.common.Guid;

public class CommentFamilyEntity {

	public Guid id;
	public Guid brandId;
	public int position;
	public String metadata;
}
