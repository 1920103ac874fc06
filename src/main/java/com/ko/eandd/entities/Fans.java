/*
 * Holds one follower's ids and profile text as given to the constructor. Only isBothFollower can
 * change afterwards, through its setter.
 */
package com.ko.eandd.entities;

import android.common.Guid;

/**
 * An account that follows someone. isBothFollower tells whether they are followed back.
 */
public class Fans {

	private Guid id;
	private Guid imageId;
	private String name;
	private String group;
	private String factory;
	private String position;
	private boolean isBothFollower;

	/**
	 * Ids come first, then name, group, factory and position, then the mutual flag.
	 */
	public Fans(Guid id, Guid imageId, String name, String group,
			String factory, String position, boolean isBothFollower) {
		this.id = id;
		this.imageId = imageId;
		this.name = name;
		this.group = group;
		this.factory = factory;
		this.position = position;
		this.isBothFollower = isBothFollower;
	}

	public Guid getId() {
		return id;
	}

	/**
	 * The portrait.
	 */
	public Guid getImageId() {
		return imageId;
	}

	public String getName() {
		return name;
	}

	public String getGroup() {
		return group;
	}

	public String getFactory() {
		return factory;
	}

	public String getPosition() {
		return position;
	}

	public boolean getIsBothFollower() {
		return isBothFollower;
	}

	/**
	 * The only setter. The mutual-follow flag can be changed in place while every other field
	 * stays as constructed.
	 */
	public void setIsBothFollower(boolean isBothFollower) {
		this.isBothFollower = isBothFollower;
	}
}
