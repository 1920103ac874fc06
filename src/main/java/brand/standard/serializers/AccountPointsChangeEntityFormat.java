/*
 * Holds one boolean per field of an account points change. Every flag is false until a caller sets
 * it.
 */
package brand.standard.serializers;

public class AccountPointsChangeEntityFormat {
	public boolean id;

	public boolean accountId;

	public boolean pointsBeforeChange;

	public boolean pointsAfterChange;

	public boolean changeType;

	public boolean changeReason;

	public boolean otherAccountId;

	public boolean metadata;

	public boolean createdDate;
}
