/*
 * Opens NewsDetailsActivity for the tapped news item, forwarding the News object and the titleId
 * given at construction, so every item in one list shares that title.
 */
package com.ko.eandd.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ko.eandd.activity.news.NewsDetailsActivity;
import com.ko.eandd.entities.News;

public class OnNewsListItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	private int titleId;

	public OnNewsListItemClickListener(Context context, int titleId) {
		this.context = context;
		this.titleId = titleId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter must hold News objects or this cast throws.
		News news = (News) parent.getItemAtPosition(position);
		Intent intent = new Intent(context, NewsDetailsActivity.class);
		intent.putExtra("titleId", titleId);
		intent.putExtra("news", news);
		context.startActivity(intent);
	}
}
