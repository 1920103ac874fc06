/*
 * Each invokeAsync starts its own thread, which wraps the arguments in an HttpInvokeContext and
 * runs invoke. invoke reads the cache, requests the server over HttpURLConnection, and reports
 * through callback. deliver turns reply text into an object with the item's deserializeResult, and
 * its success decides whether the reply is cached. On a 401 with a listener set, the listener
 * receives the engine and the context instead of any callback being made.
 */
package android.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

/**
 * Runs HttpInvokeItems against one root URL on a worker thread. The HttpInvokeType code decides
 * whether the cache (HttpCacheDb) answers first; every server reply the item can read is cached.
 */
public class HttpEngine {
	/**
	 * Twenty seconds in milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT_DEFAULT = 20 * 1000;

	private final String _baseUrl;
	private final String _accessToken;
	private final AuthorizationFailedListener _listener;

	public HttpEngine(String baseUrl, String accessToken, AuthorizationFailedListener listener) {
		_baseUrl = baseUrl;
		_accessToken = accessToken;
		_listener = listener;
	}

	public void invokeAsync(final HttpInvokeItem item, final int invokeType, final boolean isCallbackOnUIThread,
			final HttpEngineCallback callback) {
		// Every request gets a fresh thread with no pool or queue, so many calls run as many
		// concurrent connections.
		new Thread(new Runnable() {
			@Override
			public void run() {
				invoke(new HttpInvokeContext(item, invokeType, isCallbackOnUIThread, callback));
			}
		}, "HttpEngine").start();
	}

	/**
	 * Cache leg: types 0, 1, 2 and 4 answer from the cache when it holds a reply (nothing is said
	 * on a miss, except for type 2 which then fails). Server leg: types 0, 3 and 4, and 1 on a
	 * miss; type 4 skips the server callback when the reply equals the cached one.
	 */
	private void invoke(HttpInvokeContext context) {
		HttpInvokeItem item = context.item;
		String url = UrlUtility.combine(_baseUrl, item.getRelativeUrl());
		// The key uses the full URL, so the same relative URL under two roots is cached
		// separately.
		String key = HttpCacheDb.getKey(item.getMethod(), url, item.getRequestBody());

		String cached = null;
		// SERVER_ONLY skips the cache read entirely and leaves cached null.
		if (context.invokeType != HttpInvokeType.SERVER_ONLY) {
			cached = HttpCacheDb.get(key);
			if (cached != null) {
				// A hit is delivered at once, before any server request starts. This may be the
				// first of two callbacks for one item.
				deliver(context, cached, true);
			} else if (context.invokeType == HttpInvokeType.CACHE_ONLY) {
				// A CACHE_ONLY miss reports a failure that is flagged as a cache answer.
				callback(context, false, null, true);
			}
			// Example: CACHE_OR_SERVER with a hit stops here after one callback, while a miss goes
			// on to the server.
			if (context.invokeType == HttpInvokeType.CACHE_ONLY
					|| (context.invokeType == HttpInvokeType.CACHE_OR_SERVER && cached != null)) {
				return;
			}
		}

		String result;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_DEFAULT);
			connection.setReadTimeout(TIMEOUT_DEFAULT);
			connection.setRequestMethod(item.getMethod());
			// A null or empty token sends no AccessToken header.
			if (!TextUtils.isEmpty(_accessToken)) {
				connection.setRequestProperty("AccessToken", _accessToken);
			}
			// Every method except GET sends a body as UTF-8 JSON, and that body is empty when the
			// item's body is null.
			if (!"GET".equals(item.getMethod())) {
				byte[] body = (item.getRequestBody() == null ? "" : item.getRequestBody()).getBytes("UTF-8");
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}

			// getResponseCode sends the request and waits for the status line.
			int statusCode = connection.getResponseCode();
			// With no listener set, a 401 falls through to the non-200 failure below.
			if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED && _listener != null) {
				connection.disconnect();
				// The listener runs on this worker thread, and no callback follows.
				_listener.onAuthorizationFailed(this, context);
				return;
			}
			// Only 200 counts as success. A 201 or 204, for example, is reported as a failure and
			// is not cached.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				Logger.error("HttpInvokeEngine", MessageFormat.format(
						"Http response status code : {0} Url : {1} Method : {2}. Content {3}",
						String.valueOf(statusCode), url, item.getMethod(), item.getRequestBody()));
				callback(context, false, null, false);
				return;
			}

			InputStream inputStream = connection.getInputStream();
			result = StreamUtility.readStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			Logger.error("HttpInvokeEngine", "Request failed. Url : " + url, e);
			callback(context, false, null, false);
			return;
		}

		// When the reply is unchanged there is no second callback and no rewrite of the same
		// value. If there was no cache hit, cached is null, equals is false, and the reply is
		// delivered.
		if (context.invokeType == HttpInvokeType.CACHE_SERVER_SAME_RESULT_ONE_CALL && result.equals(cached)) {
			return;
		}
		// A reply that cannot be read gets a failure callback and is not cached, so an earlier
		// good reply stays in the cache.
		if (deliver(context, result, false)) {
			HttpCacheDb.set(key, result);
		}
	}

	/**
	 * Returns whether the item could read the reply; only such replies are cached.
	 */
	private boolean deliver(HttpInvokeContext context, String resultString, boolean isCache) {
		Object resultObject;
		try {
			resultObject = context.item.deserializeResult(resultString);
		} catch (Exception e) {
			Logger.error("HttpInvokeEngine", "Deserialize failed. Url : " + context.item.getRelativeUrl(), e);
			callback(context, false, null, isCache);
			return false;
		}
		callback(context, true, resultObject, isCache);
		return true;
	}

	/**
	 * The result object is stored just before handleSuccess runs, so a cache answer still waiting
	 * on the UI thread is not overwritten by the server answer. A failure leaves it as it was.
	 */
	private void callback(final HttpInvokeContext context, final boolean success, final Object resultObject,
			final boolean isCache) {
		// Without a callback nothing is stored on the item, but deliver still returns true and the
		// reply is cached.
		if (context.callback == null) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (success) {
					context.item.setResultObject(resultObject);
					context.callback.handleSuccess(context.item, isCache);
				} else {
					context.callback.handleFailure(context.item, isCache);
				}
			}
		};
		// For the UI thread, the work is posted to the main looper. Otherwise the callback runs
		// inline on the worker, so a cache callback finishes before the server request starts.
		if (context.isCallbackOnUIThread) {
			new Handler(Looper.getMainLooper()).post(runnable);
		} else {
			runnable.run();
		}
	}
}
