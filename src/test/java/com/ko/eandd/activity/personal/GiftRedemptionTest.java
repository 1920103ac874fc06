/*
 * Drives the gift-redemption screens against StubBackend and checks how points move with each
 * step. Each test starts from a reset backend with ANN signed in, and reaches the screens through
 * the shared helpers in PersonalCenterTest. The happy path runs gift list, then submit, then
 * address form, and feeds each screen's result back to the screen before it by hand. That hand-off
 * shows how the remaining score travels back up the chain. The other tests check that too few
 * points are refused on two screens, that a failed order is refunded, and how stored order text is
 * parsed back.
 */
package com.ko.eandd.activity.personal;

import static com.ko.eandd.StubBackend.get;
import static com.ko.eandd.StubBackend.waitFor;
import static com.ko.eandd.activity.personal.PersonalCenterTest.ANN;
import static com.ko.eandd.activity.personal.PersonalCenterTest.account;
import static com.ko.eandd.activity.personal.PersonalCenterTest.open;
import static com.ko.eandd.activity.personal.PersonalCenterTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.entities.GiftHistory;
import com.ko.eandd.invokeitems.GetFeedbacksByAccountInvokeItem;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 43 and 44: redeeming points for a gift, and the redemption history. */
@RunWith(RobolectricTestRunner.class)
public class GiftRedemptionTest {

	/**
	 * A second account, used where the redeeming user needs more points than ANN's 420.
	 */
	private static final String BOB = "0ea593d5aff459968f57e77c11271b52";
	/**
	 * The backend path where ANN's redemption orders are filed; it already holds one order before
	 * any test runs.
	 */
	private static final String ORDERS = "FeedbackFamilies/3ab09e8c6d504ecabd3da7b8df816d4b/Accounts/" + ANN + "/Feedbacks";

	@Before
	public void setUp() throws Exception {
		StubBackend.reset();
		StubBackend.signIn(ANN, "ann@example.com", "0b63e6ed1bf65684a6822a4a8466db70");
	}

	@Test
	public void redeemAGiftThenSeeItInTheHistory() throws Exception {
		StubBackend.signIn(BOB, "bob@example.com", "db167a0dc0c5502aa54d8272cfc27c72");
		// BOB starts with 2180 points, and the first level lists a single gift.
		Activity redemption = openWithGifts("2180");
		// startedBy clicks the view and returns the intent it launched, so the next screen can be
		// built from that exact intent.
		Intent submitIntent = startedBy(redemption, R.id.giftSubmit);
		Activity submit = Robolectric.buildActivity(PersonalCenterGiftSubmitActivity.class, submitIntent).setup().get();
		// The first level's gift costs 2000, which leaves 2180 - 2000 = 180 after the order.
		assertEquals("2000", ((TextView) submit.findViewById(R.id.costTV)).getText().toString());
		Intent addressIntent = startedBy(submit, R.id.submitBtn);
		// Backing out of the address screen once takes nothing from the score.
		shadowOf(submit).receiveResult(addressIntent, Activity.RESULT_CANCELED, null);
		// A second tap must still open the address screen after the cancelled one.
		addressIntent = startedBy(submit, R.id.submitBtn);
		final Activity address = Robolectric.buildActivity(PersonalCenterGiftAddressActivity.class, addressIntent).setup().get();
		fillAndSend(address);
		waitFor("the order", new Callable<Boolean>() {
			public Boolean call() {
				return address.isFinishing();
			}
		});
		// 1 is the result code the address screen sets once the order is filed, and the submit
		// screen reacts to it.
		assertEquals(1, shadowOf(address).getResultCode());
		assertEquals(180, account(BOB).getInt("Points"));
		// Robolectric does not pass results between activities on its own, so each result is
		// delivered to its caller by hand.
		shadowOf(submit).receiveResult(addressIntent, 1, null);
		assertEquals("180", ((TextView) submit.findViewById(R.id.sMyScoreTV)).getText().toString());
		// The submit screen's own result code and intent are forwarded unchanged, so the gift list
		// can refresh its points from them.
		shadowOf(redemption).receiveResult(submitIntent, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
		assertEquals("180", ((TextView) redemption.findViewById(R.id.available_points_text_view)).getText().toString());

		redemption.findViewById(R.id.dropMenuBtn).performClick();
		Activity history = StubBackend.next(PersonalCenterRedemptionHistoryActivity.class);
		final ListView list = (ListView) history.findViewById(R.id.point_listview);
		waitFor("the orders", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Row 0 must be the newest order, the one just placed.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("2000" + history.getString(R.string.point), ((TextView) newest.findViewById(R.id.point)).getText().toString());
		// The name keeps the space that follows the colon in the stored order text, as the parsing
		// test below also shows.
		assertEquals(" Brand pen " + history.getString(R.string.count_) + 1, ((TextView) newest.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void tooFewPointsAreRefusedOnBothScreens() throws Exception {
		final Activity redemption = openWithGifts("420");
		// The second of the four levels: two gifts at 5000 points each.
		View levels = redemption.findViewById(R.id.level_image_view);
		// The level image is split into four equal bands, and x = width * 3 / 8 falls in the
		// middle of the second band. For a width of 800 that gives x = 300, which lies between 200
		// and 400.
		levels.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, levels.getWidth() * 3 / 8, 1, 0));
		waitFor("the second level's gifts", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) redemption.findViewById(R.id.view_pager)).getAdapter().getCount() == 2;
			}
		});
		// The prompt appears because 420 points cannot cover a 5000-point gift.
		assertEquals(View.VISIBLE, redemption.findViewById(R.id.promptTV).getVisibility());
		redemption.findViewById(R.id.giftSubmit).performClick();
		// A null here means the tap started no activity.
		assertNull(shadowOf(redemption).getNextStartedActivity());
		// The address screen checks the points again before it deducts them.
		final Activity address = addressFor(2000);
		fillAndSend(address);
		waitFor("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return address.getString(R.string.gift_address_submit_failed).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Points are unchanged, so nothing was deducted.
		assertEquals(420, account(ANN).getInt("Points"));
	}

	@Test
	public void pointsAreRefundedWhenTheOrderCannotBeFiled() throws Exception {
		// Re-signing ANN with another token makes the order filing fail. As asserted below, the
		// points are taken and then given back.
		StubBackend.signIn(ANN, "ann@example.com", "expired-token");
		final Activity address = addressFor(300);
		fillAndSend(address);
		waitFor("the refund", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Ann's three earlier changes, the deduction and the refund.
				return new JSONObject(get("Accounts/" + ANN + "/AccountPointsChanges")).getJSONArray("AccountPointsChanges").length() == 5;
			}
		});
		assertEquals(420, account(ANN).getInt("Points"));
		// ORDERS still holds only its earlier entry, so the failed order left no record.
		assertEquals(1, new JSONArray(get(ORDERS)).length());
		assertEquals(address.getString(R.string.gift_address_submit_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderTextIsReadBackAsNameCountAndCost() throws Exception {
		JSONObject order = new JSONObject();
		// The content is four labelled lines separated by CRLF, each written as label, colon,
		// space, value. Only the first three lines are read back here.
		order.put("Content", "名称: Brand mug\r\n兑换数目: 3\r\n使用积分: 15000\r\n收货地址: Ann, Room 2:14, 100000, 555-0100");
		order.put("State", 1);
		GiftHistory gift = new GetFeedbacksByAccountInvokeItem("2026-01-01 00:00:00", "2026-01-31 23:59:59", ANN)
				.deserializeFeedback(order);
		assertEquals(" Brand mug", gift.giftName);
		assertEquals(3, gift.giftCount);
		assertEquals(15000, gift.giftCost);
	}

	/** The gift screen from the menu, once the points and the first level's gifts are in. */
	private static Activity openWithGifts(String points) throws Exception {
		Activity redemption = open(R.id.gift_redemption_text_view, PersonalCenterGiftRedemptionActivity.class);
		waitText(redemption, R.id.available_points_text_view, points);
		final ViewPager gifts = (ViewPager) redemption.findViewById(R.id.view_pager);
		waitFor("the gifts", new Callable<Boolean>() {
			public Boolean call() {
				// The first level has exactly one gift, so a count of 1 means the pager is loaded.
				return gifts.getAdapter().getCount() == 1;
			}
		});
		return redemption;
	}

	/** The intent a tap on this view starts. */
	private static Intent startedBy(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Builds the address screen for one "Brand pen" at the given cost, using the extras the submit
	 * screen would pass.
	 */
	private static Activity addressFor(int cost) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterGiftAddressActivity.class)
				.putExtra("cost", cost).putExtra("count", 1).putExtra("giftName", "Brand pen");
		return Robolectric.buildActivity(PersonalCenterGiftAddressActivity.class, intent).setup().get();
	}

	private static void fillAndSend(Activity address) {
		((EditText) address.findViewById(R.id.receiverET)).setText("Ann Lee");
		((EditText) address.findViewById(R.id.addressET)).setText("1 Bottling Road");
		((EditText) address.findViewById(R.id.postcodeET)).setText("100000");
		((EditText) address.findViewById(R.id.telET)).setText("555-0100");
		// The fields are filled before the send is tapped, so the form's own input checks pass and
		// the order request is actually made.
		address.findViewById(R.id.mailBtn).performClick();
	}
}
