/*
 * Shared helpers for the Robolectric tests. They reset the stub server and the app's static state
 * between tests, drain queued services and activities the way the system would, and wait for
 * background HTTP threads and the main looper. reset is meant to run first in each test; settle,
 * answered and waitFor are then used to let responses land before asserting. Reflection reaches
 * the server through the system class loader, which is where it lives.
 */
package com.ko.eandd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;

import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test support: the stand-in started by StubListener, and the main looper driven until a condition holds. */
public final class StubBackend {

	private StubBackend() {
	}

	/**
	 * Puts the stand-in's store back to its data file (the server runs in the JVM's own class loader),
	 * and starts the app as a fresh process would: Robolectric keeps static fields from test to test,
	 * so the account store and the brand engine (which keeps the token it was built with) go.
	 */
	public static void reset() throws Exception {
		// a request still under way from the test before must not land in the new store
		settle();
		// Going through the system class loader reaches the running server's class rather than a
		// copy loaded by the test's own loader.
		ClassLoader.getSystemClassLoader().loadClass("stubs.StubServer").getMethod("reset").invoke(null);
		// Statics are cleared before waiting, so a task that finishes late cannot find the
		// previous test's account store.
		freshProcess();
		afterEarlierTasks();
	}

	/**
	 * Waits for the AsyncTasks already queued, the app-start InstallTask among them (AsyncTask.execute
	 * runs its tasks one at a time, in order): one from the test before would write its installation
	 * into this test's settings.
	 */
	public static void afterEarlierTasks() throws Exception {
		// AsyncTask.execute runs tasks serially, so this task's countDown only happens after every
		// earlier task has finished.
		final CountDownLatch done = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				done.countDown();
				return null;
			}
		}.execute();
		// Fails the test if earlier tasks have not finished within 15 seconds.
		assertTrue(done.await(15, TimeUnit.SECONDS));
	}

	/** Back with a draft asks before giving it up, and the screen stays; gives the question. */
	public static AlertDialog pressBackAndStay(Activity screen) {
		// Both down and up are sent, because a back press is handled as a full key press.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(question.isShowing());
		assertFalse(screen.isFinishing());
		return question;
	}

	/** Appends a row (a JSON object's text) to a table of the stand-in's store, as the back office would. */
	public static void addRow(String table, String row) throws Exception {
		// The private static "store" field is read reflectively from the server's class.
		Field field = ClassLoader.getSystemClassLoader().loadClass("stubs.StubServer").getDeclaredField("store");
		field.setAccessible(true);
		Object store = field.get(null);
		// JSONObject is loaded through the store's own class loader, so the argument type matches
		// the one in add's signature.
		Class<?> json = store.getClass().getClassLoader().loadClass("org.json.JSONObject");
		Method add = store.getClass().getDeclaredMethod("add", String.class, json);
		add.setAccessible(true);
		add.invoke(store, table, json.getConstructor(String.class).newInstance(row));
	}

	private static void freshProcess() throws Exception {
		// Only these two statics are nulled; any other static state is kept from test to test.
		for (Field field : new Field[] { AccountCache.class.getDeclaredField("accountSP"),
				KOApplication.class.getDeclaredField("brandHttpEngine") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Signed in as SignIn leaves it, in a fresh process (see reset); the store stays as it is. */
	public static void signIn(String id, String email, String token) throws Exception {
		freshProcess();
		Application app = RuntimeEnvironment.getApplication();
		AccountCache.setEmail(app, email);
		AccountCache.setDepartment(app, "Production");
		AccountCache.keepAccountId(app, id);
		AccountCache.keepAccessToken(app, token);
	}

	/** Runs the services the app started by action, as the system does. */
	@SuppressWarnings("unchecked")
	public static void startServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Drains the queue of started service intents; each is resolved through the package
		// manager to a class, then created and started with flags 0 and start id 1.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().startCommand(0, 1);
		}
	}

	/** Waits for the app's requests under way to be answered, and runs the main looper. */
	public static void settle() throws Exception {
		answered();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's requests under way to be answered, without showing the answers. */
	public static void answered() throws Exception {
		// Joins every thread named HttpEngine for up to 5 seconds each; a thread still running
		// after that is left behind and the method returns anyway.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("HttpEngine")) {
				thread.join(5000);
			}
		}
	}

	/** Runs the main looper until the condition holds, failing after 15 seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The looper is idled before each check, so callbacks posted by background threads can
			// update the views being tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// A short sleep lets background threads make progress between checks.
			Thread.sleep(20);
		}
	}

	/** The intent of the next activity the app started, which must be of the given type. */
	public static Intent started(Class<? extends Activity> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A null intent means no activity was started; the message shows what was started instead,
		// if anything.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " to start, got " + intent);
		}
		return intent;
	}

	/** The next activity the app started, created and shown as the system would. */
	public static <T extends Activity> T next(Class<T> expected) throws Exception {
		return Robolectric.buildActivity(expected, started(expected)).setup().get();
	}

	/** The next activity the app starts, once a background task has started it. */
	public static <T extends Activity> T nextStarted(Class<T> expected) throws Exception {
		waitFor(expected.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so next can then consume it through started.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return next(expected);
	}

	/** A brand route's answer straight from the stand-in. */
	public static String get(String path) throws Exception {
		// The URL is the eandd.rootUrl property plus "ed/" plus the path; the \A delimiter makes
		// next return the whole body as one token.
		java.util.Scanner in = new java.util.Scanner(new java.net.URL(System.getProperty("eandd.rootUrl") + "ed/" + path)
				.openStream(), "UTF-8").useDelimiter("\\A");
		String body = in.next();
		in.close();
		return body;
	}
}
