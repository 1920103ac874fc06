/*
 * Holds a bottling group's id and name, set once by the constructor; AccountManagerResult passes
 * Guid.empty when the JSON Id is empty.
 */
package com.ko;

public class BottlingGroup {
	private Guid _bottlerGroupId;
	private String _bottlerGroupName;

	public BottlingGroup(Guid bottlerGroupId, String bottlerGroupName) {
		this._bottlerGroupId = bottlerGroupId;
		this._bottlerGroupName = bottlerGroupName;
	}

	public Guid getBottlerGroupId() {
		return _bottlerGroupId;
	}

	public String getBottlerGroupName() {
		return _bottlerGroupName;
	}
}
