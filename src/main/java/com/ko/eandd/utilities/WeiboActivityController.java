/*
 * Keeps one saved "need" flag in private preferences; once it is set, each screen calling
 * finishIfNeed closes itself until the weibo list screen calls it and clears the flag. init caches
 * the preferences object statically on first use.
 */
package com.ko.eandd.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ko.eandd.activity.weibo.WeiboListActivity;

public class WeiboActivityController {
	private static SharedPreferences conreollerSP;
	
	private static void init(Context context){
		if(conreollerSP == null)
			conreollerSP = context.getSharedPreferences("Conreoller", Context.MODE_PRIVATE);
	}
	
	public static void setNeedBackToMain(Context context, boolean need){
		init(context);
		SharedPreferences.Editor editor = conreollerSP.edit();
		editor.putBoolean("need", need);
		// commit writes synchronously, so a screen that checks the flag right after sees the new
		// value.
		editor.commit();
	}
	private static boolean getNeedBackToMain(Context context){
		init(context);
		return conreollerSP.getBoolean("need", false);
	}
	/**
	 * @param context
	 * 若当前界面是微博列表，则清除标记；否则在标记为需要时结束当前界面
	 */
	public static void finishIfNeed(Activity context){
		init(context);
		if(context instanceof WeiboListActivity){
			setNeedBackToMain(context, false);
			return ;
		}

		if(getNeedBackToMain(context))
			context.finish();
	}
}
