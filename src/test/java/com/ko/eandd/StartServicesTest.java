/*
 * Tests what the app does at start-up under Robolectric: it registers the install, runs the
 * notification poller, and lets KOService prune offline data. Every test starts with
 * StubBackend.reset, so the stub server's store, the static caches and any AsyncTask queued by an
 * earlier test cannot leak in. Tests that need services first set up an activity, which queues
 * them as started intents, and then run them with StubBackend.startServices. Time passing is
 * simulated by idling the main looper for days.
 */
package com.ko.eandd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.common.Guid;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.infrastructure.PlanetConfiguration;
import android.os.Looper;

import com.ko.OfflineData;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.notification.NotificationService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7 to 9: the notification poller, KOService's offline-data housekeeping, the install at start. */
@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {

	private static final String ANN_ID = "80d4828b67535386bfdb18faaa4ee643";
	/**
	 * One day in milliseconds, 86,400,000, so 8 * DAY is 691,200,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private Application app;

	@Before
	public void setUp() throws Exception {
		// This must come first: it waits for the app-start InstallTask whose settings the first
		// test reads.
		StubBackend.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theAppRegistersItsInstallAtStart() throws Exception {
		// StubBackend.reset has waited for the app-start InstallTask
		SharedPreferences planet = app.getSharedPreferences("planetConfig", 0);
		// Both ids must have been written by the install; comparing with Guid.empty shows they
		// were generated and not left unset.
		assertNotEquals(Guid.empty, Guid.parse(planet.getString("PlanetClientInstallationId", "")));
		assertNotEquals(Guid.empty, Guid.parse(planet.getString("PlanetDeviceId", "")));
	}

	@Test
	public void thePollerShowsTheNewestNotificationWhileTheAppIsInTheBackground() throws Exception {
		// The account must exist before the activity starts the poller, or the poller has nobody
		// to ask for.
		annInstalled();
		// Setting up the activity queues the services it starts; startServices below then creates
		// and starts them.
		Robolectric.buildActivity(HomeActivity.class).setup();
		StubBackend.startServices();
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs the main looper every 20 ms until something is posted, failing after 15 seconds.
		StubBackend.waitFor("a notification", new Callable<Boolean>() {
			public Boolean call() {
				return !shadowOf(manager).getAllNotifications().isEmpty();
			}
		});
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Bob Wang sent you a letter", shown.tickerText.toString());
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void thePollerStopsWithTheService() throws Exception {
		annInstalled();
		// The service is created and destroyed at once, so any poller it started must stop with
		// it.
		Robolectric.buildService(NotificationService.class).create().destroy();
		// a running poller asks after a second and shows the letter's notification
		Thread.sleep(3000);
		// Joins the HttpEngine threads and runs the looper, so a reply that arrived late would
		// have posted by now.
		StubBackend.settle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void koServiceDropsOfflineDataOlderThanAWeek() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup();
		StubBackend.startServices();
		OfflineData.setString("fresh", "1");
		OfflineData.setString("old", "2");
		// Moves the "old" row back by 8 days counted in seconds (691,200), past the one-week
		// limit, while "fresh" keeps its current time.
		OfflineData.db.execSQL("UPDATE Cache SET DateTime = DateTime - ? WHERE Key = ?", new Object[] { 8 * 24 * 3600, "old" });
		// Seven simulated days give KOService's scheduled housekeeping time to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(7));
		assertEquals("1", OfflineData.getString("fresh"));
		assertEquals("", OfflineData.getString("old"));
	}

	@Test
	public void koServiceClearsOfflineDataWhenNotStartedForAWeek() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup();
		StubBackend.startServices();
		OfflineData.setString("fresh", "1");
		// Pretends the service last started 8 days ago; commit writes synchronously, so KOService
		// reads the new value.
		app.getSharedPreferences("config", 0).edit().putLong("DetonatedTime", System.currentTimeMillis() - 8 * DAY).commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(7));
		// Even the row written just now is gone, so the whole store was cleared rather than only
		// old rows.
		assertEquals("", OfflineData.getString("fresh"));
	}

	@Test
	public void offlineDataClosesItsDatabase() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup();
		StubBackend.startServices();
		((SQLiteOpenHelper) OfflineData.helper).close();
		// Closing through the helper must close the same handle that OfflineData.db exposes.
		assertFalse(OfflineData.db.isOpen());
	}

	/** What SignIn keeps for ann once the install is registered (reset waits for it), her account id standing for the installation. */
	private void annInstalled() throws Exception {
		// The account id, the token and an installation id equal to the account id are all needed
		// before the poller asks the server.
		AccountCache.keepAccountId(app, ANN_ID);
		AccountCache.keepAccessToken(app, "0b097ca7f6393cc76540ca4d9b7c9836");
		PlanetConfiguration.setPlanetClientInstallationId(Guid.parse(ANN_ID));
	}
}
