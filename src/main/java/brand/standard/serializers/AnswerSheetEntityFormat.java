/*
 * Selects which answer sheet fields serializeAnswerSheet writes. The nested answers format, when
 * non-null, also adds the Answers array.
 */
package brand.standard.serializers;

public class AnswerSheetEntityFormat {
	public boolean id;

	public boolean accountId;

	public boolean questionSheetId;

	public boolean score;

	public boolean metadata;

	public boolean createdDate;

	public boolean name;

	public boolean description;

	public boolean clientInstallationId;
	
	public boolean languageId;
	
	public AnswerEntityFormat answers;
}
