/*
 * Starts an activity on click, either from a ready Intent or from a class, and can optionally
 * finish the current screen.
 */
package com.ko.eandd.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class OnClickStartActivityListener implements View.OnClickListener {
	
	private Intent intent ;
	private Class<?> activity;
	private boolean needFinish = false;
	
	public OnClickStartActivityListener(Intent intent){
		this.intent = intent;
	}
	
	public OnClickStartActivityListener(Intent intent, boolean needFinish){
		this.intent = intent;
		this.needFinish = needFinish;
	}
	
	public OnClickStartActivityListener(Class<?> activity){
		this.activity = activity;
	}
	
	public OnClickStartActivityListener(Class<?> activity, boolean needFinish){
		this.activity = activity;
		this.needFinish = needFinish;
	}
	@Override
	public void onClick(View v) {
		// The view's context must be an Activity or this cast throws. The Intent constructors
		// leave activity null and the class constructors leave intent null, so exactly one branch
		// runs.
		Activity context = (Activity) v.getContext();
		if(intent != null)
			context.startActivity(intent);
		else if(activity != null)
			context.startActivity(new Intent(v.getContext(), activity));
		// Finishing comes after startActivity, so the next screen has already been requested.
		if(needFinish)
			context.finish();
	}

}
