/*
 * One feedback item from an account in a feedback family, with content, comments, a state code,
 * several timestamps and the loaded account.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class FeedbackEntity {
	public Guid id;
	public Guid accountId;
	public Guid feedbackFamilyId;
	public Date createdDate;
	public Date lastModifiedDate;
	public Date seletedDate;
	public Date deletedDate;
	public long state;
	public String content;
	public String comments;
	public String metadata;

	public AccountEntity account;
}
