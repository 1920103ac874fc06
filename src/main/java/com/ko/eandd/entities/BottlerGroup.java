/*
 * Named group identified by a Guid, holding the list of bottlers exactly as passed in.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.util.ArrayList;

public class BottlerGroup {

	public Guid id;
	public String name;
	public ArrayList<Bottler> bottlers;
	
	public BottlerGroup(Guid id, String name, ArrayList<Bottler> bottlers) {
		this.id = id;
		this.name = name;
		this.bottlers = bottlers;
	}
}
