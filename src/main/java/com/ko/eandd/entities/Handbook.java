/*
 * Handbook entry with a Guid id, title, icon id, date string and a list of image id strings, all
 * stored as passed.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.util.ArrayList;

public class Handbook{

	public Guid id;
	public String title;
	public String imageIconId;
	public String date;
	public ArrayList<String> images;
	
	public Handbook(Guid id, String title, String imageIconId, String date, ArrayList<String> images) {
		this.date = date;
		this.id = id;
		this.imageIconId = imageIconId;
		this.title = title;
		this.images = images;
	}
}
