/*
 * Wraps the navigation bar views of an activity: a back button, a title and three optional
 * buttons. The constructor finds them by id and makes the back button finish the activity. Each
 * setter changes one view and returns this, so calls can be chained after construction.
 * showDropMenuButton() connects the bar's drop menu button to the activity's DropMenuView and
 * tells that view which tab is current.
 */
package com.ko.eandd.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.listener.OnClickFinishListener;
import com.ko.eandd.utilities.WeiboActivityController;

public class Navigationbar {

	private View backBtn;
	private TextView titleText;
	private View dropMenuBtn;
	private View mailBtn;
	private View writeBtn;
	
	private Activity activity;
	/**
	 * The activity's layout must already contain these ids, since the back button is dereferenced
	 * here at once.
	 */
	public Navigationbar (Activity activity) {
		this.activity = activity;
		this.backBtn = this.activity.findViewById(R.id.backBtn);
		this.backBtn.setOnClickListener(new OnClickFinishListener(this.activity));
		this.titleText = (TextView)this.activity.findViewById(R.id.title_text_view);
		this.dropMenuBtn = this.activity.findViewById(R.id.dropMenuBtn);
		this.mailBtn = this.activity.findViewById(R.id.mailBtn);
		this.writeBtn = this.activity.findViewById(R.id.writeBtn);
	}
	
	public Navigationbar setBackBtnNeedToWeiboMain() {
		this.backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes the button's context is the activity itself; it marks that the main
				// Weibo screen is needed, then closes the activity.
				Activity activity = (Activity) (v.getContext());
				WeiboActivityController.setNeedBackToMain(activity, true);
				activity.finish();
			}
		});
		return this;
	}
	
	public Navigationbar setBackBtnClickListener(View.OnClickListener listener){
		this.backBtn.setOnClickListener(listener);
		return this;
	}

	public Navigationbar setTitle(int id) {
		this.titleText.setText(id);
		return this;
	}
	
	public Navigationbar setTitle(String text) {
		this.titleText.setText(text);
		return this;
	}
	 
	public Navigationbar showDropMenuButton(MainMenuView mainMenuView, int tabId) {
		System.out.println("tabId" + tabId + "------2131230982");
		// The layout must hold a DropMenuView with this id, or the cast or the calls below fail.
		DropMenuView dropMenuView = (DropMenuView)this.activity.findViewById(R.id.dropMenuFrame);
		
		dropMenuView.registerShowMenuBtn(this.dropMenuBtn);
		
		// A null main menu is skipped, so the drop menu is used without one bound.
		if (mainMenuView != null) {
			dropMenuView.bindMainMenuView(mainMenuView);
		}
		dropMenuView.setCurrentTab(tabId);
		this.dropMenuBtn.setVisibility(View.VISIBLE);
		return this;
	}
	
	public Navigationbar showMailBtn(View.OnClickListener listener) {
		// The listener is set before the button is shown, so it never becomes visible without a
		// handler.
		this.mailBtn.setOnClickListener(listener);
		this.mailBtn.setVisibility(View.VISIBLE);
		return this;
	}
	
	public Navigationbar showWriteBtn(View.OnClickListener listener) {
		this.writeBtn.setOnClickListener(listener);
		this.writeBtn.setVisibility(View.VISIBLE);
		return this;
	}
}
