/*
 * Shadows ContextImpl so that service intents are checked according to the app's own target SDK.
 */
package com.ko.eandd;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host part: Robolectric refuses every implicit service intent, while Android refuses them only for
 * apps that target API 21 or later. This app targets 19 and starts its services by action, as
 * Android then allows.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// Read from the running application on every call, so changing the manifest's target
		// changes the behaviour without editing this class.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
			super.validateServiceIntent(service);
		}
	}
}
