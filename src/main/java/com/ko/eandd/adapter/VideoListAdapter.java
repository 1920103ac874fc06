/*
 * Lists video ProductEntity items. Title and logo come from the entity's property map, keyed by
 * VideoPropertiesId, and the date comes from publishedDate. The adapter starts empty; setData
 * swaps in a caller list by reference and addData appends into the current one, both notifying
 * observers. getView caches row views in a holder tag and hands logo loading to AsyncUtils.async.
 */
package com.ko.eandd.adapter;

import android.common.DateTimeUtility;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brand.standard.entities.ProductEntity;

import com.ko.eandd.R;
import com.ko.eandd.entities.VideoPropertiesId;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.DensityUtils;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<ProductEntity> videos;

	public VideoListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		videos = new ArrayList<ProductEntity>();
	}

	public void setData(ArrayList<ProductEntity> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	/**
	 * Adds to the list last given to setData, so that list is changed in place.
	 */
	public void addData(ArrayList<ProductEntity> addVideos) {
		this.videos.addAll(addVideos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return videos.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductEntity p = videos.get(position);
		holder h;
		if (convertView == null) {
			h = new holder();
			convertView = inflater.inflate(R.layout.list_item_video, null);
			h.videoHot = (ImageView) convertView.findViewById(R.id.videoHot);
			h.videoLogo = (ImageView) convertView.findViewById(R.id.videoLogo);
			h.videoPlay = (ImageView) convertView.findViewById(R.id.videoplay);
			h.videoName = (TextView) convertView.findViewById(R.id.videoName);
			h.videoTime = (TextView) convertView.findViewById(R.id.videoTime);
			h.videoItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.video_item_layout);

			convertView.setTag(h);

		} else {
			h = (holder) convertView.getTag();
		}
		// The title property is optional. Without it, the title TextView is not written on this
		// bind.
		if (p.propertieMap.get(VideoPropertiesId.videoTitle) != null) {
			h.videoName.setText(p.propertieMap.get(VideoPropertiesId.videoTitle).stringValue);
		}
		// The default logo is reset on every bind before the optional asynchronous load, so a
		// recycled row does not show another video's logo.
		h.videoLogo.setImageResource(R.drawable.video_default);

		if (p.propertieMap.get(VideoPropertiesId.videoLogo) != null){
			// The logo is requested at 100 dp square with a corner radius of one sixth of that. At
			// density 3 this is 300 px with a radius of 50.
			AsyncUtils.async(new LoadImage(h.videoLogo,
					p.propertieMap.get(VideoPropertiesId.videoLogo).stringValue, null).setImageSize(3, DensityUtils.dp2Px(context, 100), DensityUtils.dp2Px(context, 100)).setConner(DensityUtils.dp2Px(context, 100) / 6));
		}if (p.publishedDate != null) {
			h.videoTime.setText(DateTimeUtility
					.getDateTimeString(
							DateTimeUtility.convertUtcToLocal(p.publishedDate),
							"yyyy-MM-dd"));
		}
		// The alternating background is set on the inner item layout, using one of two selectors
		// depending on whether the position is even or odd.
		if (position % 2 == 0) {
			h.videoItemLayout
					.setBackgroundResource(R.drawable.selector_video_item);
		} else {

			h.videoItemLayout
					.setBackgroundResource(R.drawable.selector_video_item1);
		}

		return convertView;
	}

	/**
	 * Cache of looked-up row views, stored as the inflated row's tag.
	 */
	class holder {
		ImageView videoHot;
		ImageView videoLogo;
		ImageView videoPlay;
		TextView videoTime;
		TextView videoName;
		RelativeLayout videoItemLayout;

	}
}
