/*
 * Keeps per-account values in one private SharedPreferences file named "Account": access token,
 * email, account id, department, avatar, last read time, unread count and several guide-shown
 * flags. Every public method first calls init, which opens the file once and keeps it in a static
 * field, so the Context passed on the first call is used for the rest of the process. Writes use
 * commit, which saves before returning. Guid values are stored as strings and parsed on read,
 * falling back to the string of Guid.empty when nothing is stored.
 */
package com.ko.eandd.application;

import android.common.Guid;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AccountCache {
	/**
	 * Shared by every method and null until the first init call.
	 */
	private static SharedPreferences accountSP;	
	private static void init(Context context){
		// Only the first call opens the file; the Context given on later calls is not used here.
		if(accountSP!=null) return;
		 accountSP= context.getSharedPreferences("Account", 0);
	}
	 public static void keepAccessToken(Context context,String token){
		 init(context);
	  		SharedPreferences.Editor mEditor =accountSP.edit();
	  		mEditor.putString("accessToken", token);
	  		mEditor.commit();
	   }
	   public static String getAccessToken(Context context){
		   init(context);
	  		return accountSP.getString("accessToken", "");
	  }
	 
	   public static String getEmail(Context context){
		   init(context);
		   return accountSP.getString("email", "");
	   }
	   
	   public static void setEmail(Context context,String email){
		   init(context);
		   SharedPreferences.Editor mEditor=accountSP.edit();
		   mEditor.putString("email", email);
		   mEditor.commit();
		   // The email is also written under "emailCache" to a second file, "emailCacheSP", which
		   // this class never reads back.
		   context.getSharedPreferences("emailCacheSP", 0).edit().putString("emailCache", email).commit();
	   }
	   
	   public static boolean isShowedGuid(Context context){
		   init(context);
		   return accountSP.getBoolean("isShownGuide", false);
	   }
	   
	   public static boolean isEventShowedGuid(Context context){
		   init(context);
		   return accountSP.getBoolean("isEventShownGuide", false);
	   }
	   public static boolean isEventLikeShowedGuid(Context context,String id){
		   init(context);
		   // The flag key is the given id followed by the current account id's string, so each
		   // account has its own flag for the same id; with no stored account id, the suffix is
		   // the string of Guid.empty.
		   id = id + getAccountId(context).toString();
		   return accountSP.getBoolean(id, false);
	   }
	   
	   public static void setEventaLikeShowedGuid(Context context,String id){
		   init(context);
		   SharedPreferences.Editor mEditor=accountSP.edit();
		   // Must build the same key as isEventLikeShowedGuid, or the flag set here is never found
		   // when read.
		   id = id + getAccountId(context).toString();
		   mEditor.putBoolean(id, true).commit();
	   }
	   public static void setShowedGuid(Context context){
		   init(context);
		   accountSP.edit().putBoolean("isShownGuide", true).commit();
	   }
	   
	   public static void setEventShowedGuid(Context context){
		   init(context);
		   accountSP.edit().putBoolean("isEventShownGuide", true).commit();
	   }
	   
	   public static Guid getAccountId(Context context){
		   init(context);
		   // An unset id defaults to the string of Guid.empty, which parses back to Guid.empty
		   // rather than null.
		   return Guid.parse(accountSP.getString("accountId", Guid.empty.toString()));
	   }
	   
	   public static void keepAccountId(Context context,String accountId){
		   init(context);
		   SharedPreferences.Editor mEditor = accountSP.edit();
		   mEditor.putString("accountId", accountId);
		   mEditor.commit();
	   }
	   public static String getDepartment(Context context){
		   init(context);
		  return accountSP.getString("department", "");
	   }
	   
	   public static void setDepartment(Context context,String department){
		   init(context);
		   SharedPreferences.Editor mEditor =accountSP.edit();
		   mEditor.putString("department", department);
		   mEditor.commit();
	   }
	   
	   public static Guid getAvatar(Context context){
		   init(context);
		   return Guid.parse(accountSP.getString("avatar", Guid.empty.toString()));
	   }
	   
	   public static void setAvatar(Context context,String avatar){
		   init(context);
		   SharedPreferences.Editor mEditor = accountSP.edit();
		   mEditor.putString("avatar", avatar);
		   mEditor.commit();
	   }
	   
	   public static long getLastReadTime(Context context){
		   init(context);
		   String lastTimeStr = accountSP.getString("readTime", "");
		   // The time is stored as a decimal string, so keepReadTime(1500) saves "1500" and this
		   // returns 1500; when nothing is stored it returns the current time instead of zero.
		   return TextUtils.isEmpty(lastTimeStr) ? System.currentTimeMillis() : Long.parseLong(lastTimeStr);
	   }
	   
	   public static void keepReadTime(Context context,long time){
		   init(context);
		   SharedPreferences.Editor mEditor = accountSP.edit();
		   mEditor.putString("readTime", String.valueOf(time));
		   mEditor.commit();
	   }
	   
	   public static int getUnreadNewsCount(Context context){
		   init(context);
		   // Returns 0 until keepUnreadCount has been called.
		   return accountSP.getInt("unreadCount", 0);
	   }
	   
	   public static void keepUnreadCount(Context context,int count){
		   init(context);
		   SharedPreferences.Editor mEditor = accountSP.edit();
		   mEditor.putInt("unreadCount", count);
		   mEditor.commit();
	   }
}
