/*
 * Handles the weibo section's tab bar and its user search button, dispatching on the clicked
 * view's id. Each tab starts its screen only when the current activity is not already that screen.
 * Home sets needBackToMain through WeiboActivityController and closes the current screen. The
 * search button reads its EditText from the view tag and searches only for non-empty text.
 */
package com.ko.eandd.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ko.eandd.R;
import com.ko.eandd.activity.weibo.WeiboAtMeActivity;
import com.ko.eandd.activity.weibo.WeiboCollectActivity;
import com.ko.eandd.activity.weibo.WeiboCommentActivity;
import com.ko.eandd.activity.weibo.WeiboListActivity;
import com.ko.eandd.activity.weibo.WeiboMyLettersActivity;
import com.ko.eandd.activity.weibo.WeiboMyWeiboActivity;
import com.ko.eandd.activity.weibo.WeiboSearchUserActivity;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.utilities.WeiboActivityController;

public class OnWeiboTabClickListener implements View.OnClickListener {

	public void onClick(View v) {
		Activity context = (Activity) v.getContext();
		switch (v.getId()) {
		case R.id.weiboHome:
			if (!(context instanceof WeiboListActivity)) {
				WeiboActivityController.setNeedBackToMain(context, true);
				context.finish();
			}
			break;
		case R.id.weiboMyWeibo:
			if (!(context instanceof WeiboMyWeiboActivity)) {
				Intent intent = new Intent(context, WeiboMyWeiboActivity.class);
				// toString is called on the cached account id, so AccountCache.getAccountId must
				// not return null here.
				intent.putExtra("ownerId", AccountCache.getAccountId(context).toString());
				intent.putExtra("needBackToMain", true);
				context.startActivity(intent);
			}
			break;
		case R.id.weiboAt:
			if (!(context instanceof WeiboAtMeActivity)) {
				context.startActivity(new Intent(context, WeiboAtMeActivity.class));
			}
			break;
		case R.id.weiboMessage:
			if (!(context instanceof WeiboMyLettersActivity)) {
				context.startActivity(new Intent(context, WeiboMyLettersActivity.class));
			}
			break;
		case R.id.weiboComment:
			if (!(context instanceof WeiboCommentActivity)) {
				context.startActivity(new Intent(context, WeiboCommentActivity.class));
			}
			break;
		case R.id.weiboFav:
			if (!(context instanceof WeiboCollectActivity)) {
				Intent intent = new Intent(context, WeiboCollectActivity.class);
				intent.putExtra("accountId", AccountCache.getAccountId(context).toString());
				context.startActivity(intent);
			}
		case R.id.searchBtn:
			if(!(context instanceof WeiboSearchUserActivity)){
				// The button's tag must be the search EditText or null; with no tag, the click
				// does nothing.
				EditText nameEdit = (EditText) v.getTag();
				if(nameEdit != null){
					String name = nameEdit.getText().toString();
					if(!TextUtils.isEmpty(name)){
						Intent intent = new Intent(context, WeiboSearchUserActivity.class);
						intent.putExtra("name", name);
						context.startActivity(intent);
					}else{
						AlertDialog.Builder dialog = new AlertDialog.Builder(context);
						dialog.setMessage(context.getString(R.string.input_content));
						dialog.setPositiveButton(context.getString(R.string.make_sure), null);
						dialog.show();
					}
				}
			}
			break;
		}
	}
}
