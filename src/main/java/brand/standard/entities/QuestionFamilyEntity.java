/*
 * Public-field record for a question family that belongs to a brand, with its metadata.
 */
package brand.standard.entities;

import android.common.Guid;

public class QuestionFamilyEntity {

	public Guid id;

	public Guid brandId;

	public String metadata;
}
