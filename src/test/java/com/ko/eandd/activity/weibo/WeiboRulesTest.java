/*
 * Tests the plain rules the weibo screens rely on, with no activity involved. They cover
 * WeiboTimeFormat's relative post times, WeiboFace's token replacement, and JsonParser.optWeibo
 * reading a blog's JSON; ActivitiesJsonParser and EventJsonParser are checked for a blog without a
 * Parent. setUp pins the default time zone to GMT+08:00 and tearDown puts back the zone it saved,
 * because weiboTimeFormat's output depends on the default zone, which one test changes again.
 */
package com.ko.eandd.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.Guid;
import android.content.Context;

import com.ko.eandd.R;
import com.ko.eandd.entities.Weibo;
import com.ko.eandd.utilities.ActivitiesJsonParser;
import com.ko.eandd.utilities.EventJsonParser;
import com.ko.eandd.utilities.JsonParser;
import com.ko.eandd.utilities.WeiboFace;
import com.ko.eandd.utilities.WeiboTimeFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the weibo screens rest on: post times, face tokens, and reading a blog. */
@RunWith(RobolectricTestRunner.class)
public class WeiboRulesTest {

	/**
	 * Without restoring this zone, the GMT+08:00 setting, and the zone the hours check picks,
	 * would carry into later tests in the same JVM.
	 */
	private TimeZone saved;
	private Context context;

	@Before
	public void setUp() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(saved);
	}

	/** The server's UTC text for a moment the given seconds ago. */
	private static String utcAgo(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(System.currentTimeMillis() - seconds * 1000);
	}

	@Test
	public void postTimeReadsJustNowMinutesHoursOrTheLocalDate() {
		// Thirty seconds ago reads just_now, while 150 seconds reads "2" and minu, so part minutes
		// are dropped.
		assertEquals(context.getString(R.string.just_now), WeiboTimeFormat.weiboTimeFormat(utcAgo(30), context));
		assertEquals("2" + context.getString(R.string.minu), WeiboTimeFormat.weiboTimeFormat(utcAgo(150), context));
		// An old time is shown as the local date: 03:04:05 UTC plus 8 hours is 11:04:05 in
		// GMT+08:00.
		assertEquals("2020-01-02 11:04:05", WeiboTimeFormat.weiboTimeFormat("2020-01-02 03:04:05", context));
		// Text that does not match the server pattern gives an empty string rather than an
		// exception.
		assertEquals("", WeiboTimeFormat.weiboTimeFormat("2 January 2020", context));
		// a zone where it is about noon now, so two hours ago is the same local day
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is 12 - utcHour. For example, at 15:00 UTC the zone is GMT-03:00, so local
		// time is noon, and 7300 seconds (2 h 1 min 40 s) back is about 10:00 on the same day,
		// which reads "2" and hour.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
		assertEquals("2" + context.getString(R.string.hour), WeiboTimeFormat.weiboTimeFormat(utcAgo(7300), context));
	}

	@Test
	public void faceTokensBecomeDrawableImagesInEscapedText() {
		// "<" is escaped to &lt;, [f1] becomes an img tag whose src is the resource id, and the
		// newline becomes <br>. [f97] stays as plain text.
		assertEquals("a&lt;b <img src=\"" + R.drawable.f1 + "\"><br>[f97]", WeiboFace.replaceFace("a<b [f1]\n[f97]"));
		// A null input gives an empty string.
		assertEquals("", WeiboFace.replaceFace(null));
	}

	@Test
	public void repostIsReadWithItsParentImagesBadgesAndCounts() throws Exception {
		// One hex id serves as both the owner's Portrait and the post's Video, so the test can
		// check that the video id is parsed with Guid.parse.
		String video = "0123456789abcdef0123456789abcdef";
		JSONObject blog = new JSONObject()
				.put("Id", "b1").put("OwnerId", "o1").put("Image", Guid.empty.toString()).put("Type", 1).put("Text", "Well done")
				.put("Owner", new JSONObject().put("FullName", "Ann Lee").put("Portrait", video))
				.put("ImageList", "[]").put("Video", video).put("IsTop", true).put("LikedCount", 7)
				.put("CommentedCount", 3).put("CreatedDate", "2020-01-02 03:04:05")
				.put("OwnerBadges", new org.json.JSONArray().put(new JSONObject().put("IconUrl", "http://x/1.png")))
				.put("Parent", new JSONObject().put("Id", "p1").put("OwnerId", "o2").put("Image", Guid.empty.toString()).put("Text", "New lab")
						.put("ImageList", "[{\"Id\":\"i1\"},{\"Id\":\"i2\"}]").put("Video", Guid.empty.toString()));
		// ImageList "[]" gives no image ids, while the parent's ImageList string gives [i1, i2].
		// The badge list holds IconUrl values, and a parent Video of Guid.empty reads as
		// null-or-empty.
		Weibo w = JsonParser.optWeibo(blog);
		assertEquals("Ann Lee", w.getName());
		assertEquals(7, w.likeNum);
		// LikedCount is read into the int likeNum, while CommentedCount comes back as the string
		// "3".
		assertEquals("3", w.getCommentNum());
		assertTrue(w.isTop());
		assertEquals(Guid.parse(video), w.getVideoId());
		assertEquals(0, w.getImageIds().size());
		assertEquals("http://x/1.png", w.getBadgesIds().get(0));
		assertEquals("New lab", w.getParent().getText());
		assertEquals("[i1, i2]", w.getParent().getImageIds().toString());
		assertTrue(Guid.isNullOrEmpty(w.getParent().getVideoId()));
	}

	@Test
	public void repostWithoutItsParentReadsAnEmptyParent() throws Exception {
		// This blog has no Parent key, yet getParent must not be null: it holds empty text, no
		// image ids and a null-or-empty image id.
		JSONObject blog = new JSONObject().put("Id", "b2").put("Image", Guid.empty.toString()).put("Type", 1).put("Text", "Worth a look");
		Weibo w = JsonParser.optWeibo(blog);
		assertEquals("Worth a look", w.getText());
		assertEquals("", w.getParent().getText());
		assertTrue(w.getParent().getImageIds().isEmpty());
		assertTrue(Guid.isNullOrEmpty(w.getParent().getImageId()));
		// the event feeds read the same answer the same way
		assertEquals("", ActivitiesJsonParser.optActivities(blog).getParent().getText());
		assertEquals("", EventJsonParser.optActivities(blog).getParent().getText());
	}
}
