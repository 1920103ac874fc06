/*
 * Pairs a comment id with its favorite count.
 */
package brand.standard.entities;

import android.common.Guid;

public class CommentFavoriteCountsEntity {
	public Guid commentId;
	public int count;
}
