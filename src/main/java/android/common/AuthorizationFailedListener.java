/*
 * HttpEngine calls this instead of any callback when a request gets HTTP 401.
 */
package android.common;

public interface AuthorizationFailedListener {
	void onAuthorizationFailed(HttpEngine httpEngine, HttpInvokeContext context);
}
