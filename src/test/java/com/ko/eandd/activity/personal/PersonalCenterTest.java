/*
 * Walks the personal-centre screens through the real navigation, starting from Home's tab, against
 * StubBackend. It checks the profile, feedback, about, the points centre with its ranking, history
 * and rules, and the date range sent for a December total. Each test resets the backend and signs
 * in ANN first. The static helpers open, waitText, waitPoints and account are also imported by
 * GiftRedemptionTest. Backend work is asynchronous, so every check polls through
 * StubBackend.waitFor instead of asserting at once.
 */
package com.ko.eandd.activity.personal;

import static com.ko.eandd.StubBackend.get;
import static com.ko.eandd.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.eandd.AboutActivity;
import com.ko.eandd.FeedbackActivity;
import com.ko.eandd.HomeActivity;
import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.invokeitems.GetMyPointsInvokeItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 37 to 42: profile (signature, portrait), feedback, about, points centre, point history, point rules. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

	/**
	 * Account ids that GiftRedemptionTest imports statically as well.
	 */
	static final String ANN = "80d4828b67535386bfdb18faaa4ee643";
	static final String CARL = "74f0f8ef863a5f56b17c117b71de33a0";

	@Before
	public void setUp() throws Exception {
		StubBackend.reset();
		StubBackend.signIn(ANN, "ann@example.com", "0b63e6ed1bf65684a6822a4a8466db70");
	}

	@Test
	public void profileShowsPointsAndTheFirstSignatureEarnsItsRule() throws Exception {
		Activity profile = open(R.id.detail_profile_text_view, PersonalCenterDetailProfileActivity.class);
		waitText(profile, R.id.personal_name_text_view, "Ann Lee");
		waitText(profile, R.id.personal_available_score_text_view, "420");
		profile.findViewById(R.id.signature_text_view).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Night shift lead");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitText(profile, R.id.signature_text_view, "Night shift lead");
		// ANN starts at 420, so reaching 430 shows that the first signature earned its 10-point
		// rule.
		waitPoints(ANN, 430);
	}

	@Test
	public void firstPortraitIsCroppedUploadedAndEarnsItsRule() throws Exception {
		StubBackend.signIn(CARL, "carl@example.com", "54f7f66230735b63b3119f9cf93c2251");
		PersonalCenterDetailProfileActivity profile = open(R.id.detail_profile_text_view,
				PersonalCenterDetailProfileActivity.class);
		waitText(profile, R.id.personal_name_text_view, "Carl Zhou");
		// The photo option is chosen as a context-menu item, the way the portrait's long-press
		// menu would deliver it.
		profile.onContextItemSelected(new RoboMenuItem(R.id.takePhotoMenuItem));
		Intent camera = shadowOf(profile).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera hands its bitmap back in the "data" extra, and the profile must answer by
		// starting a crop.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(132, 132, Bitmap.Config.ARGB_8888)));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Only the cropped bitmap is uploaded, and that upload is what earns the points awaited
		// next.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(132, 132, Bitmap.Config.ARGB_8888)));
		waitPoints(CARL, 70);
		assertNotEquals("00000000000000000000000000000000", account(CARL).getString("Portrait"));
		assertEquals(profile.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsFiledWithTheEmail() throws Exception {
		Activity profile = open(R.id.detail_profile_text_view, PersonalCenterDetailProfileActivity.class);
		profile.findViewById(R.id.feed_back_button).performClick();
		final FeedbackActivity feedback = StubBackend.next(FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_edit_text)).setText("More vending machines. ");
		feedback.findViewById(R.id.submit_button).performClick();
		waitFor("the feedback to be sent", new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		JSONArray filed = new JSONArray(get("FeedbackFamilies/5935db3f5c264210a496e1e21934a021/Accounts/" + ANN + "/Feedbacks"));
		// The email is appended right after the typed text. The trailing space in the typed text
		// is what separates the two.
		assertEquals("More vending machines. ann@example.com", filed.getJSONObject(0).getString("Content"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		Activity profile = open(R.id.detail_profile_text_view, PersonalCenterDetailProfileActivity.class);
		profile.findViewById(R.id.about_button).performClick();
		Activity about = StubBackend.next(AboutActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.version_number_text_view)).getText().toString());
	}

	@Test
	public void pointCentreShowsPointsAndTheRanking() throws Exception {
		Activity centre = open(R.id.point_center_text_view, PersonalCenterPointCenterActivity.class);
		waitText(centre, R.id.personal_available_score_text_view, centre.getString(R.string.useable_score_) + 420);
		final ListView ranking = (ListView) centre.findViewById(R.id.list_view);
		// Every account in the backend is expected to appear in the ranking.
		final int accounts = new JSONArray(get("Accounts")).length();
		waitFor("the ranking", new Callable<Boolean>() {
			public Boolean call() {
				return ranking.getAdapter() != null && ranking.getAdapter().getCount() == accounts;
			}
		});
	}

	@Test
	public void rankingStopsAskingWhenNoMoreAccountsPass() throws Exception {
		// Nine more accounts of an excluded address: twelve ranked, three of them shown.
		for (int i = 0; i < 9; i++) {
			// These rows share an address that the ranking excludes, so they take ranking slots
			// but never show as rows.
			StubBackend.addRow("Accounts", "{\"Email\":\"team.one@vendor.example\",\"FullName\":\"Vendor " + i + "\"}");
		}
		Activity centre = open(R.id.point_center_text_view, PersonalCenterPointCenterActivity.class);
		final ListView ranking = (ListView) centre.findViewById(R.id.list_view);
		waitFor("the ranking", new Callable<Boolean>() {
			public Boolean call() {
				// Only three rows appear, so the page-by-page loading has to stop once a page
				// brings no more qualifying accounts.
				return ranking.getAdapter() != null && ranking.getAdapter().getCount() == 3;
			}
		});
	}

	@Test
	public void pointHistoryCoversTheWholeChosenDays() throws Exception {
		Activity centre = open(R.id.point_center_text_view, PersonalCenterPointCenterActivity.class);
		centre.findViewById(R.id.point_history_button).performClick();
		Activity history = StubBackend.next(PersonalCenterPointHistoryActivity.class);
		final ListView list = (ListView) history.findViewById(R.id.point_listview);
		waitFor("this month's changes", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Yesterday only: Ann redeemed a pen then; her other changes were two and forty days ago.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(history, R.id.fromTime, yesterday);
		pickDate(history, R.id.toTime, yesterday);
		history.findViewById(R.id.sure).performClick();
		waitFor("yesterday's changes", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		// The title of this history row is the bare gift name.
		assertEquals("Brand pen", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void pointRulesPageThroughEightRules() throws Exception {
		Activity centre = open(R.id.point_center_text_view, PersonalCenterPointCenterActivity.class);
		centre.findViewById(R.id.point_rule_button).performClick();
		Activity rules = StubBackend.next(PersonalCenterPointRuleActivity.class);
		ViewPager pager = (ViewPager) rules.findViewById(R.id.rulePager);
		assertEquals(8, pager.getAdapter().getCount());
		pager.setCurrentItem(7);
		// The current page's dot is drawn white and the rest black, so dot8 marks the eighth page.
		assertEquals(R.drawable.guid_white_dot, shadowOf(((ImageView) rules.findViewById(R.id.dot8)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.guid_black_dot, shadowOf(((ImageView) rules.findViewById(R.id.dot1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void decemberPointsRunToTheFirstOfJanuary() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Dates are formatted in the default zone, so it is pinned to UTC and restored in the
		// finally block; otherwise later tests would be affected.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			// The points centre's month total writes December's end as month 13, the profile as January of next year.
			String centre = relativeUrl(new GetMyPointsInvokeItem(ANN, "2025-12-01 00:00:00", "2025-13-01 00:00:00"));
			String profile = relativeUrl(new GetMyPointsInvokeItem(ANN, "2025-12-01 00:00:00", "2026-1-01 00:00:00"));
			assertEquals(profile, centre);
			assertEquals(true, centre.endsWith("fromDatetime=2025-12-01&toDatetime=2026-01-01"));
			// The centre's ranking asks for December up to the first of January.
			PersonalCenterPointCenterActivity ranking = open(R.id.point_center_text_view, PersonalCenterPointCenterActivity.class);
			// The private calendar field is set to mid-December so that getData builds the ranking
			// request for that month.
			Field calendar = PersonalCenterPointCenterActivity.class.getDeclaredField("calendar");
			calendar.setAccessible(true);
			calendar.set(ranking, new GregorianCalendar(2025, Calendar.DECEMBER, 15));
			Method getData = PersonalCenterPointCenterActivity.class.getDeclaredMethod("getData", int.class, int.class);
			getData.setAccessible(true);
			getData.invoke(ranking, 20, 0);
			waitFor("December's ranking", new Callable<Boolean>() {
				public Boolean call() {
					// The ranking request is found through its key in the HttpCache database. That
					// key spells fromDateTime with a capital T and keeps the month unpadded,
					// unlike the points item's URL.
					Cursor asked = RuntimeEnvironment.getApplication().openOrCreateDatabase("HttpCache", 0, null).rawQuery(
							"SELECT Key FROM HttpCache WHERE Key LIKE ?", new String[] { "%fromDateTime=2025-12-01&toDateTime=2026-1-01&%" });
					try {
						return asked.getCount() == 1;
					} finally {
						asked.close();
					}
				}
			});
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Opens a row of the personal-centre menu, reached from Home's tab. */
	static <T extends Activity> T open(int row, Class<T> type) throws Exception {
		// Each call builds a new HomeActivity. StubBackend.next then takes the activity started by
		// the previous tap.
		Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.personalCenterTab).performClick();
		StubBackend.next(PersonalCenterMenuActivity.class).findViewById(row).performClick();
		return StubBackend.next(type);
	}

	static void waitText(final Activity activity, final int id, final String text) throws Exception {
		// The expected text doubles as the wait's description.
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		});
	}

	static void waitPoints(final String account, final int points) throws Exception {
		waitFor(points + " points", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Reads the stored account each time, so the wait sees the backend's value and not
				// a screen's copy.
				return account(account).getInt("Points") == points;
			}
		});
	}

	static JSONObject account(String id) throws Exception {
		return new JSONObject(get("Accounts/" + id));
	}


	private static void pickDate(Activity activity, int id, Calendar date) {
		activity.findViewById(id).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		// Confirming the dialog posts the date to the screen, so the main looper is idled to run
		// that update before the next step.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String relativeUrl(Object item) throws Exception {
		// getRelativeUrl is declared on HttpInvokeItem and not visible here, so it is made
		// accessible and invoked reflectively.
		Method m = android.common.HttpInvokeItem.class.getDeclaredMethod("getRelativeUrl");
		m.setAccessible(true);
		return (String) m.invoke(item);
	}
}
