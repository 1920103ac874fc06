/*
 * Pairs a user account with its point total; the constructor takes points first.
 */
package com.ko.eandd.entities;

public class PointSortResult {
	public UserAccount account;
	public int points;
	
	public PointSortResult(int points, UserAccount account) {
		this.account = account;
		this.points = points;
	}
}
