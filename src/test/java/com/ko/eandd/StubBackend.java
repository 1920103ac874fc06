package com.ko.eandd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: the stand-in started by StubListener, and the main looper driven until a condition holds. */
public final class StubBackend {

	private StubBackend() {
	}

	/** Puts the stand-in's store back to its data file (the server runs in the JVM's own class loader). */
	public static void reset() throws Exception {
		ClassLoader.getSystemClassLoader().loadClass("stubs.StubServer").getMethod("reset").invoke(null);
	}

	/** Runs the main looper until the condition holds, failing after 15 seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The next activity the app started, created and shown as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
