/*
 * Robolectric tests of the weibo list screens, run with native graphics. Before each test a bitmap
 * is decoded on the main thread, the backend is reset and ANN is signed in; after each test every
 * opened screen is closed. Each test opens a list screen, switches through a button to another
 * list where needed, waits for rows and then checks the bound rows and the Intent a tapped row
 * starts.
 */
package com.ko.eandd.activity.weibo;

import static com.ko.eandd.StubBackend.started;
import static com.ko.eandd.activity.weibo.WeiboSupport.ANN;
import static com.ko.eandd.activity.weibo.WeiboSupport.closeAll;
import static com.ko.eandd.activity.weibo.WeiboSupport.list;
import static com.ko.eandd.activity.weibo.WeiboSupport.nativeGraphics;
import static com.ko.eandd.activity.weibo.WeiboSupport.mediaPosts;
import static com.ko.eandd.activity.weibo.WeiboSupport.next;
import static com.ko.eandd.activity.weibo.WeiboSupport.open;
import static com.ko.eandd.activity.weibo.WeiboSupport.row;
import static com.ko.eandd.activity.weibo.WeiboSupport.rows;
import static com.ko.eandd.activity.weibo.WeiboSupport.signIn;
import static com.ko.eandd.activity.weibo.WeiboSupport.tapRow;
import static com.ko.eandd.activity.weibo.WeiboSupport.text;
import static com.ko.eandd.activity.weibo.WeiboSupport.waitColour;
import static com.ko.eandd.activity.weibo.WeiboSupport.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ko.eandd.HomeActivity;
import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.entities.Weibo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24 (timeline), 31 (mentions of me), 32 (comments on my posts), 33 (favourites). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboTimelineTest {

	@Before
	public void setUp() throws Exception {
		// Must come before any screen opens, since screens start image loads on worker threads.
		nativeGraphics();
		StubBackend.reset();
		signIn("ann@example.com", ANN);
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	private static String blogOf(Intent intent) {
		// The started Intent carries the post as a Serializable "blog" extra; only its id is
		// compared.
		return ((Weibo) intent.getSerializableExtra("blog")).getId();
	}

	@Test
	public void homeWeiboTabShowsTimelinePinnedFirstAndOpensAPost() throws Exception {
		HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		home.findViewById(R.id.weiboTab).performClick();
		ListView list = list(next(WeiboListActivity.class), R.id.weiboList);
		// waitRows passes at four or more rows. The checks below read the first three rows and
		// rely on the pinned post coming first, with its weiboTop marker visible.
		waitRows(list, 4);
		View pinned = row(list, 0);
		assertEquals("Ann Lee", text(pinned, R.id.weiboName));
		assertEquals(View.VISIBLE, pinned.findViewById(R.id.weiboTop).getVisibility());
		assertEquals("Carl Zhou", text(row(list, 1), R.id.weiboName));
		View repost = row(list, 2);
		assertEquals(View.VISIBLE, repost.findViewById(R.id.reportFrame).getVisibility());
		// A repost's row shows its parent's text in reportContent inside reportFrame.
		assertTrue(text(repost, R.id.reportContent).startsWith("New lab equipment"));
		tapRow(list, 1);
		assertEquals("1f931c04ea895e04a992b0b60abbc108", blogOf(started(WeiboDetailsActivity.class)));
	}

	@Test
	public void sharedAccountMayNotWrite() throws Exception {
		// The public e-mail is paired with ANN's own id, so only the e-mail differs. The first
		// click must start no screen and must show the permission toast.
		signIn(PublicUser.EMAIL, ANN);
		WeiboListActivity a = open(WeiboListActivity.class, null);
		a.findViewById(R.id.writeBtn).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(a.getString(R.string.insufficient_permissions), ShadowToast.getTextOfLatestToast());
		// Same screen, new sign-in: the second click works, so the check reads the cached account
		// at click time, not when the screen opened.
		signIn("ann@example.com", ANN);
		a.findViewById(R.id.writeBtn).performClick();
		started(WeiboSendWeiboActivity.class);
	}

	@Test
	public void mentionsOfMeOpenTheTappedPost() throws Exception {
		open(WeiboListActivity.class, null).findViewById(R.id.weiboAt).performClick();
		ListView list = list(next(WeiboAtMeActivity.class), R.id.weiboList);
		waitRows(list, 1);
		// waitRows only proves at least one row, so the exact count is asserted separately.
		assertEquals(1, rows(list));
		assertTrue(text(row(list, 0), R.id.weiboContent).endsWith("@Ann Lee"));
		tapRow(list, 0);
		assertEquals("a4d8956a59a95f0f94dd0b48e8f5852e", blogOf(started(WeiboDetailsActivity.class)));
	}

	@Test
	public void commentsOnMyPostsShowPostAndComment() throws Exception {
		open(WeiboListActivity.class, null).findViewById(R.id.weiboComment).performClick();
		ListView list = list(next(WeiboCommentActivity.class), R.id.weiboList);
		waitRows(list, 1);
		assertEquals(1, rows(list));
		assertTrue(text(row(list, 0), R.id.weiboContent).startsWith("Welcome to the staff weibo"));
		// A comment row holds both the post's text and the comment's text.
		assertEquals("Happy to be here.", text(row(list, 0), R.id.reportContent));
		tapRow(list, 0);
		assertEquals("c08becf82a7f54f9871dbab774d0b768", blogOf(started(WeiboDetailsActivity.class)));
	}

	@Test
	public void favouritesListMyFavouritePosts() throws Exception {
		open(WeiboListActivity.class, null).findViewById(R.id.weiboFav).performClick();
		ListView list = list(next(WeiboCollectActivity.class), R.id.weiboList);
		waitRows(list, 1);
		assertEquals(1, rows(list));
		assertEquals("Bob Wang", text(row(list, 0), R.id.weiboName));
		tapRow(list, 0);
		assertEquals("a4d8956a59a95f0f94dd0b48e8f5852e", blogOf(started(WeiboDetailsActivity.class)));
	}

	@Test
	public void recycledRowsShowOnlyTheirOwnPostsMedia() throws Exception {
		mediaPosts();
		ListView list = list(open(WeiboListActivity.class, null), R.id.weiboList);
		waitRows(list, 10);
		// Rows are bound in turn into one convertView, as a scrolling list reuses them, so each
		// check shows the previous post's media was cleared. For example, a two-image row reused
		// for a one-image post must hide weibo_image_num.
		View post = row(list, "Two photos", null);
		assertEquals(View.VISIBLE, post.findViewById(R.id.weibo_image_num).getVisibility());
		assertEquals(View.GONE, row(list, "One photo", post).findViewById(R.id.weibo_image_num).getVisibility());
		// a parent's image list shows its first image (red)
		View repost = row(list, "Repost of two photos", null);
		waitColour((ImageView) repost.findViewById(R.id.reportImage), 0xc0392b);
		assertEquals(View.GONE, row(list, "Repost of one photo", repost).findViewById(R.id.report_image_num).getVisibility());
		assertEquals(View.VISIBLE, row(list, "Repost of a clip", repost).findViewById(R.id.reportVideoImage).getVisibility());
		// The returned view is not kept. The next two checks read repost itself, so they rely on
		// the adapter binding into the convertView it was given.
		row(list, "Repost of words", repost);
		assertEquals(View.GONE, repost.findViewById(R.id.reportVideoImage).getVisibility());
		assertEquals(View.GONE, repost.findViewById(R.id.reportVideoIcon).getVisibility());
	}
}
