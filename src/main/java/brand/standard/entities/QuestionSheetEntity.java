/*
 * Public-field record for a question sheet in a sheet family, holding its position, begin and end
 * dates, state, score, metadata, creation date and the QuestionEntity list it contains.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;
import java.util.List;

public class QuestionSheetEntity {

	public Guid id;

	public Guid questionSheetFamilyId;

	public int position;

	public Date beginDate;

	public Date endDate;

	public long state;

	public int score;

	public String metadata;

	public Date createdDate;

	public List<QuestionEntity> questions;
}
