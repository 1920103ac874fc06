/*
 * Record of one points change: a change type, a reason, the balance before and after, a creation
 * date string and the other account involved, all set in the constructor.
 */
package com.ko.eandd.entities;

import android.common.Guid;

public class PointHistory {

	public Guid id;
	public int changeType;
	public String changeReason;
	public int beforePoints;
	public int afterPoints;
	public String createDate;
	public Guid otherAccountId;
	
	/**
	 * beforePoints precedes afterPoints in the parameter list, although the body assigns them in
	 * the other order.
	 */
	public PointHistory(Guid id, int changeType, String changeReason, int beforePoints,int afterPoints, String createDate, Guid otherAccountId) {
		this.id = id;
		this.afterPoints = afterPoints;
		this.beforePoints = beforePoints;
		this.changeReason = changeReason;
		this.changeType = changeType;
		this.createDate = createDate;
		this.otherAccountId = otherAccountId;
	}
	
}
