/*
 * Binds each PointHistory in the caller's list to a row of four text views, keeping the views in a
 * Holder stored as the row's tag. getCount reads the list's size on every call, so it follows the
 * list it was given.
 */
package com.ko.eandd.adapter;

import android.common.DateTimeUtility;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.entities.PointHistory;

import java.util.ArrayList;

/**
 * Rows for point changes: the reason, the local time, the change with its sign and the balance
 * after it. Rows are recycled, so getView rewrites every field and the background on each call.
 */
public class PointHistoryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PointHistory> pointHistories;
	private Context context;

	public PointHistoryListAdapter(Context context,
			ArrayList<PointHistory> pointHistories) {
		inflater = LayoutInflater.from(context);
		this.pointHistories = pointHistories;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pointHistories.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A fresh row is inflated and its four views are looked up once; a recycled row brings its
		// Holder in the tag, so findViewById is skipped.
		if (convertView == null) {

			holder = new Holder();
			convertView = inflater.inflate(R.layout.point_history_list_item,
					null);

			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.time = (TextView) convertView.findViewById(R.id.date);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		PointHistory pointHistory = pointHistories.get(position);
		// A gain shows a plus sign, e.g. 40 to 50 shows "+10" then R.string.point.
		int change = pointHistory.afterPoints - pointHistory.beforePoints;
		// A loss keeps its own minus sign, e.g. 50 to 30 shows -20, and no change shows 0 with no
		// sign.
		holder.point.setText((change > 0 ? "+" : "") + change
				+ context.getResources().getString(R.string.point));
		// Any failure while parsing or converting createDate leaves the date blank.
		try {
			// createDate is parsed from the yyyy-MM-dd HH:mm:ss text, shifted from UTC to local
			// time and formatted back into that same form.
			holder.time.setText(DateTimeUtility.getDateTimeString(DateTimeUtility
					.convertUtcToLocal(DateTimeUtility.covertStringToDate(pointHistory.createDate))));
		} catch (Exception e) {
			holder.time.setText("");
		}
		holder.title.setText(pointHistory.changeReason);
		// The balance after the change, e.g. 50, shown without the point unit.
		holder.status.setText(String.valueOf(pointHistory.afterPoints));
		// Even positions get gray and odd ones white, so rows alternate.
		if (position % 2 == 0) {

			convertView.setBackgroundResource(R.color.bg_gray);

		} else {
			convertView.setBackgroundResource(android.R.color.white);

		}

		return convertView;
	}

	/**
	 * Views of one row, found once when it is inflated and kept in its tag.
	 */
	class Holder {
		TextView title;
		TextView point;
		TextView time;
		TextView status;
	}
}
