/*
 * Robolectric tests for one post's details screen. Each test starts from a reset backend, signed
 * in as ANN, with the four-post timeline loaded. Tests open a post through details and reach its
 * like, favourite, delete, comment, share and tab controls through header(d). Comment and repost
 * go through WeiboSendWeiboActivity: the test opens the recorded start intent itself, sends, waits
 * for the compose screen to finish, then hands RESULT_CANCELED back to the details screen and
 * checks the counts and rows. waitToast and waitFinished wrap StubBackend.waitFor.
 */
package com.ko.eandd.activity.weibo;

import static com.ko.eandd.StubBackend.started;
import static com.ko.eandd.activity.weibo.WeiboSupport.ANN;
import static com.ko.eandd.activity.weibo.WeiboSupport.CARL;
import static com.ko.eandd.activity.weibo.WeiboSupport.closeAll;
import static com.ko.eandd.activity.weibo.WeiboSupport.header;
import static com.ko.eandd.activity.weibo.WeiboSupport.details;
import static com.ko.eandd.activity.weibo.WeiboSupport.indexOf;
import static com.ko.eandd.activity.weibo.WeiboSupport.list;
import static com.ko.eandd.activity.weibo.WeiboSupport.nativeGraphics;
import static com.ko.eandd.activity.weibo.WeiboSupport.mediaPosts;
import static com.ko.eandd.activity.weibo.WeiboSupport.offline;
import static com.ko.eandd.activity.weibo.WeiboSupport.open;
import static com.ko.eandd.activity.weibo.WeiboSupport.row;
import static com.ko.eandd.activity.weibo.WeiboSupport.rows;
import static com.ko.eandd.activity.weibo.WeiboSupport.signIn;
import static com.ko.eandd.activity.weibo.WeiboSupport.text;
import static com.ko.eandd.activity.weibo.WeiboSupport.waitColour;
import static com.ko.eandd.activity.weibo.WeiboSupport.waitRows;
import static com.ko.eandd.activity.weibo.WeiboSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.StubBackend;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 25: a post with like, favourite, delete, comment and repost (the sending side of job 26). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboPostTest {

	/**
	 * The timeline's list, which setUp has filled with four rows before any test runs.
	 */
	private ListView timeline;

	@Before
	public void setUp() throws Exception {
		nativeGraphics();
		StubBackend.reset();
		signIn("ann@example.com", ANN);
		timeline = list(open(WeiboListActivity.class, null), R.id.weiboList);
		waitRows(timeline, 4);
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text would satisfy the
	 * wait at once.
	 */
	private static void waitToast(final Activity a, final int text) throws Exception {
		StubBackend.waitFor("toast", new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * isFinishing turns true as soon as finish() is called, before the activity is destroyed.
	 */
	private static void waitFinished(final Activity a) throws Exception {
		StubBackend.waitFor("finish", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void likeAndFavouriteSomeonesPost() throws Exception {
		// Row 1 is another user's post, so its delete button is GONE.
		WeiboDetailsActivity d = details(timeline, 1, "Visited three new stores");
		View header = header(d);
		assertEquals(View.GONE, header.findViewById(R.id.deleteCommentBtn).getVisibility());
		// The like count starts at 0, and one tap must raise it to 1.
		assertEquals("0", text(header, R.id.likeText));
		header.findViewById(R.id.likeText).performClick();
		waitText(header, R.id.likeText, "1");
		header.findViewById(R.id.collectBtn).performClick();
		waitToast(d, R.string.collect_success);
		// A second favourite tap on the same post gives already_collect instead of
		// collect_success.
		header.findViewById(R.id.collectBtn).performClick();
		waitToast(d, R.string.already_collect);
		// a second look at the post knows it is liked already
		WeiboDetailsActivity again = details(timeline, 1, "Visited three new stores");
		final TextView like = (TextView) header(again).findViewById(R.id.likeText);
		// The left compound drawable (index 0) marks the like, and it is set once the reopened
		// screen learns the post is already liked.
		StubBackend.waitFor("liked mark", new Callable<Boolean>() {
			public Boolean call() {
				Drawable mark = like.getCompoundDrawables()[0];
				return mark != null && shadowOf(mark).getCreatedFromResId() == R.drawable.collect;
			}
		});
		like.performClick();
		// No wait is needed here: the like_even toast is checked directly after the tap.
		assertEquals(again.getString(R.string.like_even), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteOwnPost() throws Exception {
		// Row 0 is the signed-in user's own post, so the delete button is shown.
		WeiboDetailsActivity d = details(timeline, 0, "Welcome to the staff weibo");
		header(d).findViewById(R.id.deleteCommentBtn).performClick();
		waitFinished(d);
		// A newly opened timeline must load three rows once the post is gone. The remaining post
		// that follows it then moves up to row 0.
		final ListView fresh = list(open(WeiboListActivity.class, null), R.id.weiboList);
		StubBackend.waitFor("3 posts", new Callable<Boolean>() {
			public Boolean call() {
				return rows(fresh) == 3;
			}
		});
		assertEquals("Carl Zhou", text(row(fresh, 0), R.id.weiboName));
	}

	@Test
	public void commentOnPost() throws Exception {
		WeiboDetailsActivity d = details(timeline, 1, "Visited three new stores");
		header(d).findViewById(R.id.addCommentBtn).performClick();
		Intent request = started(WeiboSendWeiboActivity.class);
		WeiboSendWeiboActivity send = open(WeiboSendWeiboActivity.class, request);
		((EditText) send.findViewById(R.id.editText)).setText("Which stores?");
		send.findViewById(R.id.sendBtn).performClick();
		waitFinished(send);
		// The details screen gets a cancelled result, yet the count and rows below must still
		// refresh, so the reload does not depend on RESULT_OK.
		shadowOf(d).receiveResult(request, Activity.RESULT_CANCELED, null);
		final ListView comments = (ListView) d.findViewById(R.id.weiboList);
		waitText(header(d), R.id.comment_num_text, "1");
		waitRows(comments, 1);
		assertEquals("Which stores?", text(row(comments, 0), R.id.user_text));
		assertEquals("Ann Lee", text(row(comments, 0), R.id.user_name));
	}

	@Test
	public void repostPost() throws Exception {
		// Row 3 already has one repost, so after sending, the count reads 2 and the new repost is
		// row 0.
		WeiboDetailsActivity d = details(timeline, 3, "New lab equipment");
		final ListView reposts = (ListView) d.findViewById(R.id.weiboList);
		assertEquals(1, rows(reposts));
		header(d).findViewById(R.id.shareBtn).performClick();
		Intent request = started(WeiboSendWeiboActivity.class);
		WeiboSendWeiboActivity send = open(WeiboSendWeiboActivity.class, request);
		EditText edit = (EditText) send.findViewById(R.id.editText);
		// The compose text arrives prefilled with "//@", the original author and text, then an @
		// for the signed-in user; "Great " is then put in front of it.
		assertEquals("//@Bob Wang New lab equipment arrived today @Ann Lee", edit.getText().toString());
		edit.getText().insert(0, "Great ");
		send.findViewById(R.id.sendBtn).performClick();
		waitFinished(send);
		shadowOf(d).receiveResult(request, Activity.RESULT_CANCELED, null);
		waitText(header(d), R.id.posted_num_text, "2");
		waitRows(reposts, 2);
		assertTrue(text(row(reposts, 0), R.id.user_text).startsWith("Great //@Bob Wang"));
	}

	@Test
	public void deleteThatFailsSaysSo() throws Exception {
		WeiboDetailsActivity d = details(timeline, 0, "Welcome to the staff weibo");
		// The backend goes offline only after the details have loaded, so just the delete call
		// fails. The failure shows delete_weibo_failed, hides the loading view and keeps the
		// screen open.
		offline();
		header(d).findViewById(R.id.deleteCommentBtn).performClick();
		waitToast(d, R.string.delete_weibo_failed);
		assertEquals(View.GONE, d.findViewById(R.id.loading).getVisibility());
		assertFalse(d.isFinishing());
	}

	@Test
	public void postsShowTheirFirstImageAndAParentsVideoInTheParentsBox() throws Exception {
		// mediaPosts switches to a ten-post set, and rows are looked up by text through indexOf
		// rather than by a fixed position.
		mediaPosts();
		ListView posts = list(open(WeiboListActivity.class, null), R.id.weiboList);
		waitRows(posts, 10);
		View post = header(details(posts, indexOf(posts, "Two photos"), "Two photos"));
		waitColour((ImageView) post.findViewById(R.id.weibo_imageview), 0xc0392b);
		View repost = header(details(posts, indexOf(posts, "Repost of two photos"), "Repost of two photos"));
		// A repost shows its parent's image in weibo_parent_imageview, not in its own image view.
		waitColour((ImageView) repost.findViewById(R.id.weibo_parent_imageview), 0xc0392b);
		View clip = header(details(posts, indexOf(posts, "Repost of a clip"), "Repost of a clip"));
		// For a repost of a clip, the video icon shows inside the parent box, and the post's own
		// video icon stays GONE.
		assertEquals(View.VISIBLE, clip.findViewById(R.id.weibo_parent_Video_imageview).getVisibility());
		assertEquals(View.GONE, clip.findViewById(R.id.weibo_video_imageview).getVisibility());
	}

	@Test
	public void recycledCommentRowShowsNoAvatarOfAnEarlierCommenter() throws Exception {
		// This extra comment by CARL, together with the stub's existing one, gives two comment
		// rows under row 3's post.
		StubBackend.addRow("BlogComments", "{\"BlogId\":\"a4d8956a59a95f0f94dd0b48e8f5852e\",\"OwnerId\":\"" + CARL
				+ "\",\"Type\":0,\"Text\":\"Agreed\",\"Status\":0}");
		WeiboDetailsActivity d = details(timeline, 3, "New lab equipment");
		ListView comments = (ListView) d.findViewById(R.id.weiboList);
		// The list under the header shows reposts by default, which is why repostPost reads it
		// directly; commentTab switches it to comments.
		header(d).findViewById(R.id.commentTab).performClick();
		waitRows(comments, 2);
		View ann = row(comments, 1);
		assertEquals("Ann Lee", text(ann, R.id.user_name));
		ImageView avatar = (ImageView) ann.findViewById(R.id.user_imageView);
		waitColour(avatar, 0x2980b9);
		// Carl has no portrait
		comments.getAdapter().getView(comments.getHeaderViewsCount(), ann, comments);
		assertEquals("Carl Zhou", text(ann, R.id.user_name));
		// After rebinding, the avatar must be avater_default, not the earlier commenter's colour.
		assertEquals(R.drawable.avater_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}
}
