/*
 * Public-field record for one question in a question sheet, holding its type, its answer as a
 * string or a 64-bit integer, its position and its score.
 */
package brand.standard.entities;

import android.common.Guid;

public class QuestionEntity {

	public Guid id;

	public Guid questionSheetId;

	public int type;

	public String answerString;

	public long answerInt64;

	public String metadata;

	public int position;

	public int score;
}
