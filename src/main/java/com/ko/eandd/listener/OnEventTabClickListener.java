/*
 * Handles the two event tabs. Home closes the current screen unless it is the list screen.
 * My-events opens the user's own list, passing the account id, unless that screen is already
 * showing.
 */
package com.ko.eandd.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ko.eandd.R;
import com.ko.eandd.activity.weibo.WeiboListActivity;
import com.ko.eandd.activity.weibo.WeiboMyWeiboActivity;
import com.ko.eandd.application.AccountCache;

public class OnEventTabClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// The context must be an Activity, both for this cast and for finish.
		Activity context = (Activity) v.getContext();
		switch(v.getId()){
		case R.id.eventHome:
			if(!(context instanceof WeiboListActivity)){
				context.finish();
			}
			break;
		case R.id.eventMyEvent:
			if(!(context instanceof WeiboMyWeiboActivity)){
				Intent intent = new Intent(context, WeiboMyWeiboActivity.class);
				intent.putExtra("ownerId", AccountCache.getAccountId(context).toString());
				intent.putExtra("needBackToMain", true);
				context.startActivity(intent);
			}
			break;
		}
	}

}
