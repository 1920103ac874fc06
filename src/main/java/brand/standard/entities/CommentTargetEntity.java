/*
 * A commentable thing, named by a CommentTargetType and two target ids, with its comment family
 * and comment count.
 */
package brand.standard.entities;

import android.common.Guid;

public class CommentTargetEntity {
	public Guid id;
	public CommentTargetType targetType;
    public Guid targetId1;
	public Guid targetId2;
	public Guid commentFamilyId;
	public long commentCount;
	public String metadata;
}
