/*
 * Wires each menu row to a prepared Intent for NewsListActivity at creation time; the same Intent
 * object is reused on every tap. The rows use OnClickStartActivityListener with false, and the
 * finish view closes the menu through OnClickFinishListener.
 */
package com.ko.eandd.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ko.eandd.R;
import com.ko.eandd.listener.OnClickFinishListener;
import com.ko.eandd.listener.OnClickStartActivityListener;

/**
 * Menu of news channels. Each row opens the news list with its own view id as "menuId", which
 * picks the category; the finish view closes the menu.
 */
public class NewsMenuActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_menu);
		//Head office news
		Intent headOfficeIntent = new Intent(this, NewsListActivity.class);
		// The extra is the int resource id of the row's view, so the list screen has to compare it
		// against the same R.id values.
		headOfficeIntent.putExtra("menuId", R.id.head_office_text_view);
		findViewById(R.id.head_office_text_view).setOnClickListener(
				new OnClickStartActivityListener(headOfficeIntent, false));
		//Bottler news
		Intent bottlersIntent = new Intent(this, NewsListActivity.class);
		// The bottler row uses the same pattern with its own view id as the key.
		bottlersIntent.putExtra("menuId", R.id.botters_text_view);
		findViewById(R.id.botters_text_view).setOnClickListener(
				new OnClickStartActivityListener(bottlersIntent, false));
		//Menu Table
		findViewById(R.id.table_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Tapping the finish view closes only this menu.
		findViewById(R.id.finish_view).setOnClickListener(new OnClickFinishListener(this));
	}
}
