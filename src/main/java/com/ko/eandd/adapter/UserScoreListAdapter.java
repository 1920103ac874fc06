/*
 * Renders a ranking list of PointSortResult entries. Each row shows a rank number, points, and the
 * account's bottler and name, and the first three rows also show an avatar. Rank comes from the
 * row position, so the caller's list must already be in ranking order. getView caches row views in
 * a Holder tag and reapplies backgrounds, number styling and avatar visibility on each bind,
 * because recycled rows keep the state of the row they last showed.
 */
package com.ko.eandd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.entities.PointSortResult;
import com.ko.eandd.task.LoadImage;

import java.util.ArrayList;

public class UserScoreListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PointSortResult> points;
	private Context context;

	public UserScoreListAdapter(Context context,
			ArrayList<PointSortResult> points) {
		inflater = LayoutInflater.from(context);
		this.points = points;
		this.context = context;
	}

	@Override
	public int getCount() {
		return points.size();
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
			convertView = inflater.inflate(R.layout.user_score_listitem_little,
					null);

			holder.num = (TextView) convertView.findViewById(R.id.scoreNo);
			holder.bottle = (TextView) convertView.findViewById(R.id.userBottle);
			holder.score = (TextView) convertView.findViewById(R.id.userScore);
			holder.name = (TextView) convertView.findViewById(R.id.userName);
			holder.headImage = (ImageView) convertView.findViewById(R.id.userIcon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PointSortResult result = points.get(position);
		// Appending an empty string turns the points value into a String, so setText displays it
		// as text.
		holder.score.setText(result.points + "");
		holder.bottle.setText(result.account.bottlerName);
		holder.name.setText(result.account.chineseName);

		// Alternating row backgrounds are chosen by position parity and reapplied on every bind.
		if (position % 2 == 0) {
			convertView
					.setBackgroundResource(R.drawable.personal_center_score_item_bg);
		} else {
			convertView
					.setBackgroundResource(R.drawable.personal_center_score_item_bg_null);

		}
		// Positions 0 to 2 get the top-rank number background and a rounded avatar, with
		// user_portrait as both placeholder and failure image. Other rows set the avatar
		// INVISIBLE, which hides it but still reserves its layout space.
		if (position < 3) {
			holder.headImage.setVisibility(View.VISIBLE);
			holder.num
					.setBackgroundResource(R.drawable.personal_center_score_top_num);
			holder.headImage.setImageResource(R.drawable.user_portrait);
			new LoadImage(holder.headImage, result.account.image, null).setAvaterImageSize().setConner(16).setImageFailedResource(R.drawable.user_portrait).execute();
		} else {
			holder.headImage.setVisibility(View.INVISIBLE);
			holder.num
					.setBackgroundResource(R.drawable.personal_center_score_mormal_num);
		}
		// Ranks are one-based, so position 0 shows 1.
		holder.num.setText(String.valueOf(position + 1));
		return convertView;
	}

	/**
	 * Per-row view cache stored as the row's tag.
	 */
	class Holder {
		/** 排名 */
		TextView num;
		ImageView scoreNo;
		/** 姓名 */
		TextView name;
		/** 所属瓶厂 */
		TextView bottle;
		/** 分数 */
		TextView score;
		/** 头像 */
		ImageView headImage;
	}
}
