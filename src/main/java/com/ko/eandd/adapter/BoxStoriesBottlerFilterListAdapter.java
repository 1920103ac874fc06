/*
 * Supplies the rows of a filter list whose entries can be bottler groups, bottlers or plain
 * strings, each shown as one line of black text. getView checks each entry's runtime type to
 * choose the text: a group's name, a bottler's storiesName, or the string itself.
 */
package com.ko.eandd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.entities.Bottler;
import com.ko.eandd.entities.BottlerGroup;

import java.util.ArrayList;

public class BoxStoriesBottlerFilterListAdapter extends BaseAdapter {
	
	/**
	 * A list with mixed element types; only BottlerGroup, Bottler and String entries get text in
	 * getView.
	 */
	private ArrayList<?> list;
	private LayoutInflater inflater;
	
	
	public BoxStoriesBottlerFilterListAdapter(Context context, ArrayList<?> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is ignored, so no state from an
		// earlier row is carried over.
		View view = inflater.inflate(R.layout.box_filter_bottler_listitem, null);
		TextView item = (TextView) view.findViewById(R.id.tv);
		item.setTextColor(0xff000000);
		Object obj = list.get(position);
		// An entry of any other type leaves the text as the layout defines it.
		if(obj instanceof BottlerGroup){
			BottlerGroup group = (BottlerGroup) obj;
			item.setText(group.name);
		}
		if(obj instanceof Bottler){
			Bottler bottler = (Bottler) list.get(position);
			item.setText(bottler.storiesName);
		}
		if(obj instanceof String){
			String str = (String) obj;
			item.setText(str);
		}
		
		return view;
	}

}
