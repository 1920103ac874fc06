/*
 * Serializable holder for an event's name, code, activity id and three image Guids (big, small and
 * background). All fields are public and are set once by the single constructor, in its parameter
 * order.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.io.Serializable;

public class Event implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String activitiesName;
	public String activitiesCode;
	public Guid activitiesBigImage;
	public Guid activitiesSmailImage;
	public Guid activitiesId;
	public Guid activitiesBackgroundImage;
	public Event(String activitiesName,String activitiesCode,Guid activitiesBigImage,Guid activitiesSmailImage,Guid activitiesId,Guid activitiesBackgroundImage){
		this.activitiesName=activitiesName;
		this.activitiesCode=activitiesCode;
		this.activitiesBigImage=activitiesBigImage;
		this.activitiesSmailImage=activitiesSmailImage;
		this.activitiesId=activitiesId;
		this.activitiesBackgroundImage=activitiesBackgroundImage;
	}
	

}
