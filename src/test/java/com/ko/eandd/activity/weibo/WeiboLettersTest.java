/*
 * Exercises the letter inbox and a single conversation against StubBackend. setUp opens the list
 * screen, taps its message button and waits for the inbox's one conversation, and tearDown closes
 * everything. Incoming letters are posted straight to the stub server's HTTP endpoint, so the
 * conversation screen's polling has to pick them up on its own. The tests cover the inbox rows and
 * how new conversations start, sending and receiving, the 140-character draft limit, a failed pull
 * for older letters, and how recycled inbox rows reset their avatar.
 */
package com.ko.eandd.activity.weibo;

import static com.ko.eandd.StubBackend.started;
import static com.ko.eandd.activity.weibo.WeiboSupport.ANN;
import static com.ko.eandd.activity.weibo.WeiboSupport.BOB;
import static com.ko.eandd.activity.weibo.WeiboSupport.CARL;
import static com.ko.eandd.activity.weibo.WeiboSupport.closeAll;
import static com.ko.eandd.activity.weibo.WeiboSupport.list;
import static com.ko.eandd.activity.weibo.WeiboSupport.next;
import static com.ko.eandd.activity.weibo.WeiboSupport.offline;
import static com.ko.eandd.activity.weibo.WeiboSupport.open;
import static com.ko.eandd.activity.weibo.WeiboSupport.pull;
import static com.ko.eandd.activity.weibo.WeiboSupport.row;
import static com.ko.eandd.activity.weibo.WeiboSupport.rows;
import static com.ko.eandd.activity.weibo.WeiboSupport.signIn;
import static com.ko.eandd.activity.weibo.WeiboSupport.tapRow;
import static com.ko.eandd.activity.weibo.WeiboSupport.text;
import static com.ko.eandd.activity.weibo.WeiboSupport.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.entities.WeiboTalk;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 35 (letter inbox) and 36 (a conversation, with its polling for new letters). */
@RunWith(RobolectricTestRunner.class)
public class WeiboLettersTest {

	/**
	 * Both are set in setUp, and every test starts from the inbox with its one row already loaded.
	 */
	private WeiboMyLettersActivity inbox;
	private ListView talks;

	@Before
	public void setUp() throws Exception {
		StubBackend.reset();
		signIn("ann@example.com", ANN);
		open(WeiboListActivity.class, null).findViewById(R.id.weiboMessage).performClick();
		inbox = next(WeiboMyLettersActivity.class);
		talks = list(inbox, R.id.weiboList);
		waitRows(talks, 1);
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	/** Bob writes to Ann from his own device. */
	private static void bobWrites(String text) throws Exception {
		// Posts to the stub server's root URL, as another device would, so the app learns of the
		// letter only through its own requests. The text goes into the JSON unescaped, so it must
		// not contain quotes.
		URL url = new URL(System.getProperty("eandd.rootUrl") + "koedweibo/Letters/Create");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("{\"SenderId\":\"" + BOB + "\",\"ReceiverId\":\"" + ANN + "\",\"Text\":\"" + text + "\"}").getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void inboxListsConversationsAndStartsNewOnes() throws Exception {
		assertEquals("1 letters", text(inbox.getWindow().getDecorView(), R.id.lettersCount));
		assertEquals("Bob Wang", text(row(talks, 0), R.id.name));
		assertEquals("See you then.", text(row(talks, 0), R.id.lastLetter));
		tapRow(talks, 0);
		// Tapping a row opens the conversation with a WeiboTalk whose sender is the other party.
		assertEquals(BOB, ((WeiboTalk) started(WeiboSendLetterActivity.class).getSerializableExtra("WeiboTalk")).senderId.toString());
		inbox.findViewById(R.id.mailBtn).performClick();
		Intent pick = started(WeiboIdolsActivity.class);
		// The "talk" type makes the idols list choose someone to write to instead of doing its
		// usual job.
		assertEquals("talk", pick.getStringExtra("type"));
		ListView idols = list(open(WeiboIdolsActivity.class, pick), R.id.weiboList);
		waitRows(idols, 1);
		tapRow(idols, 0);
		WeiboTalk talk = (WeiboTalk) started(WeiboSendLetterActivity.class).getSerializableExtra("WeiboTalk");
		assertEquals(BOB, talk.receiverId.toString());
		assertEquals("Bob Wang", talk.receiverName);
	}

	@Test
	public void conversationSendsAndReceivesLetters() throws Exception {
		tapRow(talks, 0);
		WeiboSendLetterActivity talk = next(WeiboSendLetterActivity.class);
		assertEquals("Bob Wang", text(talk.getWindow().getDecorView(), R.id.title_text_view));
		ListView letters = list(talk, R.id.talkList);
		waitRows(letters, 3);
		assertEquals("Hi Ann, can we meet about the audit on Monday?", text(row(letters, 0), R.id.text));
		assertEquals("See you then.", text(row(letters, 2), R.id.text));
		bobWrites("Bring the report.");
		// No action is taken here; the fourth row appears only through the conversation's polling.
		waitRows(letters, 4);
		assertEquals("Bring the report.", text(row(letters, 3), R.id.text));
		((EditText) talk.findViewById(R.id.toSendText)).setText("On my way");
		talk.findViewById(R.id.sendBtn).performClick();
		waitRows(letters, 5);
		assertEquals("On my way", text(row(letters, 4), R.id.text));
		assertEquals(5, rows(letters));
	}

	@Test
	public void draftStopsAt140AndBackAsksBeforeDroppingIt() throws Exception {
		tapRow(talks, 0);
		WeiboSendLetterActivity talk = next(WeiboSendLetterActivity.class);
		EditText edit = (EditText) talk.findViewById(R.id.toSendText);
		// A string of 140 'a' characters, exactly the limit.
		String full = new String(new char[140]).replace('\0', 'a');
		edit.setText(full);
		edit.setSelection(140);
		// a 141st character typed at the end
		edit.getText().insert(140, "b");
		// The inserted character is dropped and the caret stays at 140, so the limit holds for
		// typing at the end.
		assertEquals(full, edit.getText().toString());
		assertEquals(140, edit.getSelectionStart());
		// Back does not close the screen at once; it asks first, and confirming drops the draft.
		// The looper is then idled so the finish takes effect.
		StubBackend.pressBackAndStay(talk).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(talk.isFinishing());
	}

	@Test
	public void failedPullForOlderLettersEnds() throws Exception {
		tapRow(talks, 0);
		WeiboSendLetterActivity talk = next(WeiboSendLetterActivity.class);
		final PullToRefreshListView letters = (PullToRefreshListView) talk.findViewById(R.id.talkList);
		waitRows(letters.getRefreshableView(), 3);
		offline();
		// The pull starts refreshing even while offline, and the failure must then end the refresh
		// and show a toast.
		pull(letters, 600);
		assertTrue(letters.isRefreshing());
		StubBackend.waitFor("the pull to end", new Callable<Boolean>() {
			public Boolean call() {
				return !letters.isRefreshing();
			}
		});
		assertEquals(talk.getString(R.string.get_data_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recycledInboxRowKeepsNoEarlierAvatar() throws Exception {
		// A letter from CARL adds a second conversation, which lands ahead of BOB's.
		StubBackend.addRow("Letters", "{\"SenderId\":\"" + CARL + "\",\"ReceiverId\":\"" + ANN + "\",\"Text\":\"Hello\",\"Read\":false}");
		final ListView inbox = list(open(WeiboMyLettersActivity.class, null), R.id.weiboList);
		waitRows(inbox, 2);
		View bob = row(inbox, 1);
		assertEquals("Bob Wang", text(bob, R.id.name));
		final ImageView avatar = (ImageView) bob.findViewById(R.id.user_icon_image);
		// The wait continues until BOB's real avatar has replaced the default image.
		StubBackend.waitFor("Bob's avatar", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.avater_default;
			}
		});
		// Carl has no portrait
		inbox.getAdapter().getView(inbox.getHeaderViewsCount(), bob, inbox);
		assertEquals("Carl Zhou", text(bob, R.id.name));
		assertEquals(R.drawable.avater_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}
}
