/*
 * Wraps a list of strings in the platform's simple spinner layouts, one for the closed spinner and
 * one for the open list.
 */
package com.ko.eandd.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner of names, in the order given, so a position indexes the caller's parallel list.
 * Built off the UI thread: the constructor only keeps references.
 */
public class KoSpinnerAdapter extends ArrayAdapter<String> {

	public KoSpinnerAdapter(Context context, ArrayList<String> names) {
		super(context, android.R.layout.simple_spinner_item, names);
		// Without this the open list would reuse the closed spinner's row layout.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

}
