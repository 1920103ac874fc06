/*
 * Serializable record of one activity post. The public constructor fills identity, text, media
 * ids, counts, owner, type and status, while videoId, the comment and repost lists and the parent
 * come later through setters. setParent builds a reduced Activities through the private
 * constructor, which carries only id, ownerId, text and imageId, so every other field of the
 * parent stays null or zero. comments and posteds stay null until they are set.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.io.Serializable;
import java.util.ArrayList;

public class Activities implements Serializable{

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3L;
	private int type;
	private String id;
	private String name;
	private String text;
	private Guid videoId;
	private Guid imageId;
	private Guid portrait;
	/**
	 * Counts are kept as the strings passed in and are never parsed here.
	 */
	private String repostedNum;
	private String commentNum;
	private String createTime;
	private String ownerId;
	private String favouriteNum;
	
	private ArrayList<Comment> comments;
	private ArrayList<Posted> posteds;
	
	/**
	 * Set only through setParent, which replaces it with a new partial object each time; null
	 * until then.
	 */
	private Activities parent;
	/**
	 * Set only by the public constructor; there is no setter.
	 */
	private int status;
	
	
	
	
	public void setVideoId(Guid videoId) {
		this.videoId = videoId;
	}

	public Guid getVideoId() {
		return videoId;
	}

	public Activities(String id, String name, String text,
			Guid imageId, Guid portrait, String repostedNum,
			String commentNum, String createTime, String favouriteNum, 
			String ownerId,int type, int status) {
		this.id = id;
		this.name = name;
		this.text = text;
		this.imageId = imageId;
		this.portrait = portrait;
		this.repostedNum = repostedNum;
		this.commentNum = commentNum;
		this.createTime = createTime;
		this.favouriteNum = favouriteNum;
		this.ownerId = ownerId;
		this.type = type;
		this.status = status;
		// videoId is not a constructor argument, so it starts as Guid.empty and changes only
		// through setVideoId.
		this.videoId = Guid.empty;
	}
	
	/**
	 * Used only by setParent; name, portrait, counts, createTime, type, status, videoId and the
	 * lists stay at their defaults.
	 */
	private Activities(String id, String ownerId, String text, Guid imageId ) {
		this.id = id;
		this.text = text;
		this.imageId = imageId;
		this.ownerId = ownerId;
	}
	
	public void setParent(String id, String ownerId, String text, Guid imageId ) {
		parent = new Activities(id, ownerId, text, imageId);
	}
	public Activities getParent() {
		return parent;
	}
	
	public int getStatus() {
		return status;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Guid getImageId() {
		return imageId;
	}

	public void setImageId(Guid imageId) {
		this.imageId = imageId;
	}

	public Guid getPortrait() {
		return portrait;
	}

	public void setPortrait(Guid portrait) {
		this.portrait = portrait;
	}

	public String getRepostedNum() {
		return repostedNum;
	}

	public void setRepostedNum(String repostedNum) {
		this.repostedNum = repostedNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getFavouriteNum() {
		return favouriteNum;
	}

	public void setFavouriteNum(String favouriteNum) {
		this.favouriteNum = favouriteNum;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public ArrayList<Posted> getPosteds() {
		return posteds;
	}

	public void setPosteds(ArrayList<Posted> posteds) {
		this.posteds = posteds;
	}
	
}
