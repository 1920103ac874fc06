/*
 * Selects which answer fields serializeAnswer writes. With every flag false, it writes an empty
 * object.
 */
package brand.standard.serializers;

public class AnswerEntityFormat {
	public boolean id;

	public boolean answerSheetId;

	public boolean questionId;

	public boolean durationInSeconds;

	public boolean languageId;

	public boolean valueString;

	public boolean valueInt64;

	public boolean score;

	public boolean metadata;
}
