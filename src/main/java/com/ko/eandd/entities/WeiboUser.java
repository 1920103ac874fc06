/*
 * Serializable profile of an account: display fields such as name, icon, factory, group,
 * introduction, sex and position, counts of idols, fans, collections and posts held as strings,
 * plus the user's posts and badge ids. Three constructors fill different subsets, so which fields
 * are null depends on which one built the object: the short form leaves all counts and the post
 * list null, and the no-argument form leaves everything null except an empty post list.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.io.Serializable;
import java.util.ArrayList;

public class WeiboUser implements Serializable {

	/**
	 * Altering this breaks deserialization of previously serialized WeiboUser instances.
	 */
	private static final long serialVersionUID = 4L;

	private Guid id;
	private String userName;
	private String userImageIcon;
	private String factory;
	private String group;
	private String introduction;
	private String position;
	private String sex;
	private String idolNum;
	private String fansNum;
	private String collectNum;
	private String weiboNum;
	private ArrayList<Weibo> weibos;
	private ArrayList<String> Badgesid;

	public ArrayList<String> getBadgesid() {
		return Badgesid;
	}

	public void setBadgesid(ArrayList<String> badgesid) {
		Badgesid = badgesid;
	}

	/**
	 * The only constructor that guarantees a non-null weibos list; id stays null, and no setter
	 * can change it afterwards.
	 */
	public WeiboUser() {
		weibos = new ArrayList<Weibo>();
	}

	/**
	 * Used when only profile data is known, as when an account lookup is parsed; idolNum, fansNum,
	 * collectNum, weiboNum, weibos and Badgesid stay null.
	 */
	public WeiboUser(Guid id, String userName, String userImageIcon,
			String factory, String group, String introduction, String sex,
			String position) {
		super();
		this.id = id;
		this.userName = userName;
		this.userImageIcon = userImageIcon;
		this.factory = factory;
		this.group = group;
		this.introduction = introduction;
		this.position = position;
		this.sex = sex;
	}

	/**
	 * Sex and position come after the four counts here, so positional callers must follow this
	 * order rather than the field order.
	 */
	public WeiboUser(Guid id, String userName, String userImageIcon,
			String factory, String group, String introduction, String idolNum,
			String fansNum, String collectNum, String weiboNum, String sex,
			String position, ArrayList<Weibo> weibos) {
		super();
		this.id = id;
		this.userName = userName;
		this.userImageIcon = userImageIcon;
		this.factory = factory;
		this.group = group;
		this.introduction = introduction;
		this.idolNum = idolNum;
		this.fansNum = fansNum;
		this.collectNum = collectNum;
		this.weiboNum = weiboNum;
		this.weibos = weibos;
		this.position = position;
		this.sex = sex;
	}

	public Guid getId() {
		return id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getWeiboNum() {
		return weiboNum;
	}

	public void setWeiboNum(String weiboNum) {
		this.weiboNum = weiboNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImageIcon() {
		return userImageIcon;
	}

	public void setUserImageIcon(String userImageIcon) {
		this.userImageIcon = userImageIcon;
	}

	public String getFactory() {
		return factory;
	}

	public void setFactory(String factory) {
		this.factory = factory;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIdolNum() {
		return idolNum;
	}

	public void setIdolNum(String idolNum) {
		this.idolNum = idolNum;
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	public ArrayList<Weibo> getWeibos() {
		return weibos;
	}

	public void setWeibos(ArrayList<Weibo> weibos) {
		this.weibos = weibos;
	}

}
