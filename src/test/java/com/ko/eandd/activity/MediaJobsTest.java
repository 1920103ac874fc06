/*
 * Drives the image viewer through each kind of "obj" extra it accepts: a post, a comment's image
 * list, raw PNG bytes, a file path, and a picked-images list that can be deleted from. It also
 * opens a video from the video tab and checks the VIEW intent fired, and it pages through the MP
 * screen. Test images are built in code as solid single-colour PNGs, so colour() can tell them
 * apart by their centre pixel.
 */
package com.ko.eandd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.common.Guid;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.MpActivity;
import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.activity.video.VideoDetailActivity;
import com.ko.eandd.activity.video.VideoListActivity;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.configuration.Urls;
import com.ko.eandd.entities.Weibo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Job 18 in each of its modes, job 19 (videos) and job 22 (the MP pages). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest extends ContentJobsBase {

	/**
	 * The putExtra overload is picked by runtime type, so bytes, a String path and a Weibo each
	 * arrive under "obj" with their own extra type. Any other object is cast to Weibo, and a
	 * non-Weibo there throws ClassCastException.
	 */
	private static ImageViewActivity viewer(Object obj) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class);
		if (obj instanceof byte[]) {
			intent.putExtra("obj", (byte[]) obj);
		} else if (obj instanceof String) {
			intent.putExtra("obj", (String) obj);
		} else {
			intent.putExtra("obj", (Weibo) obj);
		}
		// setup() takes the viewer through create, start and resume, so its views exist when the
		// test reads them.
		return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
	}

	private static ImageView page(ViewPager pager, int i) {
		return (ImageView) pager.getChildAt(i).findViewById(R.id.imageView);
	}

	private static byte[] png(int rgb) {
		// A 40 by 30 bitmap filled with one colour, so every pixel, including the centre one
		// colour() reads, has that colour.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// OR-ing in 0xff000000 makes the fill opaque. For example, 0x123456 becomes 0xff123456,
		// which colour() masks back to 0x123456.
		bitmap.eraseColor(0xff000000 | rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the decoded pixels keep the exact RGB; the quality value of 100 has
		// no effect on PNG.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String file(String name, int rgb) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(png(rgb));
		out.close();
		// The returned path is what the viewer and PublicUser.IMAGESPATH take as a file reference.
		return file.getPath();
	}

	private static Weibo post(String imageId, String... imageIds) {
		// The fourth argument is the post's single image id and the trailing list holds further
		// ids. The first test passes Guid.empty as the single id with two list ids and expects a
		// pager.
		return new Weibo("1", "Ann Lee", "text", Guid.parse(imageId), Guid.empty, "0", "0", "", "0",
				ANN_ID, 0, 0, new ArrayList<String>(Arrays.asList(imageIds)));
	}

	@Test
	public void viewerShowsAPostsOneImageOrPagesThroughItsImages() throws Exception {
		// A post with one image id gives a lone ImageView as the content's first child.
		waitForColour("single image", (ImageView) shown(viewer(post("0fc31a1678b653038ef266379147114a"))), 0xc0392b);
		// An empty single id plus two list ids makes the viewer show a ViewPager of two pages.
		ViewPager pager = (ViewPager) shown(viewer(post(Guid.empty.toString(), "ddd15bfd099854268438b43c2191fd94",
				"1dbdb9f046015bb1af26e5acda2f7d71")));
		assertEquals(2, pager.getAdapter().getCount());
		waitForColour("first of two", page(pager, 0), 0x2980b9);
		waitForColour("second of two", page(pager, 1), 0x27ae60);
	}

	@Test
	public void viewerShowsACommentsImagesBytesAndAPhotoFile() throws Exception {
		// The "comment" mode takes its images from the imageList string-list extra, not from a
		// Weibo.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("obj", "comment")
				.putStringArrayListExtra("imageList", new ArrayList<String>(Arrays.asList("bdf050580c4f54e79609cc07870b1f57")));
		ViewPager pager = (ViewPager) shown(Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get());
		waitForColour("comment image", page(pager, 0), 0x8e44ad);
		// The bytes and file cases are asserted directly, without polling, so their images must
		// already be in place once setup() returns.
		assertEquals(0x123456, colour((ImageView) shown(viewer(png(0x123456)))));
		assertEquals(0x654321, colour((ImageView) shown(viewer(file("photo.png", 0x654321)))));
	}

	@Test
	public void viewerOfPickedImagesDeletesThemAndSays333WhenNoneAreLeft() throws Exception {
		// The "weibo" mode reads its images from the static PublicUser.IMAGESPATH list. The test
		// replaces that list, and the viewer shrinks it on each delete.
		PublicUser.IMAGESPATH = new ArrayList<String>(Arrays.asList(file("a.png", 0x111111), file("b.png", 0x222222)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("obj", "weibo");
		ActivityController<ImageViewActivity> controller = Robolectric.buildActivity(ImageViewActivity.class, intent).setup();
		ViewPager pager = (ViewPager) shown(controller.get());
		assertEquals(0x222222, colour(page(pager, 1)));
		// The first page's delete button is taken before any delete, so it can still be clicked
		// after the pager's pages change.
		View firstDelete = pager.getChildAt(0).findViewById(R.id.DeleteViewpagerImage);
		pager.getChildAt(1).findViewById(R.id.DeleteViewpagerImage).performClick();
		assertEquals(1, PublicUser.IMAGESPATH.size());
		// After one of two images is removed the result code is expected to be 222; after the
		// last, 333, with the viewer finishing.
		assertEquals(222, shadowOf(controller.get()).getResultCode());
		firstDelete.performClick();
		assertTrue(PublicUser.IMAGESPATH.isEmpty());
		assertEquals(333, shadowOf(controller.get()).getResultCode());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void videoListOpensAVideoThatPlaysOnTap() throws Exception {
		VideoListActivity videos = openTab(R.id.videoTab, VideoListActivity.class);
		ListView list = ((PullToRefreshListView) videos.findViewById(R.id.videoList)).getRefreshableView();
		// Two rows of the list's own adapter must be loaded before the first one is tapped.
		waitForRows("videos", list, 2);
		tapRow(list, 0);
		VideoDetailActivity video = StubBackend.next(VideoDetailActivity.class);
		assertEquals("Welcome to the team", ((TextView) video.findViewById(R.id.videoTitle)).getText().toString());
		assertEquals("A short welcome from the general manager.",
				((TextView) video.findViewById(R.id.videoDescription)).getText().toString());
		// Only the length of the time text, ten characters, is checked, not its content.
		assertEquals(10, ((TextView) video.findViewById(R.id.videoTime)).getText().length());
		waitForColour("logo", (ImageView) video.findViewById(R.id.videoLogo), 0x8e44ad);
		video.findViewById(R.id.videoLayout).performClick();
		// getNextStartedActivity takes the intent off the queue, so a second call would return the
		// next one started, or null.
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		// The expected URL begins with Urls.rootUrl, so it follows whatever that constant holds.
		assertEquals(Urls.rootUrl + "vh/00000000000000000000000000000000/00000000-0000-0000-0000-000000000001/"
				+ "3d51e11e252f57a0852705f5fb5e6433_1_0.mp4", play.getDataString());
	}

	@Test
	public void mpPagesShowTheirSixImages() throws Exception {
		MpActivity mp = Robolectric.buildActivity(MpActivity.class).setup().get();
		ViewPager pager = (ViewPager) mp.findViewById(R.id.pager);
		assertEquals(6, pager.getAdapter().getCount());
		// Moving to the last page, index 5 of 6, makes the pager create that page before it is
		// searched for by its tag.
		pager.setCurrentItem(5);
		// The expected colour is read from the mp6 resource the same way colour() reads a view:
		// the centre pixel with alpha masked off.
		Bitmap mp6 = BitmapFactory.decodeResource(mp.getResources(), R.drawable.mp6);
		waitForColour("the sixth page", (ImageView) pager.findViewWithTag("image#5"),
				mp6.getPixel(mp6.getWidth() / 2, mp6.getHeight() / 2) & 0xffffff);
	}
}
