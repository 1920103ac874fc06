/*
 * Maps each main tab's view id to its screen and starts that activity. The start is skipped when
 * the screen hosting the tapped tab is already that activity, so repeated taps do not stack
 * copies. Views with any other id are ignored.
 */
package com.ko.eandd.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ko.eandd.R;
import com.ko.eandd.activity.activities.ActivitiesLoginActivity;
import com.ko.eandd.activity.badge.BadgeListActivity;
import com.ko.eandd.activity.box.BoxMenuActivity;
import com.ko.eandd.activity.data.DataActivity;
import com.ko.eandd.activity.news.NewsMenuActivity;
import com.ko.eandd.activity.personal.PersonalCenterMenuActivity;
import com.ko.eandd.activity.video.VideoListActivity;
import com.ko.eandd.activity.weibo.WeiboListActivity;

public class OnMainTabClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Only startActivity is called, so a plain Context is enough; the instanceof tests below
		// compare it with each target screen's class.
		Context context = v.getContext();
		switch(v.getId()){
		// For example, tapping the box tab inside BoxMenuActivity does nothing, while tapping it
		// from DataActivity opens BoxMenuActivity on top.
		case R.id.boxTab:
			if(!(context instanceof BoxMenuActivity))
				context.startActivity(new Intent(context, BoxMenuActivity.class));
			break;
		case R.id.weiboTab:
			if(!(context instanceof WeiboListActivity))
				context.startActivity(new Intent(context, WeiboListActivity.class));
			break;
		case R.id.dataTab:
			if(!(context instanceof DataActivity))
				context.startActivity(new Intent(context, DataActivity.class));
			break;
		case R.id.newsTab:
			if(!(context instanceof NewsMenuActivity))
				context.startActivity(new Intent(context, NewsMenuActivity.class));
			break;
		case R.id.personalCenterTab:
			if(!(context instanceof PersonalCenterMenuActivity))
				context.startActivity(new Intent(context, PersonalCenterMenuActivity.class));
			break;
		case R.id.activitiesTab:
			if(!(context instanceof ActivitiesLoginActivity))
				context.startActivity(new Intent(context, ActivitiesLoginActivity.class));
			break;
		case R.id.videoTab:
			if(!(context instanceof VideoListActivity))
				context.startActivity(new Intent(context, VideoListActivity.class));
			break;
		case R.id.badgeTab:
			if(!(context instanceof BadgeListActivity))
				context.startActivity(new Intent(context, BadgeListActivity.class));
			break;
		}
	}

}
