/*
 * Repeatedly builds the activity named by the current intent, lets the main looper run five
 * seconds of queued and delayed work, and takes the next started activity, stopping when none was
 * started. The last activity's window is then drawn into a bitmap and written out as a PNG.
 */
package com.ko.eandd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host: Robolectric plays the device. The stand-in back end is already up
 * (StubListener). It opens the launcher activity named in the manifest, follows each activity the
 * app starts, and saves the screen it ends on as target/start.png. Not a test: run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity shown = null;
		while (intent != null) {
			// Class.forName on the intent's component lets any started activity be built by its
			// type; this unchecked cast is why the method suppresses the warning.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			shown = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("Showing " + type.getName());
			// Without this idle, work the screen posts for later would never run, and
			// getNextStartedActivity would miss the activities that work starts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			intent = shadowOf(app).getNextStartedActivity();
		}
		View root = shown.getWindow().getDecorView();
		// The decor view's laid-out size follows the @Config qualifiers, and NATIVE graphics mode
		// makes draw paint real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved the screen as " + file.getAbsolutePath());
	}
}
