/*
 * One entry of an account's points history: the balance before and after, a change type code, an
 * optional other account and a reason.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class AccountPointsChangeEntity {
	public Guid id;
	public Guid accountId;
	public long changeType;
	public Guid otherAccountId;
	public long pointsBeforeChange;
	public long pointsAfterChange;
	public String changeReason;
	public Date createdDate;
	public String metadata;
}
