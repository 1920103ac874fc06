/*
 * Binds a caller-supplied list of GiftHistory records to list rows, one row per entry. Each row
 * shows the cost with a points suffix, a local-time date, the gift name with its count, and a
 * state label. getView inflates the row layout only when no recycled view is passed in, and caches
 * its four TextViews in a Holder stored as the view's tag. Later binds then only reset text and
 * background. The list is held by reference, so entries the caller adds appear once the host
 * refreshes the adapter.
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
import com.ko.eandd.entities.GiftHistory;

import java.util.ArrayList;

public class GiftHistoryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<GiftHistory> giftHistories;
	private Context context;

	public GiftHistoryListAdapter(Context context,
			ArrayList<GiftHistory> giftHistories) {
		inflater = LayoutInflater.from(context);
		this.giftHistories = giftHistories;
		this.context = context;
	}

	@Override
	public int getCount() {
		return giftHistories.size();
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
		if (convertView == null) {

			holder = new Holder();
			convertView = inflater.inflate(R.layout.gift_history_list_item,
					null)  ;

			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.time = (TextView) convertView.findViewById(R.id.date);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		GiftHistory giftHistory = giftHistories.get(position);
		holder.point.setText(giftHistory.giftCost
				+ context.getResources().getString(R.string.point));
		// The stored date string is parsed, shifted from UTC to local time and formatted. Any
		// exception in that chain, such as from a null or malformed string, blanks the date so a
		// recycled row does not keep the previous entry's time.
		try {
			holder.time.setText(DateTimeUtility.getDateTimeString(DateTimeUtility
					.convertUtcToLocal(DateTimeUtility.covertStringToDate(giftHistory.giftDate))));
		} catch (Exception e) {
			holder.time.setText("");
		}
		holder.title.setText(giftHistory.giftName + " "
				+ context.getString(R.string.count_) + giftHistory.giftCount);
		String type;
		// The state is truncated to int. 0, 1 and 2 each get their own label, and every other
		// value, including negatives, falls to the gift_state_3 label.
		switch ((int) giftHistory.state) {
		case 0:
			type = context.getResources().getString(R.string.gift_state_0);
			break;
		case 1:
			type = context.getResources().getString(R.string.gift_state_1);
			break;
		case 2:
			type = context.getResources().getString(R.string.gift_state_2);
			break;
		default:
			type = context.getResources().getString(R.string.gift_state_3);
			break;
		}
		holder.status.setText(type);
		// Even positions are gray and odd ones white. This is set on every bind because a recycled
		// view keeps the background of the row it last showed.
		if (position % 2 == 0) {

			convertView.setBackgroundResource(R.color.bg_gray);

		} else {
			convertView.setBackgroundResource(android.R.color.white);

		}

		return convertView;
	}

	class Holder {
		TextView title;
		TextView point;
		TextView time;
		TextView status;
	}
}
