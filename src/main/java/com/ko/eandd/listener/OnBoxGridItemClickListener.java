/*
 * Opens the story detail screen for a tapped grid item, then reports a page view for that story
 * asynchronously through the app's engine.
 */
package com.ko.eandd.listener;

import android.common.HttpInvokeType;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ko.eandd.activity.box.BoxStoryDetailsActivity;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.Story;
import com.ko.eandd.invokeitems.PostBoxStoryPVInvokeItem;

public class OnBoxGridItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;

	public OnBoxGridItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be Story objects, since each one is passed whole as the "story"
		// extra.
		Story story = (Story) parent.getItemAtPosition(position);
		Intent intent = new Intent(context, BoxStoryDetailsActivity.class);
		intent.putExtra("story", story);
		context.startActivity(intent);
		postBoxStoryPV(story);
	}
	
	public void postBoxStoryPV(Story story){
		PostBoxStoryPVInvokeItem invokeItem = new PostBoxStoryPVInvokeItem(story.id);
		// The callback argument is null, so the outcome of the page-view report is ignored.
		KOApplication.getBrandEngine().invokeAsync(invokeItem, HttpInvokeType.CACHE_SERVER_SAME_RESULT_ONE_CALL, true, null);
	}
}
