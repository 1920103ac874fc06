/*
 * Plain holder of eight public boolean switches, one for each question field, set directly by
 * callers.
 */
package brand.standard.serializers;

/**
 * Flags choose which question fields get written; all default to false.
 */
public class QuestionEntityFormat {
	public boolean Id;
	public boolean QuestionSheetId;
	public boolean Type;
	public boolean Score;
	public boolean Position;
	public boolean AnswerInt64;
	public boolean AnswerString;
	public boolean Metadata;
}
