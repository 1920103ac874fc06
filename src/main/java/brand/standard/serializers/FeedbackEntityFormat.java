/*
 * Switches read by serializeFeedback, one per key; AccountFormat is passed on for the nested
 * Account object when the Account flag is set.
 */
package brand.standard.serializers;

public class FeedbackEntityFormat {
	public boolean Id;
	public boolean FeedbackFamilyId;
	public boolean AccountId;
	public boolean Content;
	public boolean State;
	public boolean Comments;
	public boolean Metadata;
	public boolean CreatedDate;
	public boolean LastModifiedDate;
	public boolean DeletedDate;
	public boolean Account;
	public AccountEntityFormat AccountFormat;
}
