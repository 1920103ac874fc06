/*
 * Immutable pair of Chinese and English strings for one text entry, set only by the constructor.
 */
package com.ko;

public class AMSText {
	private String _chinese;
	private String _english;
	
	public AMSText(String chinese, String english){
		_chinese = chinese;
		_english = english;
	}
	
	public String getChinese(){
		return _chinese;
	}
	
	public String getEnglish(){
		return _english;
	}
}
