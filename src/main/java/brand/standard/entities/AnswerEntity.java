/*
 * One answer to a question on a sheet, with a string or long value, a score and seconds taken.
 */
package brand.standard.entities;

import android.common.Guid;

public class AnswerEntity {
	public Guid id;
	public Guid answerSheetId;
	public Guid questionId;
	public String valueString;
	public long valueInt64;
	public int score;
	public int durationInSeconds;
	public String metadata;
}
