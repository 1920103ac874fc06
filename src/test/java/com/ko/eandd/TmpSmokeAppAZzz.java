package com.ko.eandd;

import static org.junit.Assert.*;

import android.app.Activity;
import android.common.Guid;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ko.eandd.activity.data.DataActivity;
import com.ko.eandd.activity.data.DataDetailActivity;
import com.ko.eandd.activity.news.NewsListActivity;
import com.ko.eandd.activity.news.NewsMenuActivity;
import com.ko.eandd.dataview.GestureImageView;
import com.ko.eandd.entities.Bottler;
import com.ko.eandd.application.AccountCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmpSmokeAppAZzz {
	@Test
	public void welcome() {
		Activity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(a.isFinishing());
		AccountCache.setShowedGuid(a);
		a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void newsMenu() {
		Activity a = Robolectric.buildActivity(NewsMenuActivity.class).setup().get();
		a.findViewById(R.id.botters_text_view).performClick();
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(R.id.botters_text_view, i.getIntExtra("menuId", 0));
	}

	@Test
	public void mapTap() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		GestureImageView v = new GestureImageView(a);

		v.setImageResource(R.drawable.data_map);
		v.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 640, 480);
		ArrayList<Bottler> list = new ArrayList<Bottler>();
		list.add(new Bottler("B1", 100f, 100f, new ArrayList<Guid>()));
		v.setBottlers(list);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 95, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 95, 0));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(DataDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("B1", ((Bottler) i.getSerializableExtra("Bottler")).name);
	}

	@Test
	public void weiboDelete() {
		com.ko.eandd.configuration.PublicUser.IMAGESPATH = new ArrayList<String>();
		com.ko.eandd.configuration.PublicUser.IMAGESPATH.add("/nope/a.jpg");
		com.ko.eandd.configuration.PublicUser.IMAGESPATH.add("/nope/b.jpg");
		Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("obj", "weibo");
		Activity a = Robolectric.buildActivity(ImageViewActivity.class, in).setup().get();
		View del = a.getWindow().getDecorView().findViewById(R.id.DeleteViewpagerImage);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(222, Shadows.shadowOf(a).getResultCode());
		assertEquals(1, com.ko.eandd.configuration.PublicUser.IMAGESPATH.size());
		a.getWindow().getDecorView().findViewById(R.id.DeleteViewpagerImage).performClick();
		assertEquals(333, Shadows.shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void dataDetail() {
		ArrayList<Guid> ids = new ArrayList<Guid>();
		Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DataDetailActivity.class).putExtra("Bottler", new Bottler("B1", 1f, 1f, ids));
		Activity a = Robolectric.buildActivity(DataDetailActivity.class, in).setup().get();
		a.findViewById(R.id.tab2).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test @Config(application = com.ko.eandd.application.KOApplication.class)
	public void coverFlow() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		com.ko.eandd.views.CoverFlow c = new com.ko.eandd.views.CoverFlow(a);
		ArrayList<String> ids = new ArrayList<String>();
		ids.add("x"); ids.add("y"); ids.add("z");
		c.setAdapter(new com.ko.eandd.adapter.CoverFlowImageAdapter(a, ids));
		c.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		c.layout(0, 0, 640, 400);
		c.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(640, 400, android.graphics.Bitmap.Config.ARGB_8888)));
		assertTrue(c.getChildCount() > 0);
	}
}
