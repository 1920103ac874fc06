/*
 * Closes the activity given at construction whenever the attached view is clicked.
 */
package com.ko.eandd.listener;

import android.app.Activity;
import android.view.View;

public class OnClickFinishListener implements View.OnClickListener {
	
	private Activity activity;
	
	public OnClickFinishListener(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
