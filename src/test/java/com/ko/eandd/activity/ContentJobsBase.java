/*
 * Gives the content tests a signed-in home screen and helpers that act as the user would. Before
 * every test, a reset backend and a fully set-up HomeActivity are prepared. The helpers click tabs
 * and list rows, synthesise drag gestures, and poll through StubBackend.waitFor until lists,
 * images or reloads reach the expected state. Subclasses read the protected home and homeScreen
 * fields. The helpers that take a view are static, so they also work on screens returned by
 * StubBackend.next.
 */
package com.ko.eandd.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.HomeActivity;
import com.ko.eandd.StubBackend;

import java.util.concurrent.Callable;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Shared steps of the content job tests: Ann signed in (the AccountCache values SignIn writes), the
 * home screen, a tab tapped there, and list rows and dialog lists tapped.
 */
public abstract class ContentJobsBase {

	/**
	 * Fixed user id passed to StubBackend.signIn; subclasses reuse it as the owner id of posts
	 * they build.
	 */
	protected static final String ANN_ID = "80d4828b67535386bfdb18faaa4ee643";

	protected ActivityController<HomeActivity> homeScreen;
	protected HomeActivity home;

	/**
	 * Reset comes first so no rows or sign-in from an earlier test remain, and sign-in precedes
	 * openHome so the home screen is built with an account already in place.
	 */
	@Before
	public void signInAsAnn() throws Exception {
		StubBackend.reset();
		StubBackend.signIn(ANN_ID, "ann@example.com", "0b63e6ed1bf65684a6822a4a8466db70");
		openHome();
	}

	/**
	 * Tests call this again after changing cached account values; home and homeScreen are then
	 * replaced by a new activity that setup() has taken through create, start and resume.
	 */
	protected void openHome() {
		homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
		home = homeScreen.get();
	}

	/** Home shown again after the screens opened from it. */
	protected void backToHome() {
		// Replays the pause and resume callbacks on the existing home instance; no new activity is
		// built.
		homeScreen.pause().resume();
	}

	/** Taps a section tab on the home screen and returns the screen it opens. */
	protected <T extends Activity> T openTab(int tabId, Class<T> screen) throws Exception {
		// StubBackend.next is expected to return the activity of the given class that the tap
		// started.
		home.findViewById(tabId).performClick();
		return StubBackend.next(screen);
	}

	/** What the image viewer shows: one image, or a pager of them. */
	protected static View shown(Activity viewer) {
		// The first child of the content frame is the root view the activity set as its content.
		return ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The list's own adapter (a pull-to-refresh list wraps it with its header and footer). */
	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Only one level is unwrapped; a plain adapter is returned as it is, and a null adapter
		// stays null.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int count(ListView list) {
		// A list whose adapter is not set yet counts as zero rows, so waitForRows can start
		// polling before the adapter exists.
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	/** Taps row i of the list's own adapter, as the user does. */
	protected static void tapRow(ListView list, int i) {
		// Header views come before the adapter rows in the list's positions, so row 0 with one
		// header is clicked at position 1. getView and getItemId are asked of the wrapping adapter
		// at that same position.
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/**
	 * Waits for exactly n rows; both fewer and more rows keep it waiting until the backend's
	 * timeout.
	 */
	protected static void waitForRows(String what, final ListView list, final int n) throws Exception {
		StubBackend.waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == n;
			}
		});
	}

	/** Drags the list down (reload) or up (next page) past its loading layout and lets go. */
	protected static void pull(PullToRefreshListView view, boolean up) {
		// The gesture starts in the middle of the view. step flips the direction, so up=true moves
		// to y-40, y-42 and y-600, and false to y+40, y+42 and y+600.
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		float step = up ? -1 : 1;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two small moves come first, then a 600-pixel move. The release at ACTION_UP therefore
		// happens far beyond the loading layout. All events share down time t and are spaced 10 ms
		// apart.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + step * 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + step * 42, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x, y + step * 600, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + step * 600, 0));
	}

	protected static void waitForReload(final PullToRefreshListView view) throws Exception {
		StubBackend.waitFor("the reload", new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends as soon as the view reports that it is not refreshing.
				return !view.isRefreshing();
			}
		});
	}

	/** The colour (RGB) in the middle of the bitmap an image view shows, or -1 for none. */
	protected static int colour(ImageView view) {
		// Both a plain BitmapDrawable and the image-zoom library's IBitmapDrawable are read; any
		// other drawable, or none, gives -1.
		Drawable d = view.getDrawable();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap()
				: d instanceof IBitmapDrawable ? ((IBitmapDrawable) d).getBitmap() : null;
		if (b == null) {
			return -1;
		}
		// Masking with 0xffffff drops the alpha byte, so an opaque 0xff123456 gives 0x123456. The
		// result is never negative, so it cannot be mistaken for the -1 of a missing bitmap.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff;
	}

	protected static void waitForColour(String what, final ImageView view, final int rgb) throws Exception {
		StubBackend.waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				// colour() is read again on every poll, which covers images that arrive
				// asynchronously after the view exists.
				return colour(view) == rgb;
			}
		});
	}

	/** The list set as the latest dialog's own view (or found in it by id). */
	protected static ListView dialogList(int id) {
		// getLatestAlertDialog gives the most recently created AlertDialog. An id of 0 means the
		// dialog's custom view is itself the ListView.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		return (ListView) (id == 0 ? view : view.findViewById(id));
	}
}
