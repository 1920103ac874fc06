/*
 * Covers the news path from the home tab: the channel menu, a channel's news list, and a news item
 * with images or a video. channel() taps a menu entry, takes the started NewsListActivity and
 * waits until its list holds the expected number of rows. titles() then joins the loaded titles
 * with commas, so order and content are checked in one assertion. One test writes an old last-read
 * time into AccountCache and rebuilds home to watch the unread badge appear and clear.
 */
package com.ko.eandd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.activity.news.NewsDetailsActivity;
import com.ko.eandd.activity.news.NewsListActivity;
import com.ko.eandd.activity.news.NewsMenuActivity;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.entities.News;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-17: the news channels, a channel's news, a news item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsJobsTest extends ContentJobsBase {

	/**
	 * Rows are cast to News, so the list's own adapter must return News items; a list with no rows
	 * gives an empty string.
	 */
	private static String titles(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count(list); i++) {
			// A comma goes before every title except the first, so three titles become "a,b,c"
			// with no trailing comma.
			s.append(i == 0 ? "" : ",").append(((News) rows(list).getItem(i)).title);
		}
		return s.toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The news list of one channel of the news menu, loaded. */
	private NewsListActivity channel(NewsMenuActivity menu, int row, int rows) throws Exception {
		// row is a view id on the menu, not a list position. rows is the exact count to wait for.
		menu.findViewById(row).performClick();
		NewsListActivity news = StubBackend.next(NewsListActivity.class);
		waitForRows("news", ((PullToRefreshListView) news.findViewById(R.id.newsList)).getRefreshableView(), rows);
		return news;
	}

	@Test
	public void eachChannelListsItsOwnNewsNewestFirst() throws Exception {
		NewsMenuActivity menu = openTab(R.id.newsTab, NewsMenuActivity.class);
		NewsListActivity office = channel(menu, R.id.head_office_text_view, 3);
		// The asserted order is the newest-first order the list is expected to keep.
		assertEquals("Spring sales conference opens,New safety handbook released,Quarterly results announced",
				titles(((PullToRefreshListView) office.findViewById(R.id.newsList)).getRefreshableView()));
		assertEquals(office.getString(R.string.news_head_office), text(office, R.id.title_text_view));

		NewsListActivity bottlers = channel(menu, R.id.botters_text_view, 2);
		assertEquals("North bottler opens a new line,East bottler wins quality award",
				titles(((PullToRefreshListView) bottlers.findViewById(R.id.newsList)).getRefreshableView()));
		assertEquals(bottlers.getString(R.string.news_botters), text(bottlers, R.id.title_text_view));
	}

	@Test
	public void openingTheNewsCountsItAllAsRead() throws Exception {
		// Sets the last read time 60 hours back (60 × 3600 × 1000 = 216,000,000 ms). This is done
		// before openHome, so the rebuilt home screen counts news newer than that as unread.
		AccountCache.keepReadTime(home, System.currentTimeMillis() - 60 * 3600 * 1000L);
		// A new HomeActivity replaces the one from setUp, so it is created with the changed read
		// time already stored.
		openHome();
		final TextView newNum = (TextView) home.findViewById(R.id.newNum);
		StubBackend.waitFor("two unread news", new Callable<Boolean>() {
			public Boolean call() {
				// Both visibility and the text "2" are required, so a badge shown before its count
				// arrives does not end the wait early.
				return newNum.getVisibility() == View.VISIBLE && "2".equals(newNum.getText().toString());
			}
		});

		NewsMenuActivity menu = openTab(R.id.newsTab, NewsMenuActivity.class);
		channel(menu, R.id.head_office_text_view, 3);
		// Opening a channel is expected to zero the unread count and set the last read time to
		// now, within one minute.
		assertEquals(0, AccountCache.getUnreadNewsCount(home));
		assertTrue(System.currentTimeMillis() - AccountCache.getLastReadTime(home) < 60000);
		// Home is resumed, not rebuilt, so the same newNum view must hide by itself; this is
		// polled because it may happen after resume returns.
		backToHome();
		StubBackend.waitFor("no unread news", new Callable<Boolean>() {
			public Boolean call() {
				return newNum.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void newsPagesOnAfterTheRowsShownAndReloadsFromTheStart() throws Exception {
		final NewsListActivity news = channel(openTab(R.id.newsTab, NewsMenuActivity.class), R.id.head_office_text_view, 3);
		PullToRefreshListView pullList = (PullToRefreshListView) news.findViewById(R.id.newsList);
		// Pulling up asks for the next page. With all three items already shown, the list is
		// expected to answer with the no_more_data toast and keep three rows.
		pull(pullList, true);
		StubBackend.waitFor("no more data", new Callable<Boolean>() {
			public Boolean call() {
				return news.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(3, count(pullList.getRefreshableView()));
		// Pulling down reloads from the start, which must leave the same three rows rather than
		// adding them again.
		pull(pullList, false);
		waitForReload(pullList);
		assertEquals(3, count(pullList.getRefreshableView()));
	}

	@Test
	public void newsItemShowsItsFirstImageAndOpensAllImages() throws Exception {
		NewsListActivity office = channel(openTab(R.id.newsTab, NewsMenuActivity.class), R.id.head_office_text_view, 3);
		tapRow(((PullToRefreshListView) office.findViewById(R.id.newsList)).getRefreshableView(), 0);
		NewsDetailsActivity item = StubBackend.next(NewsDetailsActivity.class);
		assertEquals("Spring sales conference opens", text(item, R.id.newsDetailsTitle));
		// GONE here marks an item without a video.
		assertEquals(View.GONE, item.findViewById(R.id.isVedio).getVisibility());
		ImageView image = (ImageView) item.findViewById(R.id.imageView);
		waitForColour("first of the images", image, 0xc0392b);

		// Tapping the item's image opens the viewer on all of the item's images, two here,
		// starting with the one shown.
		image.performClick();
		ImageViewActivity viewer = StubBackend.next(ImageViewActivity.class);
		ViewPager pager = (ViewPager) shown(viewer);
		assertEquals(2, pager.getAdapter().getCount());
		waitForColour("first page", (ImageView) pager.getChildAt(0).findViewById(R.id.imageView), 0xc0392b);
		waitForColour("second page", (ImageView) pager.getChildAt(1).findViewById(R.id.imageView), 0x2980b9);
	}

	@Test
	public void newsItemWithAVideoPlaysItOnTap() throws Exception {
		NewsListActivity bottlers = channel(openTab(R.id.newsTab, NewsMenuActivity.class), R.id.botters_text_view, 2);
		tapRow(((PullToRefreshListView) bottlers.findViewById(R.id.newsList)).getRefreshableView(), 0);
		NewsDetailsActivity item = StubBackend.next(NewsDetailsActivity.class);
		// The second channel's first item has a video, so the marker is visible and the image tap
		// starts a VIEW intent instead of the viewer.
		assertEquals(View.VISIBLE, item.findViewById(R.id.isVedio).getVisibility());
		item.findViewById(R.id.imageView).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals("http://content.example/vh/news/north-bottler-line.mp4", play.getDataString());
	}
}
