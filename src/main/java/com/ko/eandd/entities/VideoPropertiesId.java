/*
 * Fixed Guids for four video properties, parsed once when the class is first initialized; the
 * fields are not final and can be reassigned.
 */
package com.ko.eandd.entities;

import android.common.Guid;

public class VideoPropertiesId {
	public static Guid videoTitle = Guid.parse("1415cca8-8f79-405f-ac35-ee74bacc30de");
	public static Guid videoUrl = Guid.parse("d1f39f6a-9678-4c0f-9f1b-7d51cf41c2e5");
	public static Guid videoLogo = Guid.parse("bbe019e5-15d8-4186-a5dd-ed4300c1cbb8");
	public static Guid videoIntroduction = Guid.parse("fd6ccd05-bebe-451c-8e7a-307ba269b143");
}
