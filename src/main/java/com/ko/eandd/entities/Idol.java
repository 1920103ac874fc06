/*
 * Holds one followed account's id, name, portrait id, profile text and mutual-follow flag, all
 * fixed at construction because there are no setters.
 */
package com.ko.eandd.entities;

import android.common.Guid;

/**
 * An account that someone follows. The constructor takes the name before the portrait, the
 * reverse of Fans.
 */
public class Idol {

	private Guid id;
	private String name;
	private Guid portrait;
	private String group;
	private String factory;
	private String position;
	private boolean isBothFollower;

	/**
	 * Argument order is id, name, portrait, group, factory, position, then whether the follow is
	 * mutual.
	 */
	public Idol(Guid id, String name, Guid portrait, String group,
			String factory, String position, boolean isBothFollower) {
		this.id = id;
		this.name = name;
		this.portrait = portrait;
		this.group = group;
		this.factory = factory;
		this.position = position;
		this.isBothFollower = isBothFollower;
	}

	public Guid getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Guid getPortrait() {
		return portrait;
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

	/**
	 * Fixed once built, unlike in Fans, which lets this flag change.
	 */
	public boolean getIsBothFollower() {
		return isBothFollower;
	}
}
