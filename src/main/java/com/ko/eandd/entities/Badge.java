/*
 * Plain public-field badge holder; every field starts null or zero.
 */
package com.ko.eandd.entities;

public class Badge {
	public String name;
	public String description;
	public String iconUrl;
	public String time;
	public int number;
}
