/*
 * Gift entry with a name, description, main image, further image ids, a cost, a count and a
 * creation date string, all public and set by the one constructor.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.util.ArrayList;

public class Gift{

	public String name;
	public String describe;
	public Guid imageId;
	public ArrayList<Guid> imagesIds;
	public int itCost;
	public int count;
	public String createDate;
	
	public Gift(String name, String describe, Guid imageId,ArrayList<Guid> imagesIds , int itCost,  int count, String createDate) {
		this.name = name;
		this.describe = describe;
		this.imageId = imageId;
		this.imagesIds = imagesIds;
		this.itCost = itCost;
		this.count = count;
		this.createDate = createDate;
	}

	
}
