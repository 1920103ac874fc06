/*
 * A JUnit run listener that brings up the stub server on a port it picks itself and publishes its
 * address as system properties.
 */
package com.ko.eandd;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.StubServer;

/**
 * Starts the stand-in back end in-process on a free port before any test runs, and points the
 * app's back-end roots (Java system properties) at it, before the app's classes read them.
 */
public class StubListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		// Port 0 lets the server take any free port.
		StubServer.start(0);
		// Runs after start, so the published roots include the chosen port.
		StubServer.setSystemProperties();
	}
}
