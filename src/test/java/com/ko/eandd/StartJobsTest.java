/*
 * Drives the app's first screens through Robolectric against StubBackend, which setUp resets
 * before each test so that a registered account, a changed password or the captcha sequence does
 * not leak between tests. Tests build activities, type into views and click. Because sign-in,
 * registration and configuration answers arrive off the main thread, the tests then wait through
 * StubBackend.waitFor, next or nextStarted instead of asserting at once. Results are read from
 * dialogs, toasts, AccountCache, shared preferences and the HttpCache database, and some tests
 * call AccountManager directly to check what the back end now holds.
 */
package com.ko.eandd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ko.AccountInfo;
import com.ko.AccountManager;
import com.ko.AccountManagerResult;
import com.ko.KOService;
import com.ko.eandd.activity.box.BoxMenuActivity;
import com.ko.eandd.activity.personal.PersonalCenterMenuActivity;
import com.ko.eandd.activity.personal.PersonalCenterModifyPasswordActivity;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.configuration.Guids;
import com.ko.eandd.configuration.Urls;
import com.ko.eandd.utilities.AmsText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 6: first-run guide, sign in, forgotten password, register, change password, home; the account client's own calls. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * Hex id without dashes, compared with AccountCache's id once the dashes are removed.
	 */
	private static final String ANN_ID = "80d4828b67535386bfdb18faaa4ee643";

	private Application app;

	@Before
	public void setUp() throws Exception {
		StubBackend.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstRunShowsTheGuideOnceThenSignIn() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The welcome screen moves on only after looper time has passed, hence the idle before
		// asking for the guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GuideActivity guide = StubBackend.next(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		// Jumps to page 5 without animation; the test treats it as the last page, where a further
		// swipe to the left finishes the guide.
		pager.setCurrentItem(5, false);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		float x = pager.getWidth() - 10;
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
		// After a 20-pixel move the guide must still be open; only the 300-pixel drag that ends in
		// ACTION_UP finishes it.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x - 20, 100, 0));
		assertFalse(guide.isFinishing());
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x - 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x - 300, 100, 0));
		assertTrue(guide.isFinishing());
		StubBackend.next(LoginActivity.class);

		// A second welcome goes straight to sign in, so the first run must have recorded that the
		// guide was seen.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StubBackend.next(LoginActivity.class);
	}

	@Test
	public void signInSavesTheAccountAndOpensHome() throws Exception {
		// signIn only types and clicks; nextStarted waits for HomeActivity before the cache is
		// read.
		LoginActivity login = signIn("ann@example.com", "ann123");
		StubBackend.nextStarted(HomeActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("ann@example.com", AccountCache.getEmail(app));
		assertEquals("Production", AccountCache.getDepartment(app));
		// AccountCache returns a Guid whose text has dashes; removing them lets it be compared
		// with the constant.
		assertEquals(ANN_ID, AccountCache.getAccountId(app).toString().replace("-", ""));
		assertEquals("0b097ca7f6393cc76540ca4d9b7c9836", AccountCache.getAccessToken(app));
		assertEquals("0b097ca7f6393cc76540ca4d9b7c9836", KOService.getAccessToken());
		// The avatar arrives after sign-in has already finished, so it is polled rather than
		// asserted at once.
		StubBackend.waitFor("the avatar", new Callable<Boolean>() {
			public Boolean call() {
				return "8b0cb791341a54839b17aa0657d996d6".equals(AccountCache.getAvatar(app).toString().replace("-", ""));
			}
		});
	}

	@Test
	public void aRememberedPasswordIsKeptOnlyOnceRightAndForgottenWhenUnticked() throws Exception {
		// The remembered password lives in the private preferences file named password, under the
		// key password.
		final SharedPreferences saved = app.getSharedPreferences("password", Activity.MODE_PRIVATE);
		final LoginActivity wrong = login();
		// Remember-password is ticked before a failing attempt, so nothing may be saved until a
		// sign-in succeeds.
		wrong.findViewById(R.id.remember_password).performClick();
		type(wrong, R.id.emailEdit, "ann@example.com");
		type(wrong, R.id.pwdEdit, "wrong");
		wrong.findViewById(R.id.loginBtn).performClick();
		// The sign-in button is disabled while a request runs; its re-enabling shows the answer
		// has been handled.
		StubBackend.waitFor("the form back", new Callable<Boolean>() {
			public Boolean call() {
				return wrong.findViewById(R.id.loginBtn).isEnabled();
			}
		});
		assertNull(saved.getString("password", null));
		type(wrong, R.id.pwdEdit, "ann123");
		wrong.findViewById(R.id.loginBtn).performClick();
		StubBackend.nextStarted(HomeActivity.class);
		assertEquals("ann123", saved.getString("password", null));

		// the login screen again, its service still running (not the notification poller home started)
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The new screen fills in the saved password; clicking the box then unticks it, so the
		// next success must remove the saved value.
		assertEquals("ann123", ((EditText) again.findViewById(R.id.pwdEdit)).getText().toString());
		again.findViewById(R.id.remember_password).performClick();
		again.findViewById(R.id.loginBtn).performClick();
		StubBackend.nextStarted(HomeActivity.class);
		assertNull(saved.getString("password", null));
	}

	@Test
	public void signInWithAWrongPasswordShowsTheCodesMessage() throws Exception {
		// A wrong password keeps the screen: the message is the AmsText string for the service's
		// answer, and no activity starts.
		final LoginActivity login = signIn("ann@example.com", "wrong");
		StubBackend.waitFor("the form back", new Callable<Boolean>() {
			public Boolean call() {
				return login.findViewById(R.id.loginBtn).isEnabled();
			}
		});
		assertEquals(AmsText.getString(login, "SignInIncorrectPassword"), dialogMessage());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anEmptyEmailIsRefused() throws Exception {
		// An empty email is refused before any request, so the dialog is there at once and the
		// button stays enabled.
		LoginActivity login = signIn("", "ann123");
		assertEquals(login.getString(R.string.imput_num_pwd), dialogMessage());
		assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
	}

	@Test
	public void aForgottenPasswordIsSentToTheEmail() throws Exception {
		LoginActivity login = login();
		type(login, R.id.emailEdit, "bob@example.com");
		login.findViewById(R.id.fetchPasswordBtn).performClick();
		// Confirms the dialog that asks whether to send the password; only after that is the
		// request made.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final String sent = AmsText.getString(login, "ForgetPasswordSuccess");
		StubBackend.waitFor("the answer", new Callable<Boolean>() {
			public Boolean call() {
				return sent.equals(dialogMessage());
			}
		});
	}

	@Test
	public void registerWithCaptchaBottlerAndDepartment() throws Exception {
		LoginActivity login = login();
		login.findViewById(R.id.registerBtn).performClick();
		final RegisterActivity register = StubBackend.next(RegisterActivity.class);
		final Spinner groups = (Spinner) register.findViewById(R.id.bottlerGroupSpinner);
		final Spinner bottlers = (Spinner) register.findViewById(R.id.bottlerSpinner);
		final ImageView captcha = (ImageView) register.findViewById(R.id.imageView);
		// Groups, the first group's bottlers and the captcha image load separately, so all three
		// are awaited.
		StubBackend.waitFor("groups, bottlers and captcha", new Callable<Boolean>() {
			public Boolean call() {
				return groups.getAdapter() != null && bottlers.getAdapter() != null
						&& captcha.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals("North bottler", bottlers.getAdapter().getItem(0));
		// Choosing the second group reloads the bottler list, so its first item changes.
		groups.setSelection(1);
		StubBackend.waitFor("the south bottlers", new Callable<Boolean>() {
			public Boolean call() {
				return "South bottler".equals(bottlers.getAdapter().getItem(0));
			}
		});
		bottlers.setSelection(0);
		((Spinner) register.findViewById(R.id.departmentSpinner)).setSelection(2);
		// Lets the selection listeners run before the fields are typed.
		shadowOf(Looper.getMainLooper()).idle();
		type(register, R.id.editText, "dan@example.com");
		type(register, R.id.editText2, "dan123");
		type(register, R.id.editText3, "Dan");
		type(register, R.id.editText4, "Dan");
		type(register, R.id.editText5, "Driver");
		type(register, R.id.editText6, "555-0101");
		type(register, R.id.editText7, "555-0102");
		// the stand-in's first captcha after a reset reads 4821
		type(register, R.id.editText10, "4821");
		register.findViewById(R.id.button).performClick();
		StubBackend.waitFor("registered", new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});
		// Registration ends with result code 1; that result is handed to the login screen by hand,
		// which must then fill in the new email and show the success message.
		assertEquals(1, shadowOf(register).getResultCode());
		shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), 1, shadowOf(register).getResultIntent());
		assertEquals("dan@example.com", ((EditText) login.findViewById(R.id.emailEdit)).getText().toString());
		assertEquals(login.getString(R.string.register_success), dialogMessage());
		// A direct sign-in confirms that the chosen bottler and the department at index 2 were
		// stored.
		AccountInfo dan = AccountManager.signIn("dan@example.com", "dan123").getAccount();
		assertEquals("South bottler", dan.getBottler().getBottlerName());
		assertEquals("Sales", dan.getDepartment().getDepartmentName());
	}

	@Test
	public void registerKeepsNoBottlersOfAnEarlierGroupWhenTheLoadFails() throws Exception {
		login().findViewById(R.id.registerBtn).performClick();
		RegisterActivity register = StubBackend.next(RegisterActivity.class);
		final Spinner groups = (Spinner) register.findViewById(R.id.bottlerGroupSpinner);
		final Spinner bottlers = (Spinner) register.findViewById(R.id.bottlerSpinner);
		StubBackend.waitFor("the north bottlers", new Callable<Boolean>() {
			public Boolean call() {
				return groups.getAdapter() != null && bottlers.getAdapter() != null;
			}
		});
		// the account service can no longer be reached
		AccountManager.initialize("http://127.0.0.1:1", Guids.amsAppId);
		// finally restores the configured root, because AccountManager's setting is static and
		// would otherwise outlast this test even if the wait fails.
		try {
			groups.setSelection(1);
			StubBackend.waitFor("the failed load", new Callable<Boolean>() {
				public Boolean call() {
					// A failed load must clear the bottler spinner instead of keeping the first
					// group's list.
					return bottlers.getAdapter() == null;
				}
			});
		} finally {
			AccountManager.initialize(Urls.amsRootUrl, Guids.amsAppId);
		}
	}

	@Test
	public void registerChecksTheEmailWhenLeavingIt() throws Exception {
		login().findViewById(R.id.registerBtn).performClick();
		RegisterActivity register = StubBackend.next(RegisterActivity.class);
		EditText email = (EditText) register.findViewById(R.id.editText);
		// Moving focus from the email to the next field is what triggers the check; the email
		// entered is already registered.
		email.requestFocus();
		email.setText("ann@example.com");
		register.findViewById(R.id.editText2).requestFocus();
		final String taken = register.getString(R.string.email_exist);
		StubBackend.waitFor("the email check", new Callable<Boolean>() {
			public Boolean call() {
				return taken.equals(dialogMessage());
			}
		});
	}

	@Test
	public void signInThatMustChangeThePasswordOpensTheChange() throws Exception {
		// This account must change its password on sign-in, so the change screen opens instead of
		// home, with the old password already filled in.
		signIn("carl@example.com", "carl123");
		final PersonalCenterModifyPasswordActivity change = StubBackend.nextStarted(PersonalCenterModifyPasswordActivity.class);
		assertEquals("carl123", ((EditText) change.findViewById(R.id.oldPsdText)).getText().toString());
		type(change, R.id.newPwdText, "carl456");
		type(change, R.id.newPwdAgainText, "carl456");
		change.findViewById(R.id.change_password_submit).performClick();
		StubBackend.waitFor("changed", new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		});
		assertEquals(AmsText.getString(change, "ChangePasswordSuccess"), ShadowToast.getTextOfLatestToast());
		// Code 0 from a direct sign-in with the new password shows the change reached the back
		// end.
		assertEquals(0, AccountManager.signIn("carl@example.com", "carl456").getCode());
	}

	@Test
	public void changePasswordRefusesAWrongOldPasswordAndAMismatch() throws Exception {
		login();
		// Sets the cached email so the change screen acts for that account without a sign-in.
		AccountCache.setEmail(app, "bob@example.com");
		Robolectric.buildActivity(PersonalCenterMenuActivity.class).setup().get().findViewById(R.id.password_text_view).performClick();
		final PersonalCenterModifyPasswordActivity change = StubBackend.next(PersonalCenterModifyPasswordActivity.class);
		type(change, R.id.oldPsdText, "bob999");
		type(change, R.id.newPwdText, "bob456");
		type(change, R.id.newPwdAgainText, "bob457");
		change.findViewById(R.id.change_password_submit).performClick();
		// A mismatch is caught before any request, so the dialog can be checked at once.
		assertEquals(change.getString(R.string.enter_pwd_different), dialogMessage());
		type(change, R.id.newPwdAgainText, "bob456");
		change.findViewById(R.id.change_password_submit).performClick();
		final String wrong = AmsText.getString(change, "ChangePasswordIncorrectPassword");
		StubBackend.waitFor("the answer", new Callable<Boolean>() {
			public Boolean call() {
				return wrong.equals(dialogMessage());
			}
		});
		// After a wrong old password the screen stays open for another try.
		assertFalse(change.isFinishing());
	}

	@Test
	public void homeShowsBadgesOpensSectionsAndNoUpdateForTheSameVersion() throws Exception {
		// Puts a signed-in account in place so home opens without the login screen.
		StubBackend.signIn(ANN_ID, "ann@example.com", "0b097ca7f6393cc76540ca4d9b7c9836");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StubBackend.waitFor("badges and configurations", new Callable<Boolean>() {
			public Boolean call() {
				// Both the badge and the cached configurations must arrive before the test asserts
				// that no update dialog appeared; otherwise that check could pass too early.
				return home.findViewById(R.id.badgeNum).getVisibility() == View.VISIBLE && configurationsArrived();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", ((TextView) home.findViewById(R.id.badgeNum)).getText().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Home starts the notification service by action, which ShadowTargetSdkContextImpl lets
		// through.
		assertEquals("com.ko.eandd.service.notification", shadowOf(app).getNextStartedService().getAction());
		home.findViewById(R.id.boxTab).performClick();
		StubBackend.next(BoxMenuActivity.class);
	}

	@Test
	public void homeForcesAnUpdateWhenTheConfiguredVersionIsHigher() throws Exception {
		// the data file configures 1.0; this install is older
		HomeActivity home = homeAskingToUpdate("0.9");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The update dialog must not be cancelable; its positive button opens the download with
		// ACTION_VIEW and finishes home.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://downloads.example/eandd.apk", open.getDataString());
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeComparesVersionsPartByPartAndKeepsItsUpdateDialog() throws Exception {
		// 0.10.1 is older than the configured 1.0
		HomeActivity home = homeAskingToUpdate("0.10.1");
		// the screen holds the dialog it shows, so it is shown again after a rotation and goes with it
		assertSame(ShadowAlertDialog.getLatestAlertDialog(), shadowOf(home).getDialogById(1));

		// an answer that comes once the screen is closing shows nothing
		ShadowAlertDialog.reset();
		// Created but never resumed, then finished at once; settle lets the pending answer arrive
		// afterwards.
		Robolectric.buildActivity(HomeActivity.class).create().get().finish();
		StubBackend.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Ann's home on an install of the given version, once it has asked for the update. */
	private HomeActivity homeAskingToUpdate(String installedVersion) throws Exception {
		StubBackend.signIn(ANN_ID, "ann@example.com", "0b097ca7f6393cc76540ca4d9b7c9836");
		// Changes the installed versionName in Robolectric's package info before home is built, so
		// home sees the older version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installedVersion;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StubBackend.waitFor("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return home;
	}

	@Test
	public void theAccountClientSignsOutVerifiesAndFindsAccountsByEmail() throws Exception {
		// Starts the account service by action and lets it run, then points AccountManager at the
		// configured root.
		app.startService(new Intent("com.ko.eandd.service.KOService"));
		StubBackend.startServices();
		AccountManager.initialize(Urls.amsRootUrl, Guids.amsAppId);
		assertEquals("ann@example.com", AccountManager.signOut("ann@example.com").getAccount().getEmail());
		assertEquals(0, AccountManager.verifyAccount("bob@example.com").getCode());
		// An unregistered email yields code -2, where a registered one gives 0.
		assertEquals(-2, AccountManager.verifyAccount("nobody@example.com").getCode());
		// Unknown emails are dropped and the others keep the order they were asked in; an empty
		// request returns an empty list.
		ArrayList<AccountInfo> found = AccountManager.getAccountByEmail(
				new ArrayList<String>(Arrays.asList("ann@example.com", "nobody@example.com", "carl@example.com")));
		assertEquals(2, found.size());
		assertEquals("ann@example.com", found.get(0).getEmail());
		assertEquals("carl@example.com", found.get(1).getEmail());
		assertTrue(AccountManager.getAccountByEmail(new ArrayList<String>()).isEmpty());
		// an answer that is not the service's JSON (an error page, a cut-off account) is a failure
		assertEquals(AccountManagerResult.EXCEPTION_ERROR, new AccountManagerResult("<html>Server Error</html>").getCode());
		assertEquals(AccountManagerResult.EXCEPTION_ERROR, new AccountManagerResult("<html>Server Error</html>", true).getCode());
		// The outer JSON here is valid, so the failure comes from the account text inside
		// Description.
		assertEquals(AccountManagerResult.EXCEPTION_ERROR, new AccountManagerResult("{\"Code\":0,\"Description\":\"{\\\"Id\"}", true).getCode());
	}

	/** The login screen as the app opens it, with the service it starts running. */
	private LoginActivity login() throws Exception {
		// Building the login screen starts its service, and startServices runs it so that requests
		// get answers.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		StubBackend.startServices();
		return login;
	}

	/**
	 * Types and clicks without waiting; each caller waits for whatever the answer changes.
	 */
	private LoginActivity signIn(String email, String password) throws Exception {
		LoginActivity login = login();
		type(login, R.id.emailEdit, email);
		type(login, R.id.pwdEdit, password);
		login.findViewById(R.id.loginBtn).performClick();
		return login;
	}

	/**
	 * Looks in the app's HttpCache database for any cached key containing /Configurations, which
	 * shows that the configurations response arrived.
	 */
	private boolean configurationsArrived() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("HttpCache").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT Key FROM HttpCache WHERE Key LIKE ?", new String[] { "%/Configurations%" });
		boolean found = c.moveToFirst();
		c.close();
		db.close();
		return found;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * The latest dialog's message as text, or null when no dialog has been shown.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
