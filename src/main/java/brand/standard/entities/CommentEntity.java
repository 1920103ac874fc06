/*
 * Record of one comment on a comment target, forming a tree through parentId, with media ids,
 * location and extras such as children and owner.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;
import java.util.List;

public class CommentEntity {
	public Guid id;
	public Guid commentTargetId;
	public Guid parentId;
	public Guid ownerId;
	public String text;
	public long status;
	public Guid image;
	public Guid video;
	public Guid audio;
	public long number;
	public long latitude;
	public long longitude;
	public boolean locationDetected;
	public Date createdDate;
	public String metadata;

	// derived information
	public long childCount;
	public long descendantCount;
	public Date lastDescendantCreatedDate;
	/**
	 * There is no constructor, so childComments and imageList stay null until something assigns
	 * them.
	 */
	public List<CommentEntity> childComments;
	public CommentEntity parent;
	public List<String> imageList;

	// 本地附属属性
	public CommentTargetEntity CommentTarget;
	public AccountEntity owner;
}
