/*
 * Holds one post as a serializable value object: author name and portrait, text, a single image id
 * plus a list of image ids, a video id, reposted, comment and favourite counts kept as strings,
 * type and status codes, attached comments, badge ids, posteds and a pinned flag. A repost is
 * modelled as a nested Weibo built through setParent, which fills only id, owner, text and images.
 * Lists are stored and returned by reference, so callers share the same list objects and can
 * change them.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.io.Serializable;
import java.util.ArrayList;

public class Weibo implements Serializable {

	/**
	 * Changing this value makes previously serialized Weibo streams fail to deserialize with
	 * InvalidClassException; serializing succeeds only if the Guid, Comment and Posted values held
	 * are serializable too.
	 */
	private static final long serialVersionUID = 3L;

	
	private String id;
	private String name;
	private String text;
	private Guid imageId;
	private Guid portrait;
	private String repostedNum;
	private String commentNum;
	private String createTime;
	private String favouriteNum;
	private String ownerId;
	/**
	 * Public with no accessor and set by neither constructor, so it stays 0 until code writes it
	 * directly.
	 */
	public int likeNum;
	private int type;
	private int status;
	private Guid videoId;
	private ArrayList<Comment> comments;
	private ArrayList<String> imageIds;
	private ArrayList<String	> BadgesIds;
	
	private ArrayList<Posted> posteds;
	
	private Weibo parent;
	
	//是否置顶
	private boolean isTop;
	
	public void setVideoId(Guid videoId) {
		this.videoId = videoId;
	}
	public Guid getVideoId() {
		return videoId;
	}
	public Weibo(String id, String name, String text, Guid imageId,
			Guid portrait, String repostedNum, String commentNum,
			String createTime, String favouriteNum, String ownerId, int type,
			int status,ArrayList<String> imageIds) {
		super();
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
		// Posts built here start with Guid.empty rather than null for the video, so readers can
		// compare against Guid.empty; the parent constructor below skips this and leaves videoId
		// null.
		this.videoId = Guid.empty;
		this.imageIds = imageIds;
	}
	/**
	 * 创建一个父Weibo
	 */
	private Weibo(String id, String ownerId,
			String text,Guid imageId, ArrayList<String> imageIds) {
		// Called only from setParent; on a parent, name, portrait, counts, createTime, comments
		// and badges stay null, and type and status stay 0.
		super();
		this.id = id;
		this.text = text;
		this.imageId = imageId;
		this.ownerId = ownerId;
		this.imageIds = imageIds;
	}
	
	public void setParent(String id, String ownerId,
			String text,Guid imageId,
			ArrayList<String> imageIds){
		// Each call replaces any earlier parent with a fresh object, and that parent never has a
		// parent of its own.
		this.parent = new Weibo(id, ownerId, text,imageId, imageIds);
	}
	
	public Weibo getParent (){
		return this.parent;
		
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
	
	public ArrayList<String> getImageIds() {
		return imageIds;
	}
	public void setImageIds(ArrayList<String> imageIds) {
		this.imageIds = imageIds;
	}
	public ArrayList<String> getBadgesIds() {
		return BadgesIds;
	}
	public void setBadgesIds(ArrayList<String> badgesIds) {
		BadgesIds = badgesIds;
	}
	public ArrayList<Posted> getPosteds() {
		return posteds;
	}
	public void setPosteds(ArrayList<Posted> posteds) {
		this.posteds = posteds;
	}
	public boolean isTop() {
		return this.isTop;
	}
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
	

}
