/*
 * Robolectric tests that drive the people screens against StubBackend: a user's page with its
 * follow button, profile details, fans, followed users and user search. Each test starts from a
 * reset backend, signed in as ANN with the timeline open, and clicks its way to the screen under
 * test. The page helper opens a user's page and lets the backend's pending answers settle, so a
 * later tap is not overwritten. myPage reaches the signed-in user's own page through the
 * timeline's menu, and waitImage polls a button until it shows an expected drawable. tearDown
 * calls closeAll after every test.
 */
package com.ko.eandd.activity.weibo;

import static com.ko.eandd.StubBackend.started;
import static com.ko.eandd.activity.weibo.WeiboSupport.ANN;
import static com.ko.eandd.activity.weibo.WeiboSupport.BOB;
import static com.ko.eandd.activity.weibo.WeiboSupport.CARL;
import static com.ko.eandd.activity.weibo.WeiboSupport.closeAll;
import static com.ko.eandd.activity.weibo.WeiboSupport.list;
import static com.ko.eandd.activity.weibo.WeiboSupport.nativeGraphics;
import static com.ko.eandd.activity.weibo.WeiboSupport.next;
import static com.ko.eandd.activity.weibo.WeiboSupport.open;
import static com.ko.eandd.activity.weibo.WeiboSupport.pull;
import static com.ko.eandd.activity.weibo.WeiboSupport.row;
import static com.ko.eandd.activity.weibo.WeiboSupport.rows;
import static com.ko.eandd.activity.weibo.WeiboSupport.signIn;
import static com.ko.eandd.activity.weibo.WeiboSupport.tapRow;
import static com.ko.eandd.activity.weibo.WeiboSupport.text;
import static com.ko.eandd.activity.weibo.WeiboSupport.waitColour;
import static com.ko.eandd.activity.weibo.WeiboSupport.waitRows;
import static com.ko.eandd.activity.weibo.WeiboSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.Guid;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.ko.eandd.R;
import com.ko.eandd.StubBackend;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 27 (a user's page, follow), 28 (profile details), 29 (fans), 30 (followed users), 34 (user search). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboPeopleTest {

	/**
	 * A fresh timeline activity is opened for every test, and every test begins by clicking one of
	 * its views.
	 */
	private WeiboListActivity timeline;

	@Before
	public void setUp() throws Exception {
		nativeGraphics();
		// The reset comes before the sign-in and the timeline, so the rows that some tests add
		// with addRow start from the same backend each time.
		StubBackend.reset();
		signIn("ann@example.com", ANN);
		timeline = open(WeiboListActivity.class, null);
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	/**
	 * The check goes to StubBackend.waitFor under a label naming the resource. A null drawable
	 * counts as "not yet", so the check does not fail while the image is still loading. It passes
	 * only once the shadow reports that the drawable was built from res.
	 */
	private static void waitImage(final ImageView v, final int res) throws Exception {
		StubBackend.waitFor("image " + res, new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = v.getDrawable();
				return d != null && shadowOf(d).getCreatedFromResId() == res;
			}
		});
	}

	/**
	 * The page is opened from the intent given, not the one a click recorded. The wait on
	 * name_textview means the owner's data has arrived before the settles run.
	 */
	private static WeiboMyWeiboActivity page(Intent intent, String name) throws Exception {
		WeiboMyWeiboActivity page = open(WeiboMyWeiboActivity.class, intent);
		waitText(page.getWindow().getDecorView(), R.id.name_textview, name);
		// the page asks twice (create and resume) whether I follow the owner, and on each yes whether
		// the owner follows me: a late answer to that would undo a tap on the button
		StubBackend.settle();
		StubBackend.settle();
		return page;
	}

	/** My own page, reached from the drop menu. */
	private WeiboMyWeiboActivity myPage() throws Exception {
		// The click only records a start request; started hands back that intent, and page creates
		// the activity from it.
		timeline.findViewById(R.id.weiboMyWeibo).performClick();
		return page(started(WeiboMyWeiboActivity.class), "Ann Lee");
	}

	@Test
	public void followAndUnfollowFromAUsersPage() throws Exception {
		ListView posts = list(timeline, R.id.weiboList);
		waitRows(posts, 4);
		// Row 1's avatar leads to the CARL account, and the test checks that its id travels as the
		// ownerId extra.
		row(posts, 1).findViewById(R.id.avaterView).performClick();
		Intent carl = started(WeiboMyWeiboActivity.class);
		assertEquals(CARL, carl.getStringExtra("ownerId"));
		WeiboMyWeiboActivity page = page(carl, "Carl Zhou");
		// blogs_textview holds that user's post count, which is one in the stub data.
		assertEquals("1", text(page.getWindow().getDecorView(), R.id.blogs_textview));
		ImageView follow = (ImageView) page.findViewById(R.id.iodol_btn);
		// concern1 is the button before any tap. Each later wait checks the image that the tap, or
		// the reopened page, switches to: concern3 after following, concern2 on a second look, and
		// concern1 again after unfollowing.
		waitImage(follow, R.drawable.weibo_fans_concern1);
		follow.performClick();
		waitImage(follow, R.drawable.weibo_fans_concern3);
		// seen again: followed both ways, as Carl follows Ann
		page = page(carl, "Carl Zhou");
		follow = (ImageView) page.findViewById(R.id.iodol_btn);
		waitImage(follow, R.drawable.weibo_fans_concern2);
		follow.performClick();
		waitImage(follow, R.drawable.weibo_fans_concern1);
	}

	@Test
	public void profileDetailsOfAUser() throws Exception {
		// The page is opened straight from an intent that carries only ownerId, without going
		// through the timeline.
		Intent intent = new Intent().putExtra("ownerId", CARL);
		page(intent, "Carl Zhou").findViewById(R.id.details_layout).performClick();
		Activity details = next(WeiboInformationDetailActivity.class);
		View root = details.getWindow().getDecorView();
		waitText(root, R.id.userName, "Carl Zhou");
		assertEquals("West bottler", text(root, R.id.userFactory));
		assertEquals("Sales representative", text(root, R.id.userPosition));
	}

	@Test
	public void myFansCanBeFollowedBack() throws Exception {
		WeiboMyWeiboActivity page = myPage();
		// On the signed-in user's own page the follow button is GONE, so only the fans and follow
		// layouts lead on.
		assertEquals(View.GONE, page.findViewById(R.id.iodol_btn).getVisibility());
		page.findViewById(R.id.fans_layout).performClick();
		ListView fans = list(next(WeiboFansActivity.class), R.id.weiboList);
		// The fans list needs two rows; row 1 is the fan who is not yet followed back.
		waitRows(fans, 2);
		assertEquals(2, rows(fans));
		View carl = row(fans, 1);
		assertEquals("Carl Zhou", text(carl, R.id.name));
		ImageView follow = (ImageView) carl.findViewById(R.id.follow);
		waitImage(follow, R.drawable.weibo_fans_concern1);
		// Following a fan changes its image from concern1 straight to concern2, the image the user
		// page shows for a follow both ways.
		follow.performClick();
		waitImage(follow, R.drawable.weibo_fans_concern2);
		// Tapping the row itself, rather than its follow button, starts that fan's page.
		tapRow(fans, 1);
		assertEquals(CARL, started(WeiboMyWeiboActivity.class).getStringExtra("ownerId"));
	}

	@Test
	public void followedUsersOpenTheirPageAndCanBeUnfollowed() throws Exception {
		myPage().findViewById(R.id.follow_layout).performClick();
		ListView idols = list(next(WeiboIdolsActivity.class), R.id.weiboList);
		// With the stub data, ANN follows only BOB, so one row is expected.
		waitRows(idols, 1);
		assertEquals("Bob Wang", text(row(idols, 0), R.id.name));
		tapRow(idols, 0);
		assertEquals(BOB, started(WeiboMyWeiboActivity.class).getStringExtra("ownerId"));
		// In this list the follow button unfollows, and the row leaves the list rather than
		// changing its image.
		row(idols, 0).findViewById(R.id.follow).performClick();
		final ListView shown = idols;
		StubBackend.waitFor("unfollowed", new Callable<Boolean>() {
			public Boolean call() {
				return rows(shown) == 0;
			}
		});
	}

	@Test
	public void unfollowingTwoAccountsAtOnceRemovesBoth() throws Exception {
		// A second Followers row makes ANN follow CARL as well, so the list has two rows to
		// unfollow.
		StubBackend.addRow("Followers", "{\"IdolId\":\"" + CARL + "\",\"FollowerId\":\"" + ANN + "\"}");
		myPage().findViewById(R.id.follow_layout).performClick();
		final ListView idols = list(next(WeiboIdolsActivity.class), R.id.weiboList);
		waitRows(idols, 2);
		// the second tap goes out before the first answer is shown
		row(idols, 0).findViewById(R.id.follow).performClick();
		StubBackend.answered();
		row(idols, 1).findViewById(R.id.follow).performClick();
		StubBackend.answered();
		// Both rows must go; if either reply is lost or overwritten, the count never reaches zero
		// and the wait fails.
		StubBackend.waitFor("both unfollowed", new Callable<Boolean>() {
			public Boolean call() {
				return rows(idols) == 0;
			}
		});
	}

	@Test
	public void userSearchReloadsOncePerReleasedPullAndRowsKeepNoEarlierAvatar() throws Exception {
		((EditText) timeline.findViewById(R.id.searchEdit)).setText("a");
		timeline.findViewById(R.id.searchBtn).performClick();
		WeiboSearchUserActivity search = next(WeiboSearchUserActivity.class);
		PullToRefreshListView pullList = (PullToRefreshListView) search.findViewById(R.id.searchUserListView);
		ListView found = pullList.getRefreshableView();
		waitRows(found, 3);
		// The fourth account is added after the first search, so only a fresh search can show it.
		StubBackend.addRow("Accounts", "{\"FullName\":\"Dana Park\",\"Portrait\":\"" + Guid.empty + "\"}");
		// let go short of the loading layout: no new search
		pull(pullList, 60);
		StubBackend.settle();
		assertEquals(3, rows(found));
		// A 600 pixel pull passes the loading layout and triggers one new search, which brings the
		// row count from 3 to 4.
		pull(pullList, 600);
		waitRows(found, 4);
		// Ann's row, once her avatar shows, bound again for Carl, who has none
		View row = row(found, 0);
		ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
		waitColour(avatar, 0x2980b9);
		// The adapter counts header rows, so position headers + 2 is the third result. Passing row
		// as the convertView reuses the view that already shows row 0's avatar.
		found.getAdapter().getView(found.getHeaderViewsCount() + 2, row, found);
		assertEquals("Carl Zhou", text(row, R.id.name));
		// The reused avatar must drop the earlier colour and show avater_default.
		assertEquals(R.drawable.avater_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchUsersFromTheDropMenu() throws Exception {
		((EditText) timeline.findViewById(R.id.searchEdit)).setText("Bob Wang");
		timeline.findViewById(R.id.searchBtn).performClick();
		ListView found = list(next(WeiboSearchUserActivity.class), R.id.searchUserListView);
		// An exact full name matches a single account.
		waitRows(found, 1);
		assertEquals(1, rows(found));
		assertEquals("Bob Wang", text(row(found, 0), R.id.name));
		tapRow(found, 0);
		assertEquals(BOB, started(WeiboMyWeiboActivity.class).getStringExtra("ownerId"));
	}
}
