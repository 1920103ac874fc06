/*
 * Tests the data screen reached from the home tab: a zoomable map whose bottler markers open a
 * screen of sheets. openData opens the screen and selects the first map tab. showTab waits for the
 * loading view to hide. tapPlace turns image coordinates into screen coordinates through the image
 * matrix, so taps follow the map's current zoom and pan. Each test then checks which detail
 * screen, if any, was started and what it shows.
 */
package com.ko.eandd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.activity.data.DataActivity;
import com.ko.eandd.activity.data.DataDetailActivity;
import com.ko.eandd.dataview.GestureImageView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 20-21: the bottler data map and a bottler's data sheets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataJobsTest extends ContentJobsBase {

	/**
	 * Both fields are set by openData and used by showTab and tapPlace, so openData must run first
	 * in each test.
	 */
	private DataActivity data;
	private GestureImageView map;

	private void showTab(int tab) throws Exception {
		data.findViewById(tab).performClick();
		// The loading view going GONE is taken as the sign that this tab's bottlers have arrived.
		StubBackend.waitFor("the tab's bottlers", new Callable<Boolean>() {
			public Boolean call() {
				return data.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
	}

	/** Taps the map just above a place of the map image, where a marker standing there is drawn. */
	private void tapPlace(float x, float y) {
		float[] point = { x, y };
		// mapPoints applies the GestureImageView's current matrix, turning a point on the map
		// image into view pixels.
		map.getImageMatrix().mapPoints(point);
		// The point moves up by half the marker drawable's intrinsic height; a 40-pixel marker,
		// for example, shifts the tap 20 pixels up.
		point[1] -= map.getResources().getDrawable(R.drawable.btn_data_map_item).getIntrinsicHeight() / 2;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
		// The main looper is advanced past the double-tap timeout, so the tap is delivered as a
		// single tap instead of being held for a possible second tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
	}

	private void openData() throws Exception {
		data = openTab(R.id.dataTab, DataActivity.class);
		map = (GestureImageView) data.findViewById(R.id.colaMap);
		showTab(R.id.mapTab1);
	}

	@Test
	public void tappingABottlerOnTheMapOpensItsTwoSheets() throws Exception {
		openData();
		// The selected map tab is expected to show its text in the text_red colour.
		assertEquals(data.getResources().getColor(R.color.text_red), ((TextView) data.findViewById(R.id.mapTab1)).getCurrentTextColor());
		tapPlace(420, 80);
		DataDetailActivity sheets = StubBackend.next(DataDetailActivity.class);
		assertEquals("Harbin bottler", ((TextView) sheets.findViewById(R.id.bottlerName)).getText().toString());
		ViewPager pager = (ViewPager) sheets.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// Sheets load asynchronously, so each image is polled until its centre pixel has the
		// expected colour.
		waitForColour("first sheet", (ImageView) pager.getChildAt(0).findViewById(R.id.imageView), 0x8e44ad);
		sheets.findViewById(R.id.tab2).performClick();
		// The second tab moves the pager to page index 1.
		assertEquals(1, pager.getCurrentItem());
		waitForColour("second sheet", (ImageView) pager.getChildAt(1).findViewById(R.id.imageView), 0xd35400);
	}

	@Test
	public void eachTabShowsItsMapWithOnlyItsBottlers() throws Exception {
		openData();
		showTab(R.id.mapTab2);
		// Switching tabs swaps the map drawable; the test checks this by the resource the drawable
		// was created from.
		assertEquals(R.drawable.data_map_cofco, shadowOf(map.getDrawable()).getCreatedFromResId());
		tapPlace(420, 80);
		// The point that opened a bottler on the first tab starts nothing here, because that
		// bottler is not on this tab's map.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		tapPlace(520, 330);
		assertEquals("Shanghai bottler", ((TextView) StubBackend.next(DataDetailActivity.class)
				.findViewById(R.id.bottlerName)).getText().toString());

		showTab(R.id.mapTabAll);
		// The all-bottlers tab goes back to the data_map resource, and a place absent from the
		// second tab opens its bottler.
		assertEquals(R.drawable.data_map, shadowOf(map.getDrawable()).getCreatedFromResId());
		tapPlace(230, 380);
		assertEquals("Chengdu bottler", ((TextView) StubBackend.next(DataDetailActivity.class)
				.findViewById(R.id.bottlerName)).getText().toString());
	}
}
