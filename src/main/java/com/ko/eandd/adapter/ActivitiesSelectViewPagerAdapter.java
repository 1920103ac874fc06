/*
 * Supplies ViewPager pages, one for each Event, and each page shows the event's title over a
 * banner image. instantiateItem inflates a new page each time, starts its image load, adds it at
 * index 0 of the container and returns the page view itself as the page key. isViewFromObject
 * matches by identity, and destroyItem removes that same view from the container.
 */
package com.ko.eandd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.entities.Event;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.DensityUtils;

import java.util.ArrayList;

public class ActivitiesSelectViewPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so the pager has no pages until setData is called; setData stores the caller's
	 * list without copying it.
	 */
	private ArrayList<Event> eventList = new ArrayList<Event>();

	private Context context;

	public ActivitiesSelectViewPagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Event> newsList) {
		this.eventList = newsList;
		notifyDataSetChanged();
	}
	

	/**
	 * Throws IndexOutOfBoundsException for a position outside the current list.
	 */
	public Event getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public int getCount() {
		return eventList.size();
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = inflater
				.inflate(R.layout.activities_select_viewpager_item, null);
		ImageView activitiesImage = (ImageView) layout
				.findViewById(R.id.activitiesImageView);
        // The bundled graphic shows until LoadImage replaces it with the event's image.
        activitiesImage.setImageResource(R.drawable.activities_graphic);
        
		TextView activitiesTitle = (TextView) layout
				.findViewById(R.id.activitiesTitle);
		activitiesTitle.setText(eventList.get(position).activitiesName);
		
		// The image is requested at screen width with a 16:9 height; for a width of 1080 the
		// height is 607.5, truncated to 607 by the int cast, with a corner radius of 1080 / 2 =
		// 540. The task is started directly with execute rather than through AsyncUtils.
		new LoadImage(activitiesImage, eventList.get(position).activitiesBigImage,
				null).setImageSize(2, DensityUtils.getScreenWidth(context),
						(int) (DensityUtils.getScreenWidth(context) * 9.0f / 16.0f))
				.setConner(DensityUtils.getScreenWidth(context) / 2).execute();
		((ViewPager) container).addView(layout, 0);

		// The returned view is the key object that isViewFromObject and destroyItem later receive.
		return layout;
	}
}
