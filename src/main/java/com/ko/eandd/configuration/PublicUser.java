/*
 * Process-wide mutable statics that screens share: image ids, activity names, ids and codes,
 * chosen image checkbox positions and paths, an event type and a current activity index. The lists
 * start null until some code assigns them, and the ints start at 0.
 */
package com.ko.eandd.configuration;

import android.common.Guid;

import java.util.ArrayList;

public class PublicUser {

	/**
	 * email for email public
	 */
	public static final String EMAIL = "Contact@Mail.example".toLowerCase();

	/**
	 * Not final, so any code may change it for the whole process.
	 */
	public static String nameFile = "EVENTNAME";
	
	/**
	 * The smail images of the event
	 */
	public static ArrayList<Guid> SMAILIMAGES;
	
	/**
	 * The activities names of the event
	 */
	public static ArrayList<String> ACTIVITIESNAME;
	
	/**
	 * The activities ids of the event
	 */
	public static ArrayList<Guid> ACTIVITIESID;
	
	/**
	 * The activities code of the event
	 */
	public static ArrayList<String> ACTIVITIESCODE;
	
	/**
	 * Type of the event
	 */
	public static int TYPE;
	/**
	 *  mCheckBox of the choose images
	 */
	public static ArrayList<Integer> IMAGESCHECKBOX;
	/**
	 * path of the choose images
	 */
	public static ArrayList<String> IMAGESPATH;
	
	public static int currentActivity;
}
