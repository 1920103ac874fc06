/*
 * Tests the box tab: the menu's two entries, the story list's channel, sort and bottler filters,
 * paging, a story's gallery and view count, and the handbook reader. Screens are opened through
 * ContentJobsBase helpers, and StubBackend waits for server answers. The expected names, counts
 * and colours come from the stub server's data.
 */
package com.ko.eandd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.activity.box.BoxHandbookActivity;
import com.ko.eandd.activity.box.BoxHandbookDetailsActivity;
import com.ko.eandd.activity.box.BoxMenuActivity;
import com.ko.eandd.activity.box.BoxStoryActivity;
import com.ko.eandd.activity.box.BoxStoryDetailsActivity;
import com.ko.eandd.entities.Story;
import com.ko.eandd.views.CoverFlow;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10-14: the box menu, best-practice stories, a story, handbooks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxJobsTest extends ContentJobsBase {

	private static String names(ListView list) {
		StringBuilder s = new StringBuilder();
		// Builds a comma-separated list of story names in adapter order, for example "Li Ming,Chen
		// Jie".
		for (int i = 0; i < count(list); i++) {
			s.append(i == 0 ? "" : ",").append(((Story) rows(list).getItem(i)).name);
		}
		return s.toString();
	}

	private BoxStoryActivity stories() throws Exception {
		BoxMenuActivity menu = openTab(R.id.boxTab, BoxMenuActivity.class);
		// The click starts the story screen; StubBackend.next creates it from the queued intent.
		menu.findViewById(R.id.best_practice_text_view).performClick();
		return StubBackend.next(BoxStoryActivity.class);
	}

	@Test
	public void boxMenuLeadsToStoriesAndHandbooks() throws Exception {
		BoxMenuActivity menu = openTab(R.id.boxTab, BoxMenuActivity.class);
		menu.findViewById(R.id.best_practice_text_view).performClick();
		StubBackend.next(BoxStoryActivity.class);
		// The menu stays usable after the first screen has opened, so the second entry can be
		// tested on the same menu.
		menu.findViewById(R.id.execution_toolkits_text_view).performClick();
		StubBackend.next(BoxHandbookActivity.class);
	}

	@Test
	public void storiesFilterByChannelSortByViewsAndFilterByBottler() throws Exception {
		BoxStoryActivity screen = stories();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.storyList)).getRefreshableView();
		waitForRows("stories", list, 3);
		assertEquals("Li Ming,Zhao Hong,Chen Jie", names(list));

		screen.findViewById(R.id.box_tab2).performClick();
		// Row 1 of the channel dialog narrows the list to two stories.
		tapRow(dialogList(0), 1);
		waitForRows("quality channel", list, 2);
		assertEquals("Li Ming,Chen Jie", names(list));

		screen.findViewById(R.id.box_tab3).performClick();
		// Row 2 of the sort dialog reorders the same stories.
		tapRow(dialogList(0), 2);
		assertEquals("Chen Jie,Li Ming", names(list));

		screen.findViewById(R.id.box_tab1).performClick();
		// The bottler filter is chosen in two steps: a group first, then a bottler within that
		// group.
		final ListView groups = dialogList(R.id.groupList);
		waitForRows("bottler groups", groups, 2);
		tapRow(groups, 0);
		tapRow(dialogList(R.id.bottlerList), 0);
		waitForRows("North bottler's stories", list, 1);
		assertEquals("Li Ming", names(list));
		assertEquals("North bottler", ((TextView) screen.findViewById(R.id.tab_text1)).getText().toString());
	}

	@Test
	public void storiesShowOnlyTheLastChosenChannel() throws Exception {
		BoxStoryActivity screen = stories();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.storyList)).getRefreshableView();
		waitForRows("stories", list, 3);
		// the quality channel, then at once the traditional one, before either answer is shown
		screen.findViewById(R.id.box_tab2).performClick();
		tapRow(dialogList(0), 1);
		screen.findViewById(R.id.box_tab2).performClick();
		tapRow(dialogList(0), 2);
		StubBackend.settle();
		assertEquals("Zhao Hong", names(list));
	}

	@Test
	public void storyShowsItsGalleryAndCountsAView() throws Exception {
		BoxStoryActivity screen = stories();
		final PullToRefreshListView pullList = (PullToRefreshListView) screen.findViewById(R.id.storyList);
		final ListView list = pullList.getRefreshableView();
		waitForRows("stories", list, 3);
		tapRow(list, 0);
		BoxStoryDetailsActivity story = StubBackend.next(BoxStoryDetailsActivity.class);
		assertEquals("Li Min\ng", ((TextView) story.findViewById(R.id.name)).getText().toString());
		assertEquals("Filling team A", ((TextView) story.findViewById(R.id.bottlingGroup)).getText().toString());
		// Each image is checked by colour, waiting until its download has been decoded.
		waitForColour("portrait", (ImageView) story.findViewById(R.id.headImage), 0x8e44ad);
		LinearLayout gallery = (LinearLayout) story.findViewById(R.id.detailsGallery);
		assertEquals(2, gallery.getChildCount());
		waitForColour("second workshop image", (ImageView) gallery.getChildAt(1), 0x16a085);

		gallery.getChildAt(1).performClick();
		ImageViewActivity viewer = StubBackend.next(ImageViewActivity.class);
		ViewPager pager = (ViewPager) shown(viewer);
		// Tapping the second gallery image opens the viewer on page 1.
		assertEquals(1, pager.getCurrentItem());

		// the page view reached the server: a reload shows 13 views instead of 12 (pulled again
		// while the page-view call may still be on its way)
		StubBackend.waitFor("reloaded views", new Callable<Boolean>() {
			// pulled starts at 0, so the first check pulls at once; after that it pulls at most
			// once a second, and only when no refresh is running.
			long pulled;

			public Boolean call() {
				if (!pullList.isRefreshing() && System.currentTimeMillis() - pulled > 1000) {
					pulled = System.currentTimeMillis();
					pull(pullList, false);
				}
				// A pv of 13 on the first row shows the server counted the view.
				return count(list) == 3 && ((Story) rows(list).getItem(0)).pv == 13;
			}
		});
	}

	/** Scrolls to the last row and pulls up for the next page. */
	private static void toEnd(PullToRefreshListView pullList) {
		// Selecting position count, one past the last index, puts the list at its end so the
		// upward pull asks for the next page.
		pullList.getRefreshableView().setSelection(count(pullList.getRefreshableView()));
		shadowOf(Looper.getMainLooper()).idle();
		pull(pullList, true);
	}

	@Test
	public void storiesPageOnSortedOrNotAndReloadFromTheStart() throws Exception {
		// Adds twelve stories with Score0 = i % 5 (1, 2, 3, 4, 0, 1, ...), making 15 in total with
		// the three existing ones.
		for (int i = 1; i <= 12; i++) {
			StubBackend.addRow("Products", "{\"ProductFamilyId\":\"74ab331cc9224b449fca637cbb26a017\",\"Enabled\":true,\"Score0\":" + i % 5
					+ ",\"Properties\":[{\"PropertyId\":\"ee862052321d4a8e900ec356db2ef73e\",\"StringValue\":\"Story " + i + "\"}]}");
		}
		final BoxStoryActivity screen = stories();
		PullToRefreshListView pullList = (PullToRefreshListView) screen.findViewById(R.id.storyList);
		ListView list = pullList.getRefreshableView();
		// The first page holds 10 rows; the second page below brings the total to 15.
		waitForRows("the first page", list, 10);
		screen.findViewById(R.id.box_tab3).performClick();
		// Sorting is switched on before paging, so the next page has to come in sorted order.
		tapRow(dialogList(0), 2);
		toEnd(pullList);
		waitForRows("the second page", list, 15);
		waitForReload(pullList);
		toEnd(pullList);
		// A third page finds nothing and shows the no-more-data toast.
		StubBackend.waitFor("no more data", new Callable<Boolean>() {
			public Boolean call() {
				return screen.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < count(list); i++) {
			Story story = (Story) rows(list).getItem(i);
			// Each name appears only once and views never increase down the list, so pages neither
			// overlap nor break the sort.
			assertTrue(names.add(story.name));
			assertTrue(i == 0 || ((Story) rows(list).getItem(i - 1)).pv >= story.pv);
		}
		assertEquals(15, names.size());
		screen.findViewById(R.id.box_tab3).performClick();
		tapRow(dialogList(0), 0);
		// Choosing another sort keeps the 15 rows until the list is pulled.
		assertEquals(15, count(list));
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(pullList, false);
		waitForReload(pullList);
		// Pulling down reloads from the start, so only the first page's 10 rows remain.
		assertEquals(10, count(list));
	}

	@Test
	public void handbookDownloadsItsPagesAndReadsPageByPage() throws Exception {
		BoxMenuActivity menu = openTab(R.id.boxTab, BoxMenuActivity.class);
		menu.findViewById(R.id.execution_toolkits_text_view).performClick();
		BoxHandbookActivity handbooks = StubBackend.next(BoxHandbookActivity.class);
		final CoverFlow covers = (CoverFlow) handbooks.findViewById(R.id.coverflowReflect);
		StubBackend.waitFor("covers", new Callable<Boolean>() {
			public Boolean call() {
				return covers.getAdapter() != null && covers.getAdapter().getCount() == 3;
			}
		});
		assertEquals(0x27ae60, colour((ImageView) covers.getAdapter().getView(0, null, covers)));
		assertEquals(0xe84393, colour((ImageView) covers.getAdapter().getView(2, null, covers)));

		covers.performItemClick(covers.getAdapter().getView(0, null, covers), 0, 0);
		// The cover click starts the reader from a background task, so nextStarted waits until the
		// activity is queued.
		BoxHandbookDetailsActivity book = StubBackend.nextStarted(BoxHandbookDetailsActivity.class);
		assertEquals("1/3", ((TextView) book.findViewById(R.id.title_text_view)).getText().toString());
		final ViewPager pages = (ViewPager) book.findViewById(R.id.pager);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(0x8e44ad, colour((ImageView) pages.findViewWithTag("image#0")));
		((SeekBar) book.findViewById(R.id.seekBar)).setProgress(2);
		assertEquals(2, pages.getCurrentItem());
		assertEquals("3/3", ((TextView) book.findViewById(R.id.title_text_view)).getText().toString());
		// The last page's image is downloaded only when that page is shown, so its colour is
		// waited for.
		StubBackend.waitFor("last page", new Callable<Boolean>() {
			public Boolean call() {
				return colour((ImageView) pages.findViewWithTag("image#2")) == 0x16a085;
			}
		});
	}
}
