/*
 * Plain record linking an account to a favorited comment; count, comment and account are extra
 * values carried along with the ids.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class AccountCommentFavoriteEntity {
	public Guid id;
	public Guid accountId;
	public Guid commentId;
	public Guid commentFavoriteFamilyId;
	public Guid commentFamilyId;
	public Date createdDate;
	public String description;
	public String metadata;
	public long status;

	public long count;
	public CommentEntity comment;
	public AccountEntity account;
}
