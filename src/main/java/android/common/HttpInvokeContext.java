/*
 * Bundles one request's settings. The fields are public and final and are set once in the
 * constructor.
 */
package android.common;

/**
 * The arguments of an invokeAsync call, handed to the AuthorizationFailedListener so it can
 * invoke again.
 */
public class HttpInvokeContext {
	public final HttpInvokeItem item;
	/**
	 * Holds an HttpInvokeType code, which HttpEngine compares with ==.
	 */
	public final int invokeType;
	public final boolean isCallbackOnUIThread;
	public final HttpEngineCallback callback;

	public HttpInvokeContext(HttpInvokeItem item, int invokeType, boolean isCallbackOnUIThread, HttpEngineCallback callback) {
		this.item = item;
		this.invokeType = invokeType;
		this.isCallbackOnUIThread = isCallbackOnUIThread;
		this.callback = callback;
	}
}
