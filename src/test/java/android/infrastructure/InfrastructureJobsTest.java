/*
 * Exercises the infrastructure services against a local backend that StubBackend resets before
 * each test. These are installing and upgrading the client, refreshing installations and fetching
 * an access token, the notification poller, and the image and audio services, which download once
 * and then serve from a local cache. Robolectric supplies the application, the notification
 * manager and a main looper that the tests idle by hand.
 */
package android.infrastructure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.common.Guid;
import android.common.StorageUtility;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.configuration.Urls;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNotificationManager;

/** L8: PlanetService's calls, its NotificationService, ImageService and AudioService against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfrastructureJobsTest {
	private Application _app;

	@Before
	public void setUp() throws Exception {
		StubBackend.reset();
		_app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void planetServiceInstallsUpgradesUpdatesAndAuthenticates() throws Exception {
		// InstallApp stores new installation and device ids. Upgrade replaces the installation id
		// while keeping the device id, which is what the two following assertions tell apart.
		PlanetService.InstallApp(_app, R.raw.channel);
		Guid installation = PlanetConfiguration.getPlanetClientInstallationId();
		Guid device = PlanetConfiguration.getPlanetDeviceId();
		assertFalse(installation.isEmpty());
		assertFalse(device.isEmpty());

		PlanetService.Upgrade(_app, R.raw.channel);
		assertNotEquals(installation, PlanetConfiguration.getPlanetClientInstallationId());
		assertEquals(device, PlanetConfiguration.getPlanetDeviceId());

		// The installation update is expected to return 0. getAccessToken, given the device id in
		// its map, returns a token that parses as a non-empty Guid and is also saved in
		// PlanetConfiguration.
		assertEquals(0, PlanetService.ClientInstallationsUpdate());
		Map<String, Object> runOn = new HashMap<String, Object>();
		runOn.put("DeviceId", device);
		String token = PlanetService.getAccessToken(runOn);
		assertFalse(Guid.parse(token).isEmpty());
		assertEquals(token, PlanetConfiguration.getAccessToken());
	}

	@Test
	public void notificationServiceAuthenticatesAfterA401AndShowsTheNotification() throws Exception {
		// as SignIn does, the installation is the account (Ann has a letter notification in the data file)
		PlanetConfiguration.setPlanetClientInstallationId(Guid.parse("80d4828b67535386bfdb18faaa4ee643"));
		// commit() writes at once, so the service sees a poll interval of 1 when it is created.
		_app.getSharedPreferences("NotificationConfig", Context.MODE_PRIVATE).edit().putInt("NotificationPollInterval", 1).commit();
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
		NotificationService service = controller.get();
		// The second argument is the notification id that getNotification(7) looks up below.
		service.initialize("com.ko.eandd.WelcomeActivity", 7);
		final ShadowNotificationManager manager = shadowOf((NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE));
		try {
			StubBackend.waitFor("the notification", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return manager.size() > 0;
				}
			});
			assertEquals("Bob Wang sent you a letter", manager.getNotification(7).tickerText.toString());
			// The stored access token is no longer the empty Guid, so the service authenticated
			// after the 401 before fetching.
			assertFalse(Guid.empty.toString().equals(PlanetConfiguration.getAccessToken()));
		} finally {
			controller.destroy();
		}
		// once destroyed, the service polls no more
		StubBackend.addRow("Notifications", "{\"Id\":\"" + Guid.newGuid() + "\",\"InstallationId\":\"80d4828b67535386bfdb18faaa4ee643\","
				+ "\"TicketText\":\"Carl sent you a letter\",\"CreatedDate\":\"now\"}");
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		StubBackend.settle();
		assertEquals("Bob Wang sent you a letter", manager.getNotification(7).tickerText.toString());
	}

	@Test
	public void imageServiceDownloadsOnceThenServesFromItsCache() throws Exception {
		// a missing or unreadable cache file decodes to null, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ImageService images = new ImageService(_app, Urls.imageServiceRootUrl);
		Guid id = Guid.parse("0fc31a1678b653038ef266379147114a");
		// Before any download the cache answers null. getBitmap fetches from the server, and a
		// second cache read then succeeds at the requested 100 by 80 size.
		assertNull(images.getBitmapFromCache(id, 3, 100, 80, "jpg"));
		Bitmap bitmap = images.getBitmap(id, 3, 100, 80, "jpg");
		assertEquals(100, bitmap.getWidth());
		assertEquals(80, images.getBitmapFromCache(id, 3, 100, 80, "jpg").getHeight());
		// type 5 is the original, always named _5_1_1
		assertEquals(320, images.getBitmap(images.getImageUrl(id, 5, 640, 480, "png")).getWidth());
		// an image the server does not have (404) is a miss
		Guid missing = Guid.newGuid();
		assertNull(images.getBitmap(missing, 3, 100, 80, "jpg"));
		assertNull(images.getBitmap(images.getImageUrl(missing, 5, 640, 480, "png")));

		// afterEarlierTasks runs between building this service and fetching, so anything queued
		// before the fetch has finished.
		ImageService queried = new ImageService(_app, Urls.imageServiceRootUrl, "koed");
		StubBackend.afterEarlierTasks();
		assertNotNull(queried.getBitmap(id, 2, 64, 64, "jpg"));
	}

	@Test
	public void audioServiceDownloadsOnceThenServesFromItsCache() throws Exception {
		Guid id = Guid.newGuid();
		byte[] audio = "not really audio".getBytes("UTF-8");
		// The file is put on the server first. getOutputStream turns the request into a POST to
		// the Management Add path, and empty Guids fill the two leading path segments.
		HttpURLConnection upload = (HttpURLConnection) new URL(Urls.videoRootUrl + "/" + Guid.empty + "/" + Guid.empty
				+ "/Management/" + id + "/Add").openConnection();
		upload.setDoOutput(true);
		OutputStream out = upload.getOutputStream();
		out.write(audio);
		out.close();
		assertEquals(200, upload.getResponseCode());

		AudioService audioService = new AudioService(_app, Urls.videoRootUrl);
		// isAudioDown stays false until getAudioPath downloads the file. The returned path holds
		// exactly the uploaded bytes, and clearCache removes the file again.
		assertFalse(audioService.isAudioDown(id, 1, 30, "mp3"));
		String path = audioService.getAudioPath(id, 1, 30, "mp3");
		assertArrayEquals(audio, StorageUtility.getFileBytes(path));
		assertTrue(audioService.isAudioDown(id, 1, 30, "mp3"));
		audioService.clearCache();
		assertFalse(audioService.isAudioDown(id, 1, 30, "mp3"));
		// a file the server does not have (404) fails the download
		assertThrows(IOException.class, new ThrowingRunnable() {
			@Override
			public void run() throws Throwable {
				new AudioService(_app, Urls.videoRootUrl).getAudioPath(Guid.newGuid(), 1, 30, "mp3");
			}
		});
		// Unlike the image service's, this constructor's extra string leaves the audio URL
		// unchanged.
		assertEquals(audioService.getAudioUrl(id, 1, 30, "mp3"),
				new AudioService(_app, Urls.videoRootUrl, "koed").getAudioUrl(id, 1, 30, "mp3"));
	}
}
