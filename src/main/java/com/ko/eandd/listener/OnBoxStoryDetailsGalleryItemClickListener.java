/*
 * Opens ImageViewActivity for one image of a story's gallery. The whole story goes in the "obj"
 * extra and the image index in "position", both fixed at construction, so each gallery item needs
 * its own instance.
 */
package com.ko.eandd.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.entities.Story;

public class OnBoxStoryDetailsGalleryItemClickListener implements android.view.View.OnClickListener{

	private Context context;
	private Story story;
	private int position;

	public OnBoxStoryDetailsGalleryItemClickListener(Context context, Story story, int position){
		this.position = position;
		this.context = context;
		this.story = story;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ImageViewActivity.class);
		intent.putExtra("obj", story);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

}
