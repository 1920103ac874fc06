/*
 * Keeps one persisted "need" flag in a private preferences file so that screens can close
 * themselves on the way back to the weibo list. Callers set the flag with setNeedBackToMain, and
 * other activities call finishIfNeed and finish while the flag is true. Reaching WeiboListActivity
 * through finishIfNeed clears the flag instead.
 */
package com.ko.eandd.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ko.eandd.activity.weibo.WeiboListActivity;

public class ActivitiesActivityController {
	
	private static SharedPreferences conreollerSP;
	/**
	 * Opens the preferences once and caches them in the static field; every method calls this
	 * first.
	 */
	private static void init(Context context){
		if (conreollerSP == null) {
			conreollerSP = context.getSharedPreferences("Conreoller", Context.MODE_PRIVATE);
		}
	}
	
	public static void setNeedBackToMain(Context context,boolean need){
		init(context);
		SharedPreferences.Editor editor = conreollerSP.edit();
		editor.putBoolean("need", need);
		editor.commit();
	}
	
	private static boolean getNeedBackToMain(Context context) {
		init(context);
		return conreollerSP.getBoolean("need", false);
	}
	
	public static void finishIfNeed(Activity context){
		init(context);
		if (context instanceof WeiboListActivity) {
			setNeedBackToMain(context, false);
		}else {
			if (getNeedBackToMain(context)) {
				context.finish();
			}
		}
	}

}
