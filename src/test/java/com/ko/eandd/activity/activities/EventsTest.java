/*
 * Tests the events feature end to end against StubBackend. It covers opening the events tab,
 * entering a code, the welcome guide, the feed of entries with likes, posting text and photo
 * entries, replies in the detail screen, and switching events. openEvent marks the guide as seen
 * and enters a code, so most tests start on the feed. feed() waits for the wrapped adapter to hold
 * an exact number of entries before rows are inflated with getView. Extra comments are added as
 * backend rows before the screen opens, and posted entries are read back from the backend through
 * entry().
 */
package com.ko.eandd.activity.activities;

import static com.ko.eandd.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.HomeActivity;
import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.activity.weibo.WeiboSelectImageActivity;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.configuration.PublicUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Job 45: join an event by its code, the feed with likes, entries, replies, switching event. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Owner ids: ANN is the signed-in account, and BOB and CARL own the rows that addComment adds.
	 */
	private static final String ANN = "80d4828b67535386bfdb18faaa4ee643";
	private static final String BOB = "0ea593d5aff459968f57e77c11271b52";
	private static final String CARL = "74f0f8ef863a5f56b17c117b71de33a0";
	/**
	 * Product id of the first event, shared by the rows addComment builds and the path entry()
	 * reads.
	 */
	private static final String KICK_OFF = "4963b3e4a2635c35b8c96c5ae04fb6bd";
	/**
	 * Set in setUp and used to inspect started activities and to mark the guide as seen.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The backend is reset and signed in before every test, so rows added in one test never
		// reach another.
		StubBackend.reset();
		StubBackend.signIn(ANN, "ann@example.com", "0b63e6ed1bf65684a6822a4a8466db70");
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void joinWithCodeGuideFeedAndLike() throws Exception {
		ActivitiesLoginActivity login = openLogin();
		enter(login, "WRONG");
		// Before the guide has been seen, a wrong code starts nothing; the message check comes
		// later, once the guide has been seen.
		assertNull(shadowOf(app).getNextStartedActivity());
		enter(login, "KICKOFF");
		EventWelcomeActivity guide = StubBackend.next(EventWelcomeActivity.class);
		// Both dots are clicked, and the list screen is expected only after the start dot.
		guide.findViewById(R.id.skip_dot_image_view).performClick();
		guide.findViewById(R.id.start_dot_image_view).performClick();
		ActivitiesListActivity list = StubBackend.next(ActivitiesListActivity.class);
		assertEquals("Kick Off", ((TextView) list.findViewById(R.id.event_name)).getText().toString());
		ListAdapter feed = feed(list, 2);
		// Newest first: Bob's text entry (no likes yet), then Ann's photo entry (liked by Bob).
		final View bob = feed.getView(0, null, null);
		// Row 1's like count is read from a fresh view. Row 0's view is kept in bob, so the same
		// view can be watched after the tap.
		assertEquals("1", ((TextView) feed.getView(1, null, null).findViewById(R.id.event_like_num)).getText().toString());
		// Tapping event_no_like on the kept row view is expected to set its count to 1 and mark
		// the button selected.
		bob.findViewById(R.id.event_no_like).performClick();
		waitText((TextView) bob.findViewById(R.id.event_like_num), "1");
		assertTrue(bob.findViewById(R.id.event_no_like).isSelected());
		// With the guide seen, a wrong code is refused with a message.
		enter(login, "WRONG");
		assertEquals(login.getString(R.string.activities_code), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void postTextAndPhotoEntries() throws Exception {
		ActivitiesListActivity list = openEvent("KICKOFF");
		// the_new_power and photosMostCool both open SendEventActivity. Each saved entry gets a
		// different tag prefix, as the two entry() lookups below show.
		list.findViewById(R.id.the_new_power).performClick();
		SendEventActivity text = StubBackend.next(SendEventActivity.class);
		((EditText) text.findViewById(R.id.editTextContent)).setText("More water stations please");
		// pressBackAndStay returns something that is dismissed here, so the screen is still open
		// when send is tapped.
		StubBackend.pressBackAndStay(text).dismiss();
		text.findViewById(R.id.sendEventBtn).performClick();
		// The success screen appears after sending, and its determine button is clicked before the
		// photo entry starts.
		StubBackend.nextStarted(SuccessActivity.class).findViewById(R.id.determine).performClick();

		list.findViewById(R.id.photosMostCool).performClick();
		SendEventActivity photo = StubBackend.next(SendEventActivity.class);
		// A string of 130 'a' characters, made by replacing the 130 NUL chars of a new char array.
		String photoText = new String(new char[130]).replace('\0', 'a');
		((EditText) photo.findViewById(R.id.editTextContent)).setText(photoText);
		// Two picked images are refused with the send_image toast. After a third is picked, the
		// send goes through and the stored entry lists three images.
		pickImages(photo, 0, 1);
		photo.findViewById(R.id.sendEventBtn).performClick();
		assertEquals(photo.getString(R.string.send_image), ShadowToast.getTextOfLatestToast());
		pickImages(photo, 2);
		photo.findViewById(R.id.sendEventBtn).performClick();
		StubBackend.nextStarted(SuccessActivity.class);
		// Entries are found by their full stored text, the tag followed by what was typed. entry()
		// returns null when nothing matches, so getString would then throw NullPointerException.
		assertEquals(3, new JSONArray(entry("#照片我最炫#" + photoText).getString("ImageList")).length());
		assertNotNull(entry("#新食力主张#More water stations please"));
	}

	@Test
	public void replyThenDetailShowsReplies() throws Exception {
		ActivitiesListActivity list = openEvent("KICKOFF");
		ListAdapter feed = feed(list, 2);
		// Row 1 of the feed is the photo entry; its comment button opens the reply screen.
		feed.getView(1, null, null).findViewById(R.id.event_Comment).performClick();
		final SendChildCommentsActivity reply = StubBackend.next(SendChildCommentsActivity.class);
		((EditText) reply.findViewById(R.id.editTextContent)).setText("Lovely light");
		StubBackend.pressBackAndStay(reply).dismiss();
		reply.findViewById(R.id.sendEventBtn).performClick();
		// The reply screen finishing is taken as the reply having been sent.
		waitFor("the reply", new Callable<Boolean>() {
			public Boolean call() {
				return reply.isFinishing();
			}
		});
		ListView feedView = ((PullToRefreshListView) list.findViewById(R.id.activitiesList)).getRefreshableView();
		// ListView positions include the header, so position 2 with one header is row 1 of the
		// feed's own adapter, the entry just replied to.
		feedView.performItemClick(null, 2, 0);
		ActivitiesDetailActivity detail = StubBackend.next(ActivitiesDetailActivity.class);
		waitText((TextView) detail.findViewById(R.id.event_comment_num_text), "2");
		assertEquals("#照片我最炫#Our line at sunrise", ((TextView) detail.findViewById(R.id.event_text)).getText().toString());
		waitText((TextView) detail.findViewById(R.id.event_num_like), "1");
		// settle runs before the like tap, so the tap acts on a detail screen whose loads have
		// finished.
		StubBackend.settle();
		detail.findViewById(R.id.event_like).performClick();
		waitText((TextView) detail.findViewById(R.id.event_num_like), "2");
		assertTrue(detail.findViewById(R.id.event_like).isSelected());
		ListAdapter replies = ((ListView) detail.findViewById(R.id.event_List)).getAdapter();
		// Reply rows start at index 1 because row 0 of the detail adapter is the entry itself.
		assertEquals("Lovely light", ((TextView) replies.getView(1, null, null).findViewById(R.id.event_item_Comment)).getText().toString());
	}

	@Test
	public void shortEntryAndOwnersWithoutPortrait() throws Exception {
		// Carl, who has no portrait, posts a six-character entry; Bob and Carl reply to it.
		addComment("5d086bcbd5fac4ec7c4218346db69887", "00000000000000000000000000000000", CARL, "Hi all", 200);
		addComment("6e2d1f3b0c4a5f7b9d8e2c3f4a5b6c7d", "5d086bcbd5fac4ec7c4218346db69887", BOB, "Welcome", 0);
		addComment("7f3e2a4c1d5b6a8c0e9f3d4a5b6c7d8e", "5d086bcbd5fac4ec7c4218346db69887", CARL, "Thanks", 0);
		ActivitiesListActivity list = openEvent("KICKOFF");
		// The added entry brings the feed to three. ListView position 1 is the first row after the
		// header, the newest entry.
		feed(list, 3);
		ListView feedView = ((PullToRefreshListView) list.findViewById(R.id.activitiesList)).getRefreshableView();
		feedView.performItemClick(null, 1, 0);
		ActivitiesDetailActivity detail = StubBackend.next(ActivitiesDetailActivity.class);
		waitText((TextView) detail.findViewById(R.id.event_comment_num_text), "2");
		assertEquals("Hi all", ((TextView) detail.findViewById(R.id.event_text)).getText().toString());
		ListAdapter replies = ((ListView) detail.findViewById(R.id.event_List)).getAdapter();
		// Newest first, after the header: Carl's reply, then Bob's.
		assertDefaultAvatarAfter(replies, 2, 1);
	}

	@Test
	public void switchToTheOtherEvent() throws Exception {
		ActivitiesListActivity list = openEvent("KICKOFF");
		// The drop menu is opened first, then its eventMyEvent item, which starts
		// ReaccessActivity.
		list.findViewById(R.id.dropMenuBtn).performClick();
		list.findViewById(R.id.eventMyEvent).performClick();
		ReaccessActivity reaccess = StubBackend.next(ReaccessActivity.class);
		((EditText) reaccess.findViewById(R.id.reaccess_code_text)).setText("KICKOFF");
		reaccess.findViewById(R.id.reaccess).performClick();
		// Entering the code of the event already open is refused with the activities_code toast.
		assertEquals(reaccess.getString(R.string.activities_code), ShadowToast.getTextOfLatestToast());
		((EditText) reaccess.findViewById(R.id.reaccess_code_text)).setText("WORKSHOP");
		reaccess.findViewById(R.id.reaccess).performClick();
		ActivitiesListActivity workshop = StubBackend.next(ActivitiesListActivity.class);
		assertEquals("Workshop", ((TextView) workshop.findViewById(R.id.event_name)).getText().toString());
		// Switching to the second event leaves PublicUser.currentActivity at index 1.
		assertEquals(1, PublicUser.currentActivity);
	}

	private ActivitiesLoginActivity openLogin() throws Exception {
		// Each call builds a new HomeActivity, so a test can reach the login screen more than
		// once.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.activitiesTab).performClick();
		final ActivitiesLoginActivity login = StubBackend.next(ActivitiesLoginActivity.class);
		// The login pager holding two pages is taken as both events having loaded.
		waitFor("the events", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) login.findViewById(R.id.activities_view_pager)).getAdapter().getCount() == 2;
			}
		});
		return login;
	}

	private ActivitiesListActivity openEvent(String code) throws Exception {
		// Marks the guide as seen, so entering a code leads straight to the feed instead of
		// EventWelcomeActivity.
		AccountCache.setEventShowedGuid(app);
		enter(openLogin(), code);
		return StubBackend.next(ActivitiesListActivity.class);
	}

	/** A row bound with a portrait, then recycled for an owner without one, shows the default avatar. */
	private static void assertDefaultAvatarAfter(ListAdapter adapter, int withPortrait, int without) throws Exception {
		// The row with a portrait is bound first, and the test waits for a drawable other than the
		// default, which proves the view held a portrait.
		View row = adapter.getView(withPortrait, null, null);
		final ImageView avatar = (ImageView) row.findViewById(R.id.user_eventComment_image_view);
		waitFor("the portrait", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.avater_default;
			}
		});
		// row is passed as convertView, so the second owner is bound into the view that still
		// shows the first owner's portrait.
		adapter.getView(without, row, null);
		assertEquals(R.drawable.avater_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	private static void addComment(String id, String parent, String owner, String text, int status) throws Exception {
		// The JSON is built by plain concatenation, so ids and text must not contain quotes or
		// backslashes. ImageList is a string holding an empty JSON array, the shape entry() later
		// parses with new JSONArray.
		StubBackend.addRow("Comments", "{\"Id\":\"" + id + "\",\"CommentFamilyId\":\"9165e0d5ced649ad8c7065256aff357e\","
				+ "\"ProductFamilyId\":\"1783df8808974ade9ae6fa5c57274d65\",\"ProductId\":\"" + KICK_OFF + "\",\"ParentId\":\""
				+ parent + "\",\"OwnerId\":\"" + owner + "\",\"Text\":\"" + text + "\",\"Status\":" + status + ",\"ImageList\":\"[]\"}");
	}

	private static void enter(Activity login, String code) {
		((EditText) login.findViewById(R.id.event_code_text)).setText(code);
		login.findViewById(R.id.enterActiviteisBtn).performClick();
	}

	/** The feed's own adapter once it holds the given number of entries. */
	private static ListAdapter feed(Activity list, final int entries) throws Exception {
		ListView view = ((PullToRefreshListView) list.findViewById(R.id.activitiesList)).getRefreshableView();
		// The cast requires the feed to be wrapped with header and footer; a plain adapter would
		// throw ClassCastException here.
		final ListAdapter adapter = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		waitFor(entries + " entries", new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() == entries;
			}
		});
		return adapter;
	}

	/** Picks gallery images (by position) in the select screen and hands its result back. */
	private void pickImages(SendEventActivity send, int... positions) throws Exception {
		// Registers Gallery under the MediaStore authority, so the select screen's image query
		// receives its three files.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		send.onContextItemSelected(new RoboMenuItem(R.id.selectImageMenuItem));
		// The request intent is peeked, not taken off the queue, before next returns the picker.
		// It is later passed to receiveResult, so the send screen matches the result to its own
		// request.
		Intent intent = shadowOf(app).peekNextStartedActivity();
		WeiboSelectImageActivity pick = StubBackend.next(WeiboSelectImageActivity.class);
		GridView grid = (GridView) pick.findViewById(R.id.PhoneImageGrid);
		for (int position : positions) {
			// Each position doubles as the item id. The clicked view is null, so the grid's
			// listener is expected to work without the row view.
			grid.performItemClick(null, position, position);
		}
		pick.findViewById(R.id.selectBtn).performClick();
		// Delivers the picker's result code and intent to the send screen, as onActivityResult
		// would receive them.
		shadowOf(send).receiveResult(intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	/** The device's gallery: three photos on disk. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Projection, selection and sort order are ignored: every query returns the same three
			// rows with only the DATA column.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (int i = 0; i < 3; i++) {
				// The files are written again on every query into the cache directory; each is a
				// blank 300 by 450 JPEG.
				File file = new File(getContext().getCacheDir(), "photo" + i + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					Bitmap.createBitmap(300, 450, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (IOException e) {
					// An I/O failure is rethrown unchecked, because query cannot declare checked
					// exceptions.
					throw new IllegalStateException(e);
				}
				cursor.addRow(new Object[] { file.getPath() });
			}
			return cursor;
		}

		public boolean onCreate() {
			// Returning true reports the provider as ready; the write operations below change
			// nothing.
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The Kick Off entry with this text as the stand-in holds it, or null. */
	private static JSONObject entry(String text) throws Exception {
		JSONArray entries = new JSONObject(StubBackend.get("ProductFamilies/1783df8808974ade9ae6fa5c57274d65/Products/" + KICK_OFF
				+ "/CommentFamilies/9165e0d5ced649ad8c7065256aff357e/CommentTargetAndDescendants")).getJSONArray("Comments");
		for (int i = 0; i < entries.length(); i++) {
			// The Text field must match exactly; the first matching entry is returned.
			if (entries.getJSONObject(i).getString("Text").equals(text)) {
				return entries.getJSONObject(i);
			}
		}
		return null;
	}

	private static void waitText(final TextView view, final String text) throws Exception {
		// The expected text doubles as the description of the wait.
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}
}
