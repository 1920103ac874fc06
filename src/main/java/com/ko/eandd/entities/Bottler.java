/*
 * Serializable bottler entry whose three constructors each fill a different subset of fields. The
 * first takes a name, an integer hot-place rectangle, a lite image, a description and an image
 * list; the second takes a stories id and name; the third takes a name, float hot-place
 * coordinates and an image list. Fields a constructor skips stay null or zero, and storiesList is
 * filled afterwards through setStoriesList or the public field.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.io.Serializable;
import java.util.ArrayList;

public class Bottler implements Serializable{
			
	private static final long serialVersionUID = 4L;
	
	public String name;
	public ArrayList<Story> storiesList;
	public Guid storiesId;
	public String storiesName;
	public float dataHotPlaceX;
	public float dataHotPlaceY;
	public ArrayList<Guid> excelImageList;
	
	/**
	 * The integer rectangle, imageLiteId and describe are set only by the first constructor and
	 * have no getters.
	 */
	private int hotPlaceX;
	private int hotPlaceY;
	private int hotPlaceHeight;
	private int hotPlaceWidth;
	private Guid imageLiteId;
	private String describe;
	
	public Bottler(String name, int hotPlaceX, int hotPlaceY, int hotPlaceHeight, int hotPlaceWidth,
			Guid imageLiteId,  String describe,ArrayList<Guid> excelImageList) {
		
		this.name = name;
		this.hotPlaceX = hotPlaceX;
		this.hotPlaceY = hotPlaceY;
		this.hotPlaceHeight = hotPlaceHeight;
		this.hotPlaceWidth = hotPlaceWidth;
		this.imageLiteId = imageLiteId;
		this.excelImageList = excelImageList;
		this.describe = describe;
	}
	
	public Bottler(Guid storiesId, String storiesName) {
		this.storiesId = storiesId;
		this.storiesName = storiesName;
	}
	
	public Bottler(String name, float dataHotPlaceX, float dataHotPlaceY, ArrayList<Guid> excelImageList) {
		this.name = name;
		this.dataHotPlaceX = dataHotPlaceX;
		this.dataHotPlaceY = dataHotPlaceY;
		this.excelImageList = excelImageList;
	}

	public void setStoriesList(ArrayList<Story> storiesList) {
		this.storiesList = storiesList;
	}
	
}
