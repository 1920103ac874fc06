/*
 * Holds a bottler's id, name, a boolean flag and an optional bottling group, all set only by the
 * constructors. The three-argument constructor leaves the group null, so getBottlingGroup may
 * return null.
 */
package com.ko;

public class Bottler {
	private Guid _bottlerId;
	private String _bottlerName;
	private boolean _hasdBottlerName;
	private BottlingGroup _bottlingGroup;

	public Bottler(Guid bottlerId, String bottlerName, boolean hasdBottlerName) {
		this._bottlerId = bottlerId;
		this._bottlerName = bottlerName;
		this._hasdBottlerName = hasdBottlerName;
	}

	public Bottler(Guid bottlerId, String bottlerName,
			boolean hasdBottlerName, BottlingGroup bottlingGroup) {
		this._bottlerId = bottlerId;
		this._bottlerName = bottlerName;
		this._hasdBottlerName = hasdBottlerName;
		_bottlingGroup = bottlingGroup;
	}

	public Guid getBottlerId() {
		return _bottlerId;
	}

	public String getBottlerName() {
		return _bottlerName;
	}

	/**
	 * AccountManagerResult fills this flag from the JSON field Customizable.
	 */
	public boolean hasdBottlerName() {
		return _hasdBottlerName;
	}
	
	public BottlingGroup getBottlingGroup(){
		return _bottlingGroup;
	}
}
