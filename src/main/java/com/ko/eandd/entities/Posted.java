/*
 * Serializable record of one repost with an id, poster name, image, text and time, all strings;
 * Activities holds a list of these.
 */
package com.ko.eandd.entities;

import java.io.Serializable;

public class Posted implements Serializable{

	private static final long serialVersionUID = 5L;
	private String id;
	private String postedName;
	private String postedImage;
	private String postedText;
	private String postedTime;
	
	public Posted(String id, String postedName, String postedImage,
			String postedText, String postedTime) {
		this.id = id;
		this.postedName = postedName;
		this.postedImage = postedImage;
		this.postedText = postedText;
		this.postedTime = postedTime;
	}
	
	/**
	 * Returns the id passed as the constructor's first argument; id has no setter, so it cannot
	 * change after construction.
	 */
	public String getOwnerId() {
		return id;
	}

	public String getPostedName() {
		return postedName;
	}
	public void setPostedName(String postedName) {
		this.postedName = postedName;
	}
	public String getPostedImage() {
		return postedImage;
	}
	public void setPostedImage(String postedImage) {
		this.postedImage = postedImage;
	}
	public String getPostedText() {
		return postedText;
	}
	public void setPostedText(String postedText) {
		this.postedText = postedText;
	}
	public String getPostedTime() {
		return postedTime;
	}
	public void setPostedTime(String postedTime) {
		this.postedTime = postedTime;
	}
}
