/*
 * Supplies ListView rows for badges, each showing the name in square brackets, a description, a
 * marker for whether the badge was earned and a logo loaded from a URL. setData replaces the whole
 * list and redraws it. Rows alternate in background color and in whether a separator line is
 * shown.
 */
package com.ko.eandd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.entities.Badge;
import com.ko.eandd.task.LoadImageForUrl;

import java.util.ArrayList;

public class BadgeListAdapter extends BaseAdapter {

	private ArrayList<Badge> list = new ArrayList<Badge>();
	private LayoutInflater infater;

	public BadgeListAdapter(Context context) {
		infater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Badge> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// Every row reports id 0, so ids cannot tell the rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		holder h;
		if (view == null) {
			h = new holder();
			view = infater.inflate(R.layout.list_item_badges, null);
			h.badgeDescroption = (TextView) view
					.findViewById(R.id.badge_description);
			h.badgeGet = (TextView) view.findViewById(R.id.badge_get);
			h.badgeName = (TextView) view.findViewById(R.id.badge_name);
			h.badgeLogo = (ImageView) view.findViewById(R.id.badge_logo);
			h.line = (ImageView) view.findViewById(R.id.line);
			view.setTag(h);
		} else {
			h = (holder) view.getTag();
		}
		final Badge b = list.get(position);
		// The name is wrapped in square brackets, so "Star" is shown as "[Star]".
		h.badgeName.setText("[" + b.name + "]");
		h.badgeDescroption.setText(b.description);
		// When time equals this fixed timestamp literal, the earned marker is made INVISIBLE,
		// which keeps its layout space; any other value, including null, shows the marker.
		if (("1900-01-01 00:00:00").equals(b.time)) {
			h.badgeGet.setVisibility(View.INVISIBLE);
		} else {
			h.badgeGet.setVisibility(View.VISIBLE);
		}
		
		// With no icon URL nothing is loaded and the logo is cleared, with the tag that a load
		// for the previous badge still waits for, so a recycled row shows no earlier logo.
		if (!TextUtils.isEmpty(b.iconUrl)) {
			
			// A new load task starts on each bind, including rebinding a row to the same badge.
			new LoadImageForUrl(h.badgeLogo, b.iconUrl, null).execute();
		} else {
			h.badgeLogo.setTag(null);
			h.badgeLogo.setImageDrawable(null);
		}
		// Even positions (0, 2, 4…) get a light gray background with no line, and odd positions
		// get white with the line shown; both colors are opaque ARGB values.
		if (position % 2 == 0) {
			view.setBackgroundColor(0xfff8f8f8);
			h.line.setVisibility(View.GONE);
		} else {
			view.setBackgroundColor(0xffffffff);
			h.line.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class holder {
		TextView badgeName;
		TextView badgeDescroption;
		TextView badgeGet;
		ImageView badgeLogo;
		ImageView line;

	}

}
