/*
 * Per-key flags choose what serializeQuestionSheet writes, and QuestionsFormat is the format
 * applied to the sheet's nested questions.
 */
package brand.standard.serializers;

public class QuestionSheetEntityFormat {
    public boolean Id;
    public boolean Score;
    public boolean Position;
    public boolean BeginDate;
    public boolean EndDate;
    public boolean CreatedDate;
    public boolean State;
    public boolean Metadata;
    public boolean QuestionSheetFamilyId;
    public boolean Questions;
    public QuestionEntityFormat QuestionsFormat;
}
