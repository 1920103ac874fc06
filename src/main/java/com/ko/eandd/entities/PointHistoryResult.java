/*
 * One page of point history entries paired with a hasMore flag.
 */
package com.ko.eandd.entities;

import java.util.ArrayList;

public class PointHistoryResult {

	public boolean hasMore;
	public ArrayList<PointHistory> pointsHistory;
	
	public PointHistoryResult(boolean hasMore, ArrayList<PointHistory> pointsHistory) {
		this.hasMore = hasMore;
		this.pointsHistory = pointsHistory;
	}
}
