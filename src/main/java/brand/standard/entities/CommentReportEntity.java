/*
 * Record of an account reporting a comment under a report family, with status, dates and optional
 * loaded comment, account and count.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class CommentReportEntity {
	public Guid id;
	public Guid accountId;
	public Guid commentId;
	public Guid commentReportFamilyId;
	public Guid commentFamilyId;
	public Date createdDate;
	public Date lastModifiedDate;
	public String description;
	public String Metadata;
	public long status;

	public long count;
	public CommentEntity comment;
	public AccountEntity account;
}
