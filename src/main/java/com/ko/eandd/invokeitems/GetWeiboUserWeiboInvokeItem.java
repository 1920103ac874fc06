/*
 * Loads one page of an account's own blogs together with that account's profile, counts and
 * badges, and returns them as a single user entity. deserializeResult reads the Account object,
 * the count fields and OwnerBadges first, then parses each entry of Blogs with
 * JsonParser.optWeibo, copies the account's name and portrait onto it, and finally builds the user
 * with the blog list attached.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Weibo;
import com.ko.eandd.entities.WeiboUser;
import com.ko.eandd.utilities.JsonParser;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeiboUserWeiboInvokeItem extends HttpInvokeItem { 
	public WeiboUser getOutput(){
		return (WeiboUser)getResultObject();
	}
	
	public GetWeiboUserWeiboInvokeItem(String id, int start, int count){
		String relativeUrl = "Blogs/Accounts/{0}/OwnerBlogs?start={1}&count={2}";
		relativeUrl = MessageFormat.format(relativeUrl, id, String.valueOf(start), String.valueOf(count));
		super.setRelativeUrl(relativeUrl);
	}
	
	@Override
	protected Object deserializeResult(String text) throws ParseException {
		ArrayList<Weibo> weibos = new ArrayList<Weibo>();
		JSONObject json = JsonUtility.parseToJsonObject(text);
		
		JSONObject accountJson = json.optJSONObject("Account");
		String id 	 		= accountJson.optString("Id");
		String name 		= accountJson.optString("FullName");
		String imageIcon 	= accountJson.optString("Portrait");
		String factory	 	= accountJson.optString("CustomString3");
		String group 		= accountJson.optString("CustomString2");
		String introduction = accountJson.optString("CustomString1");
		String sex		 	= accountJson.optString("Gender");
		String position		= accountJson.optString("CustomString5");
		
		// Counts are read as strings: a JSON 12 becomes "12" and a missing count becomes an empty
		// string.
		String blogsNum  	= json.optString("BlogsCount");
		String idolsNum		= json.optString("IdolsCount");
		String followNum 	= json.optString("FollowersCount");
		//收藏
		String favouriteNum = json.optString("FavouritesCount");
		
		//用户徽章
		JSONArray Badges = json.optJSONArray("OwnerBadges");
		ArrayList<String> badgesIds = new ArrayList<String>();
		// OwnerBadges is optional; without it the badge list stays empty. Each badge contributes
		// its IconUrl string.
		if (Badges != null) {
			JSONObject jsonObject;
			for (int i = 0; i < Badges.length(); i ++) {
				jsonObject = Badges.optJSONObject(i);
				String iconUrl = jsonObject.optString("IconUrl");
				badgesIds.add(iconUrl);
			}
		}

		JSONArray blogsArray = json.optJSONArray("Blogs");
		// Length is read once before the loop, and each element must be a JSON object for the cast
		// to hold.
		for(int i = 0, length = blogsArray.length(); i < length; i ++){
			JSONObject blogObject = (JSONObject) blogsArray.opt(i);
			
			Weibo weibo = JsonParser.optWeibo(blogObject);
			weibo.setName(name);
			// A portrait that Guid.parse rejects is ignored for that blog instead of failing the
			// whole parse.
			try { weibo.setPortrait(Guid.parse(imageIcon)); }
			catch(Exception e){}
			weibos.add(weibo);
		}
		
		WeiboUser weiboUser = new WeiboUser(Guid.parse(id), name, imageIcon, factory, group, introduction, idolsNum, followNum, favouriteNum, blogsNum, sex, position, weibos);
		weiboUser.setBadgesid(badgesIds);
		return weiboUser;
		
		
	}

}
