/*
 * Serializable news item whose date is stored as a long on a shifted seconds scale and is
 * formatted on demand by getDateFromList.
 */
package com.ko.eandd.entities;

import android.common.Guid;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.ArrayList;

public class News implements Serializable{

	private static final long serialVersionUID = 1L;
	public String title;
	private long date;
	public Guid imageLiteId;
	public boolean isTop;
	public String describe;
	public Guid imageId;
	public ArrayList<Guid> imagesIdList;
	public String vedioUrl;
	
	public News(String title,long date, Guid imageLiteId, boolean isTop, String describe,  Guid imageId,ArrayList<Guid> imagesIdList,String vedioUrl) {
		this.title = title;
		this.date = date;
		this.imageLiteId = imageLiteId;
		this.isTop = isTop;
		this.describe = describe;
		this.imageId = imageId;
		this.imagesIdList = imagesIdList;
		this.vedioUrl=vedioUrl;
	}
	
	public String getDateFromList(boolean isFromList){
		// Subtracts the offset 2208960000 and multiplies by 1000 to get the milliseconds
		// DateFormat.format expects; e.g. a date of 2208960005 gives 5000. The printed day follows
		// the device time zone.
		long dateFromJava = (date-2208960000l)*1000;
		// List views get "yyyy.MM.dd"; otherwise the pattern with literal characters after the
		// year, month and day is used.
		if (isFromList) {			
			CharSequence str = DateFormat.format("yyyy.MM.dd", dateFromJava);
			return str.toString();  
		}else{
			CharSequence str = DateFormat.format("yyyy年MM月dd日", dateFromJava);
			return str.toString(); 
		}
	}
	
	
}
