/*
 * Sets up an activity's title bar: a back button that finishes the activity by default, the title
 * text, and a drop-menu button that showDropMenuButton makes visible. The setters return this so
 * calls can be chained.
 */
package com.ko.eandd.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.listener.OnClickFinishListener;

public class EventNavigationbar {
	private Activity activity;
	private View backBtn;
	private TextView titleText;
	private View dropMenuBtn;

	/**
	 * The activity's content view must already be set, because every view here is looked up by id.
	 */
	public EventNavigationbar(Activity context) {
		activity = context;
		backBtn = context.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickFinishListener(context));
		titleText = (TextView) context.findViewById(R.id.title_text_view);
		dropMenuBtn = context.findViewById(R.id.dropMenuBtn);
	}

	public EventNavigationbar setBackBtnNeedToWeiboMain() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity context = (Activity) v.getContext();
				context.finish();
			}
		});
		return this;
	}

	public EventNavigationbar setBackBtnClickListener(
			android.view.View.OnClickListener listener) {
		backBtn.setOnClickListener(listener);
		return this;
	}

	public EventNavigationbar setTitle(int res) {
		titleText.setText(res);
		return this;
	}

	public EventNavigationbar setTitle(String s) {
		titleText.setText(s);
		return this;
	}

	/**
	 * Expects an EventDropMenuView with id dropMenuFrame in the activity. A null mainMenu leaves
	 * the drop menu unbound, so a touch below its button only closes it.
	 */
	public EventNavigationbar showDropMenuButton(EventMainMenuView mainMenu) {
		EventDropMenuView dropMenu = (EventDropMenuView) activity
				.findViewById(R.id.dropMenuFrame);
		dropMenu.registerShowMenuBtn(dropMenuBtn);
		if (mainMenu != null)
			dropMenu.bindMainMenuView(mainMenu);
		dropMenuBtn.setVisibility(View.VISIBLE);
		return this;
	}

}
