package com.ko.eandd.utilities;

import android.common.DateTimeUtility;
import android.content.Context;

import com.ko.eandd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeiboTimeFormat {
	/**
	 * Under 60 s shows "just now", under 3600 s shows minutes (150 s gives 2), the same local
	 * calendar day shows hours, anything else shows the full date-time. A missing or unreadable
	 * timestamp shows nothing.
	 */
	public static String weiboTimeFormat(String timestamp, Context context){
		SimpleDateFormat sDateFormatYear = new SimpleDateFormat("yyyy");
		SimpleDateFormat sDateFormatMonth = new SimpleDateFormat("MM");
		SimpleDateFormat sDateFormatDay = new SimpleDateFormat("dd");
		Date timeDate = null;
		try {
			timeDate = DateTimeUtility.convertUtcToLocal(DateTimeUtility.covertStringToDate(timestamp));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (timeDate == null) {
			return "";
		}
		
		long curTime = System.currentTimeMillis();
		// Elapsed time in whole seconds, truncated.
		long space =  (curTime - timeDate.getTime()) / 1000;
		
		String timeText = "";
		if(space < 60){// 1分钟之内显示为“刚刚”
			timeText = context.getResources().getString(R.string.just_now);
		}else if(space < 3600){// 1小时以内显示为 N分钟以前
			timeText = (space / 60) + context.getResources().getString(R.string.minu);
		}else{
			String curYear = sDateFormatYear.format(new Date());
			String curMonth = sDateFormatMonth.format(new Date());
			String curDay = sDateFormatDay.format(new Date());
			String year = sDateFormatYear.format(timeDate);
			String month = sDateFormatMonth.format(timeDate);
			String day = sDateFormatDay.format(timeDate);
			// space / 3600 is integer division before ceil, so 7300 s gives 2.
			if(curYear.equals(year) && curMonth.equals(month) && curDay.equals(day))// 同一天以内显示为 N小时前
				timeText = (int)Math.ceil(space / 3600) 
						+ context.getResources().getString(R.string.hour);
			else// 更早则直接显示时间
				timeText = DateTimeUtility.getDateTimeString(timeDate);
		}
		return timeText;
	}
}
