/*
 * A brand's feedback family holding its FeedbackEntity list and metadata.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.List;

public class FeedbackFamilyEntity {
	public Guid id;
	public Guid brandId;
	public List<FeedbackEntity> feedbacks;
	public String metadata;
}
