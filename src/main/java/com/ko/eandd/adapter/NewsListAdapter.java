/*
 * Shows News items as list rows with a rounded thumbnail, a video marker, a top marker, a date, a
 * title and a description. The description is converted by ToDBC. The adapter starts with an empty
 * list; setData replaces it by reference and addData appends to whichever list is current, each
 * then notifying attached views. getView reuses rows through an ItemHolder tag and resets every
 * view on each bind, since recycled rows carry the previous item's state.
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
import com.ko.eandd.entities.News;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.DensityUtils;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {

	private ArrayList<News> newsList;
	private LayoutInflater inflater;
	private int imageWidth;

	public NewsListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// Thumbnail edge in pixels, converted once from 80 dp for this device's density and used
		// for both width and height.
		imageWidth = DensityUtils.dp2Px(context, 80);
		newsList = new ArrayList<News>();
	}

	public void setData(ArrayList<News> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list last passed to setData, so that caller-owned list is modified in
	 * place.
	 */
	public void addData(ArrayList<News> addList) {
		this.newsList.addAll(addList);
		notifyDataSetChanged();
	}

	public int getCount() {
		return newsList.size();
	}

	public News getItem(int position) {
		return newsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.list_item_news, null);
			holder.newsImage = (ImageView) convertView
					.findViewById(R.id.newsImage);
			holder.isVedio = convertView.findViewById(R.id.isVedio);
			holder.hotImage = (ImageView) convertView
					.findViewById(R.id.newsHot);
			holder.newsTime = (TextView) convertView.findViewById(R.id.newsTime);
			holder.newsTitle = (TextView) convertView
					.findViewById(R.id.newsTitle);
			holder.newsText = (TextView) convertView.findViewById(R.id.newsText);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		News _news = newsList.get(position);
		// load image
		holder.newsImage.setImageResource(R.drawable.ls_coca_default);
		// The corner radius is a sixth of the edge. At 80 dp on a density-2 screen the edge is 160
		// px and the radius is 26, after integer division. The default drawable also serves as the
		// failure image.
		new LoadImage(holder.newsImage, _news.imageLiteId, null).setImageSize(3, imageWidth, imageWidth).setConner(imageWidth / 6).setImageFailedResource(R.drawable.ls_coca_default).execute();

		// set vedio exist or not
		if (_news.vedioUrl != null && !TextUtils.isEmpty(_news.vedioUrl)) {
			holder.isVedio.setVisibility(View.VISIBLE);
		} else {
			holder.isVedio.setVisibility(View.GONE);
		}
		// set hot image state
		if (_news.isTop) {
			holder.hotImage.setVisibility(View.VISIBLE);
		} else {
			holder.hotImage.setVisibility(View.GONE);
		}

		holder.newsTime.setText(_news.getDateFromList(true));

		holder.newsTitle.setText(_news.title);
		// Carriage returns are turned into newlines after the width conversion, so the text breaks
		// lines at those points.
		holder.newsText.setText(ToDBC(_news.describe).replaceAll("\r", "\n"));

		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.bg_gray);
		} else {
			convertView.setBackgroundResource(android.R.color.white);
		}
		return convertView;
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space and becomes the ASCII space, 32.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Characters 65281 through 65374 shift down by 65248 onto 33 through 126. For example,
			// 65313 becomes 65, the letter A.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Cache of one inflated row's views, kept as the row's tag so findViewById runs only at
	 * inflation.
	 */
	class ItemHolder {
		ImageView newsImage;
		View isVedio;
		ImageView hotImage;
		TextView newsTime;
		TextView newsTitle;
		TextView newsText;
	}
}
