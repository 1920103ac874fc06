/*
 * Supplies ListView rows for stories, each showing a title, a bottler name, a formatted date and a
 * rounded square thumbnail. The list passed to the constructor is kept by reference, and addData
 * appends into it and redraws. Rows alternate between a gray and a white background.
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
import com.ko.eandd.entities.Story;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.DensityUtils;

import java.util.ArrayList;

public class BoxListAdapter extends BaseAdapter {

	private ArrayList<Story> stories = new ArrayList<Story>();
	private LayoutInflater inflater;
	/**
	 * The thumbnail side length in pixels, computed once from 80dp, so each row requests the same
	 * size.
	 */
	private int imageWidth;

	public BoxListAdapter(Context context, ArrayList<Story> stories) {
		imageWidth = DensityUtils.dp2Px(context, 80);
		// The caller's list replaces the empty initializer and must be non-null, because getCount
		// and addData use it directly.
		this.stories = stories;
		inflater = LayoutInflater.from(context);
	}

	public void addData(ArrayList<Story> tmpStories) {
		stories.addAll(tmpStories);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stories.size();
	}

	@Override
	public Object getItem(int position) {
		return stories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.list_item_story, null);
			holder.storyImage = (ImageView) convertView.findViewById(R.id.storyImage);
			holder.storyDate = (TextView) convertView.findViewById(R.id.storyTime);
			holder.storyText = (TextView) convertView.findViewById(R.id.storyText);
			holder.storyTitle = (TextView) convertView.findViewById(R.id.storyTitle);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		Story story = stories.get(position);
		holder.storyDate.setText(story.getFarmatDate());
		holder.storyText.setText(story.bottlerName);
		holder.storyTitle.setText(story.name);
		
		// The default image is set before each load so that a recycled row does not show the
		// previous story's picture while the new one loads.
		holder.storyImage.setImageResource(R.drawable.ls_coca_default);
		// A square image of side imageWidth is requested, with a corner radius of one sixth of it;
		// at density 1.5 that is 120 pixels with radius 20. A new task starts on every bind.
		new LoadImage(holder.storyImage, story.headImageId, null).setImageSize(3, imageWidth, imageWidth).setConner(imageWidth / 6)
				.execute();
		
		
		// Even positions get the gray background and odd positions get white.
		if(position%2 == 0){
			convertView.setBackgroundResource(R.color.bg_gray);
		}else{
			convertView.setBackgroundResource(android.R.color.white);
		}
		
		return convertView;
	}

	class ItemHolder {
		ImageView storyImage;
		TextView storyTitle;
		TextView storyText;
		TextView storyDate;
	}

}
