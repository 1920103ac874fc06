/*
 * Robolectric tests for composing a post in WeiboSendWeiboActivity. setUp resets StubBackend,
 * signs in as ANN, opens the timeline and taps write, so send is the compose screen that click
 * started. Tests add a mention through WeiboIdolsActivity, a face from the face pager, photos from
 * the camera or WeiboSelectImageActivity, or a video, handing each picker's result back with
 * receiveResult. sendAndShowTimeline then sends, waits for the screen to finish and checks the new
 * post on a fresh timeline. Gallery is registered under MediaStore.AUTHORITY: its query lists the
 * paths a test sets, and its call records the path where the camera photo must be written.
 */
package com.ko.eandd.activity.weibo;

import static com.ko.eandd.StubBackend.started;
import static com.ko.eandd.activity.weibo.WeiboSupport.ANN;
import static com.ko.eandd.activity.weibo.WeiboSupport.BOB;
import static com.ko.eandd.activity.weibo.WeiboSupport.closeAll;
import static com.ko.eandd.activity.weibo.WeiboSupport.header;
import static com.ko.eandd.activity.weibo.WeiboSupport.details;
import static com.ko.eandd.activity.weibo.WeiboSupport.list;
import static com.ko.eandd.activity.weibo.WeiboSupport.next;
import static com.ko.eandd.activity.weibo.WeiboSupport.open;
import static com.ko.eandd.activity.weibo.WeiboSupport.row;
import static com.ko.eandd.activity.weibo.WeiboSupport.signIn;
import static com.ko.eandd.activity.weibo.WeiboSupport.tapRow;
import static com.ko.eandd.activity.weibo.WeiboSupport.text;
import static com.ko.eandd.activity.weibo.WeiboSupport.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.StubBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 26: writing a post with a face and a mention, photos (camera, selection screen), a video; forwarding a comment. */
@RunWith(RobolectricTestRunner.class)
public class WeiboSendTest {

	private WeiboListActivity timeline;
	/**
	 * The forward test reassigns send, so sendAndShowTimeline always acts on whichever compose
	 * screen is current.
	 */
	private WeiboSendWeiboActivity send;

	@Before
	public void setUp() throws Exception {
		StubBackend.reset();
		signIn("ann@example.com", ANN);
		timeline = open(WeiboListActivity.class, null);
		timeline.findViewById(R.id.writeBtn).performClick();
		send = next(WeiboSendWeiboActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	/** Sends and waits for the compose screen to close, then shows a fresh timeline (row 1: the new post). */
	private ListView sendAndShowTimeline() throws Exception {
		send.findViewById(R.id.sendBtn).performClick();
		StubBackend.waitFor("sent", new Callable<Boolean>() {
			public Boolean call() {
				return send.isFinishing();
			}
		});
		// The publish_success toast must already be the latest toast by the time the screen is
		// finishing.
		assertEquals(send.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
		final ListView list = list(open(WeiboListActivity.class, null), R.id.weiboList);
		// Five rows are the four seeded posts plus the one just sent.
		waitRows(list, 5);
		return list;
	}

	/**
	 * The size sets the file length for the video size rule: 1000 bytes is rejected and 1536 *
	 * 1024 = 1,572,864 bytes is accepted.
	 */
	private static File file(String name, int size) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}

	/**
	 * A real 300 by 450 JPEG at quality 90 is written so the app has an image it can decode at
	 * that path.
	 */
	private static void photo(String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(300, 450, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * ACTION_DOWN and then ACTION_UP at the same point, 50 ms apart, reach the view as a single
	 * tap.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void postWithMentionAndFaceReachesTheMentionedUser() throws Exception {
		EditText edit = (EditText) send.findViewById(R.id.editText);
		edit.setText("Hello ");
		// The caret sits at 6, the end of "Hello ", which is where the mention is inserted.
		edit.setSelection(6);
		send.findViewById(R.id.at_btn).performClick();
		Intent pick = started(WeiboIdolsActivity.class);
		assertEquals("at", pick.getStringExtra("type"));
		WeiboIdolsActivity idols = open(WeiboIdolsActivity.class, pick);
		ListView users = list(idols, R.id.weiboList);
		waitRows(users, 1);
		tapRow(users, 0);
		assertTrue(idols.isFinishing());
		// The picker's result code and result intent are read from its shadow and handed to send,
		// which then inserts "@" and the name.
		shadowOf(send).receiveResult(pick, shadowOf(idols).getResultCode(), shadowOf(idols).getResultIntent());
		assertEquals("Hello @Bob Wang", edit.getText().toString());

		send.findViewById(R.id.addFace).performClick();
		// Running 100 ms of the main looper's posted work lets the face pager lay out its first
		// sheet, so it has a width and height to tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View sheet = ((ViewPager) send.findViewById(R.id.weiboFacePager)).getChildAt(0);
		// second cell of the first row: face 1
		tap(sheet, sheet.getWidth() * 1.5f / 7, sheet.getHeight() * 0.5f / 5);
		assertEquals("Hello @Bob Wang[f1]", edit.getText().toString());
		sendAndShowTimeline();

		// Signing in as BOB shows the mention from the other side, on WeiboAtMeActivity.
		signIn("bob@example.com", BOB);
		ListView mentions = list(open(WeiboAtMeActivity.class, null), R.id.weiboList);
		waitRows(mentions, 1);
		TextView content = (TextView) row(mentions, 0).findViewById(R.id.weiboContent);
		// The face token is drawn as one ImageSpan over a U+FFFC object replacement character, so
		// the text ends with that character instead of [f1].
		assertEquals("Hello @Bob Wang\uFFFC", content.getText().toString());
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
	}

	@Test
	public void photoFromCameraIsUploadedWithThePost() throws Exception {
		// Gallery must be registered before the photo menu item is chosen, since the camera path
		// is requested from it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		send.findViewById(R.id.addImage).performClick();
		send.onContextItemSelected(new RoboMenuItem(R.id.takePhotoMenuItem));
		Intent camera = shadowOf(send).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The test writes the JPEG to the recorded path itself, then returns RESULT_OK with no
		// data.
		photo(Gallery.scanned);
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, send.findViewById(R.id.weiboImageLiteFrame).getVisibility());
		View post = row(sendAndShowTimeline(), 1);
		// A post with only a photo and no text gets share_image as its text.
		assertEquals(send.getString(R.string.share_image), text(post, R.id.weiboContent));
		assertEquals(View.VISIBLE, post.findViewById(R.id.frameLayout_weiboImage).getVisibility());
	}

	@Test
	public void noCameraWithoutAFolderForThePhoto() throws Exception {
		// the external storage is a plain file, so the app's folder cannot be made in it
		ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("storage", null).toPath());
		send.onContextItemSelected(new RoboMenuItem(R.id.takePhotoMenuItem));
		// No camera intent is started at all.
		assertNull(shadowOf(send).getNextStartedActivity());
	}

	/** The media store: it lists the gallery and takes in the file a camera is to write. */
	public static class Gallery extends ContentProvider {
		static String[] paths;
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void imagesPickedOnTheSelectionScreenAreUploaded() throws Exception {
		String[] paths = { new File(Environment.getExternalStorageDirectory(), "a.jpg").getPath(),
				new File(Environment.getExternalStorageDirectory(), "b.jpg").getPath() };
		photo(paths[0]);
		photo(paths[1]);
		// The paths are set before Gallery is registered, so the selection screen's query sees
		// both files.
		Gallery.paths = paths;
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		send.findViewById(R.id.addImage).performClick();
		send.onContextItemSelected(new RoboMenuItem(R.id.selectImageMenuItem));
		Intent request = started(WeiboSelectImageActivity.class);
		WeiboSelectImageActivity select = open(WeiboSelectImageActivity.class, request);
		GridView grid = (GridView) select.findViewById(R.id.PhoneImageGrid);
		assertEquals(2, grid.getAdapter().getCount());
		// Each grid cell is clicked at its own position, with the position also used as the id,
		// which picks both images.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		select.findViewById(R.id.selectBtn).performClick();
		assertTrue(select.isFinishing());
		// Only the result code is passed back, with no data intent.
		shadowOf(send).receiveResult(request, shadowOf(select).getResultCode(), null);
		assertEquals(View.VISIBLE, send.findViewById(R.id.weiboImageLiteFrame).getVisibility());
		((EditText) send.findViewById(R.id.editText)).setText("Two photos");
		View post = row(sendAndShowTimeline(), 1);
		assertEquals("Two photos", text(post, R.id.weiboContent));
		// The image count text of the new post has to mention 2.
		assertTrue(text(post, R.id.weibo_image_num).contains("2"));
	}

	@Test
	public void videoOfAllowedSizeIsUploadedWithThePost() throws Exception {
		// The 1000-byte file is rejected on send with the video_size toast and the screen stays
		// open. A second result on the same pick intent then swaps in the 1.5 MiB file.
		Intent pick = chooseVideo(file("small.mp4", 1000));
		send.findViewById(R.id.sendBtn).performClick();
		assertEquals(send.getString(R.string.video_size), ShadowToast.getTextOfLatestToast());
		assertTrue(!send.isFinishing());
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("clip.mp4", 1536 * 1024))));
		View post = row(sendAndShowTimeline(), 1);
		assertEquals(send.getString(R.string.share_video), text(post, R.id.weiboContent));
		assertEquals(View.VISIBLE, post.findViewById(R.id.videoIcon).getVisibility());
	}

	@Test
	public void backAfterARejectedVideoAsksBeforeDroppingTheDraft() throws Exception {
		chooseVideo(file("small.mp4", 1000));
		send.findViewById(R.id.sendBtn).performClick();
		assertEquals(send.getString(R.string.video_size), ShadowToast.getTextOfLatestToast());
		// pressBackAndStay hands back the dialog that back raised. The positive button drops the
		// draft, and idling the main looper lets the finish take effect.
		StubBackend.pressBackAndStay(send).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(send.isFinishing());
	}

	@Test
	public void videoIsRecordedWithoutAStorageFolder() throws Exception {
		// storage where no folder can be made: beneath a plain file
		ShadowEnvironment.setExternalStorageDirectory(new File(file("plain", 1), "storage").toPath());
		send.findViewById(R.id.addVideo).performClick();
		send.onContextItemSelected(new RoboMenuItem(R.id.takeVideoMenuItem));
		Intent record = shadowOf(send).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
		// The recording intent is still started, only without an output target.
		assertFalse(record.hasExtra(MediaStore.EXTRA_OUTPUT));
	}

	/**
	 * The video's Uri is delivered as a RESULT_OK pick, and the pick intent is returned so that a
	 * test can answer it again.
	 */
	private Intent chooseVideo(File video) {
		send.findViewById(R.id.addVideo).performClick();
		send.onContextItemSelected(new RoboMenuItem(R.id.selectVideoMenuItem));
		Intent pick = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		return pick;
	}

	@Test
	public void forwardACommentPostsARepostAndComment() throws Exception {
		// The compose screen from setUp is closed because this test begins from a post's comments
		// instead.
		send.finish();
		ListView shown = list(timeline, R.id.weiboList);
		waitRows(shown, 4);
		WeiboDetailsActivity d = details(shown, 3, "New lab equipment");
		ListView comments = (ListView) d.findViewById(R.id.weiboList);
		header(d).findViewById(R.id.commentTab).performClick();
		waitRows(comments, 1);
		row(comments, 0).findViewById(R.id.forward_comment).performClick();
		Intent forward = started(WeiboSendWeiboActivity.class);
		assertEquals("forwardcomment", forward.getStringExtra("type"));
		send = open(WeiboSendWeiboActivity.class, forward);
		// The forward text is prefilled with "//@" and the commenter's name.
		assertTrue(text(send.getWindow().getDecorView(), R.id.editText).startsWith("//@Ann Lee "));
		ListView posts = sendAndShowTimeline();
		View post = row(posts, 1);
		// Row 1, the new post, shows the repost frame with the original post's text.
		assertEquals(View.VISIBLE, post.findViewById(R.id.reportFrame).getVisibility());
		assertTrue(text(post, R.id.reportContent).startsWith("New lab equipment"));
		// the forwarded post also got the text as a comment
		assertEquals("2", text(row(posts, 4), R.id.commentNum));
	}
}
