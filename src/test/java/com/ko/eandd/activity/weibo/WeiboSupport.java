/*
 * Drives Robolectric screens for the weibo tests. signIn writes the account into AccountCache.
 * open and next build and resume activities and record their controllers in a static list.
 * closeAll waits for AsyncTask work, destroys every recorded screen and sets the application's
 * static weiboHttpEngine back to null, which offline replaced by reflection. The list helpers turn
 * a row of the list's own adapter into a ListView position by adding the header count, and the
 * wait helpers poll through StubBackend.waitFor. nativeGraphics belongs before screens load
 * images, and closeAll after every test.
 */
package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.common.HttpEngine;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.Weibo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Small helpers shared by the weibo job tests: the data file's accounts, lists and started screens. */
final class WeiboSupport {

	static final String ANN = "80d4828b67535386bfdb18faaa4ee643";
	static final String BOB = "0ea593d5aff459968f57e77c11271b52";
	static final String CARL = "74f0f8ef863a5f56b17c117b71de33a0";

	/**
	 * Static, so it outlives a single test. closeAll is the only place that empties it, and a
	 * screen opened without a later closeAll is never paused, stopped or destroyed.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private WeiboSupport() {
	}

	/** What SignIn keeps for a signed-in account. */
	static void signIn(String email, String accountId) {
		Context c = RuntimeEnvironment.getApplication();
		AccountCache.setEmail(c, email);
		AccountCache.keepAccountId(c, accountId);
	}

	/** Builds and shows a screen; close() destroys it (stopping its timers). */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the screen through create, start and resume, the state from which
		// closeAll's pause, stop and destroy run.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	static <T extends Activity> T next(Class<T> type) {
		return open(type, StubBackend.started(type));
	}

	static void closeAll() throws Exception {
		// image loads still under way end before the screens go
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls every 20 ms for at most 10000 ms until the AsyncTask pool reports no active task;
		// the cast is what gives access to getActiveCount. After the deadline the screens are
		// destroyed anyway.
		for (long end = System.currentTimeMillis() + 10000; pool.getActiveCount() > 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		opened.clear();
		// Runs after every test, so an engine set by offline does not carry into the next one.
		weiboEngine(null);
	}

	/**
	 * Decodes a picture file on this (the main) thread, so native graphics set themselves up here
	 * and not in an image load's worker, where that aborts the run.
	 */
	static void nativeGraphics() throws Exception {
		File file = File.createTempFile("dot", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		BitmapFactory.decodeFile(file.getPath());
		file.delete();
	}

	/** The weibo back end out of reach, as without a network, until closeAll. */
	static void offline() throws Exception {
		// Replaces the static engine, so every weibo request made after this call goes to port 1
		// on the loopback address.
		weiboEngine(new HttpEngine("http://127.0.0.1:1/", null, null));
	}

	private static void weiboEngine(HttpEngine engine) throws Exception {
		Field field = KOApplication.class.getDeclaredField("weiboHttpEngine");
		field.setAccessible(true);
		field.set(null, engine);
	}

	/** Drags the list down by dy pixels and lets go: past its loading layout a reload, short of it nothing. */
	static void pull(PullToRefreshListView view, float dy) {
		// Example: on a view 480 wide and 800 high, x is 240 and y is 200. With dy 300 the touch
		// goes down at 200, moves to 240, 242 and then 500, and lifts at 500. Each event comes 10
		// ms after the last, and all share the down time t.
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 4f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 42, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	static final String RED = "0fc31a1678b653038ef266379147114a";
	static final String BLUE = "ddd15bfd099854268438b43c2191fd94";

	/**
	 * Bob's posts with two images (red, blue), one image (red) and a video, and Ann's reposts of
	 * each and of Carl's post without media.
	 */
	static void mediaPosts() throws Exception {
		String two = new JSONArray().put(new JSONObject().put("Id", RED)).put(new JSONObject().put("Id", BLUE)).toString();
		JSONObject[] posts = { new JSONObject().put("Text", "Two photos").put("ImageList", two),
				new JSONObject().put("Text", "One photo").put("Image", RED),
				new JSONObject().put("Text", "A clip").put("Video", "44444444444444444444444444444444") };
		// posts has three entries, so the loop below writes only the first three parents. The
		// fourth id is never added here and serves only as the ParentId of the repost of words.
		String[] parents = { "11111111111111111111111111111110", "11111111111111111111111111111111",
				"11111111111111111111111111111112", "1f931c04ea895e04a992b0b60abbc108" };
		for (int i = 0; i < posts.length; i++) {
			StubBackend.addRow("Blogs", posts[i].put("Id", parents[i]).put("OwnerId", BOB).put("Type", 0).toString());
		}
		String[] texts = { "Repost of two photos", "Repost of one photo", "Repost of a clip", "Repost of words" };
		for (int i = 0; i < texts.length; i++) {
			// These rows get no Id of their own. Each is an ANN row of Type 1 pointing through
			// ParentId at parents[i], so seven rows are added in all.
			StubBackend.addRow("Blogs", new JSONObject().put("OwnerId", ANN).put("Type", 1).put("ParentId", parents[i])
					.put("Text", texts[i]).toString());
		}
	}

	/** Opens row i of the timeline and waits for the post's header to be filled from the stand-in. */
	static WeiboDetailsActivity details(ListView timeline, int i, String text) throws Exception {
		tapRow(timeline, i);
		final WeiboDetailsActivity d = next(WeiboDetailsActivity.class);
		StubBackend.waitFor("post", new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) d.findViewById(R.id.weiboList)).getAdapter() != null;
			}
		});
		// header(d) is evaluated once, so waitText keeps polling that single bound view rather
		// than binding a fresh one each time.
		waitText(header(d), R.id.weibo_text, text);
		return d;
	}

	static View header(WeiboDetailsActivity d) {
		ListView l = (ListView) d.findViewById(R.id.weiboList);
		return l.getAdapter().getView(0, null, l);
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of the list's own adapter (without the pull header and footer). */
	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Unwraps the header adapter so only the screen's own rows are counted. With no adapter
		// yet the count is 0, which lets waitRows keep polling before the first load.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	static void waitRows(final ListView list, final int n) throws Exception {
		StubBackend.waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) >= n;
			}
		});
	}

	/** The view of row i, bound as the list would show it. */
	static View row(ListView list, int i) {
		// Example: with one header view, row 0 is list position 1 and row 3 is position 4.
		int p = i + list.getHeaderViewsCount();
		return list.getAdapter().getView(p, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The row (of the list's own adapter) of the post with this text. */
	static int indexOf(ListView list, String text) {
		for (int i = 0; i < rows(list); i++) {
			// Items are read through the outer adapter, hence the header offset. The first post
			// with equal text wins.
			if (text.equals(((Weibo) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getText())) {
				return i;
			}
		}
		throw new AssertionError("no post " + text);
	}

	/** The row of the post with this text, bound into convertView as the list recycles rows. */
	static View row(ListView list, String text, View convertView) {
		// Passing an earlier row's view as convertView lets a test check that binding another post
		// clears what the first one showed.
		return list.getAdapter().getView(indexOf(list, text) + list.getHeaderViewsCount(), convertView, list);
	}

	/** The colour (RGB) in the middle of the bitmap an image view shows, or -1 for none. */
	static int colour(ImageView view) {
		Drawable d = view.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return -1;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Masking with 0xffffff drops the alpha byte, so the result lies in 0 to 0xffffff and
		// never equals the -1 used for no bitmap. On a 100x60 bitmap the pixel read is (50, 30).
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff;
	}

	static void waitColour(final ImageView view, final int rgb) throws Exception {
		StubBackend.waitFor("colour " + Integer.toHexString(rgb), new Callable<Boolean>() {
			public Boolean call() {
				return colour(view) == rgb;
			}
		});
	}

	static void tapRow(ListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		// Clicks at the list position (row plus headers) with the adapter's item id for that
		// position, as a real tap would report them.
		list.performItemClick(row(list, i), p, list.getAdapter().getItemId(p));
	}

	static void waitText(final View root, final int id, final String part) throws Exception {
		StubBackend.waitFor("text " + part, new Callable<Boolean>() {
			public Boolean call() {
				return text(root, id).contains(part);
			}
		});
	}
}
