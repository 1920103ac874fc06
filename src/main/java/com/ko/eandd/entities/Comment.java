/*
 * Immutable holder for one comment's owner id, name, portrait id, text and time, all kept as the
 * strings passed to the constructor.
 */
package com.ko.eandd.entities;

import java.io.Serializable;

/**
 * A comment on a post, the sibling of Posted. Serializable because a Weibo carries its comments
 * when it is put into an intent.
 */
public class Comment implements Serializable {

	/**
	 * Explicit, so a serialized Comment is not rejected for a computed class id mismatch after
	 * compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	private String ownerId;
	private String commentName;
	private String commentImage;
	private String commentText;
	private String commentTime;

	/**
	 * Arguments come in field order: owner, name, image, text, time.
	 */
	public Comment(String ownerId, String commentName, String commentImage,
			String commentText, String commentTime) {
		this.ownerId = ownerId;
		this.commentName = commentName;
		this.commentImage = commentImage;
		this.commentText = commentText;
		this.commentTime = commentTime;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getCommentName() {
		return commentName;
	}

	/**
	 * The commenter's portrait Guid as a string.
	 */
	public String getCommentImage() {
		return commentImage;
	}

	public String getCommentText() {
		return commentText;
	}

	/**
	 * The raw CreatedDate string, in UTC.
	 */
	public String getCommentTime() {
		return commentTime;
	}
}
