/*
 * Each call reports one answer. A type that reads the cache and then the server may call it twice
 * for the same item.
 */
package android.common;

/**
 * Told the outcome of HttpEngine.invokeAsync; isCache marks the answer that came from the cache.
 */
public interface HttpEngineCallback {
	void handleSuccess(HttpInvokeItem item, boolean isCache);

	void handleFailure(HttpInvokeItem item, boolean isCache);
}
