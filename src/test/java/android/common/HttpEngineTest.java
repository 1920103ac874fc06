/*
 * Drives HttpEngine.invokeAsync against a JDK HttpServer on a free local port, recording each
 * request the server sees and each callback the engine makes. The reply status and body are fields
 * that tests change between calls. setUp opens the HTTP cache database before each test.
 * awaitEvents pumps Robolectric's main looper so that callbacks posted to the UI thread are
 * delivered. The tests cover URL joining, the AccessToken header, how each invoke type mixes cache
 * and server answers, and how failures and 401 replies are reported.
 */
package android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {
	private HttpServer _server;
	private String _root;
	/** Each request as "METHOD path token body". */
	private final List<String> _requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile because the handler runs on the server's thread while the test thread changes these
	 * between calls.
	 */
	private volatile int _status = 200;
	private volatile String _reply = "{\"Code\":0,\"Description\":\"ok\"}";

	/** Each callback as "success|failure cache|server Description", in order. */
	private final List<String> _events = Collections.synchronizedList(new ArrayList<String>());
	private final HttpEngineCallback _callback = new HttpEngineCallback() {
		@Override
		public void handleSuccess(HttpInvokeItem item, boolean isCache) {
			// off-ui is appended when the callback did not run on the main looper, which shows
			// whether the UI-thread flag was honoured.
			_events.add("success " + (isCache ? "cache " : "server ") + ((TestItem) item).getOutput().description
					+ (Looper.myLooper() == Looper.getMainLooper() ? "" : " off-ui"));
		}

		@Override
		public void handleFailure(HttpInvokeItem item, boolean isCache) {
			_events.add("failure " + (isCache ? "cache" : "server"));
		}
	};

	static class TestItem extends HttpInvokeItem {
		TestItem(String url, String method, String body) {
			setRelativeUrl(url);
			if (method != null) {
				setMethod(method);
			}
			setRequestBody(body);
		}

		HttpInvokeItemStandardOutput getOutput() {
			// The engine fills the result object, and here it is read as the standard output
			// parsed from the server's Code and Description.
			return (HttpInvokeItemStandardOutput) getResultObject();
		}
	}

	@Before
	public void setUp() throws Exception {
		HttpCacheDb.init(RuntimeEnvironment.getApplication());
		// Port 0 lets the OS pick a free port, and _root is built from the port actually bound,
		// with a /root prefix that every request path must keep.
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The body is read even for GET, so every record has four space-separated parts:
				// an empty body leaves a trailing space and a missing header prints null.
				String body = StreamUtility.readStream(exchange.getRequestBody());
				_requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ exchange.getRequestHeaders().getFirst("AccessToken") + " " + body);
				byte[] bytes = _reply.getBytes("UTF-8");
				exchange.sendResponseHeaders(_status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		_server.start();
		_root = "http://127.0.0.1:" + _server.getAddress().getPort() + "/root";
	}

	@After
	public void tearDown() {
		_server.stop(0);
	}

	/** Runs the main looper until count callbacks have come, then a little longer for strays. */
	private void awaitEvents(int count) throws InterruptedException {
		// Waits at most ten seconds, idling the main looper on each pass to deliver callbacks
		// posted to it; the 20 further passes of about 10 ms let any unexpected extra callback
		// appear, so exact-list assertions would catch it.
		long deadline = System.currentTimeMillis() + 10000;
		while (_events.size() < count && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private List<String> invoke(HttpEngine engine, HttpInvokeItem item, int invokeType, int expectedEvents)
			throws InterruptedException {
		// Cleared first so that the returned copy holds only this call's callbacks.
		_events.clear();
		engine.invokeAsync(item, invokeType, true, _callback);
		awaitEvents(expectedEvents);
		return new ArrayList<String>(_events);
	}

	@Test
	public void getAndPostReachTheServerWithTokenAndBody() throws Exception {
		HttpEngine engine = new HttpEngine(_root, "token1", null);
		// Both a leading slash ("/Items") and none ("Items/Add") end up as /root/... in the
		// recorded requests, so exactly one slash joins root and path.
		assertEquals("[success server ok]", invoke(engine, new TestItem("/Items?start=0", null, null), 3, 1).toString());
		assertEquals("[success server ok]", invoke(engine, new TestItem("Items/Add", "POST", "{\"A\":1}"), 3, 1).toString());

		// A root ending in a slash and no token: the request is recorded with a null AccessToken,
		// and with false for the UI-thread flag the callback arrives off the main looper.
		HttpEngine anonymous = new HttpEngine(_root + "/", null, null);
		_events.clear();
		anonymous.invokeAsync(new TestItem("Ping", null, null), 3, false, _callback);
		awaitEvents(1);
		assertEquals("[success server ok off-ui]", _events.toString());

		assertEquals("[GET /root/Items?start=0 token1 , POST /root/Items/Add token1 {\"A\":1}, GET /root/Ping null ]",
				_requests.toString());
	}

	@Test
	public void invokeTypesDecideWhatTheCacheAnswers() throws Exception {
		HttpEngine engine = new HttpEngine(_root, null, null);
		_reply = "{\"Code\":0,\"Description\":\"v1\"}";

		// Type 2 reads only the cache, so it fails before anything is stored and makes no request.
		// Type 3 asks the server and stores the reply. Types 2 and 1 then answer from the cache
		// while the request count stays at 1.
		assertEquals("[failure cache]", invoke(engine, new TestItem("Data", "POST", "q1"), 2, 1).toString());
		assertEquals(0, _requests.size());
		assertEquals("[success server v1]", invoke(engine, new TestItem("Data", "POST", "q1"), 3, 1).toString());
		assertEquals("[success cache v1]", invoke(engine, new TestItem("Data", "POST", "q1"), 2, 1).toString());
		assertEquals("[success cache v1]", invoke(engine, new TestItem("Data", "POST", "q1"), 1, 1).toString());
		assertEquals(1, _requests.size());
		// The body is part of the key.
		assertEquals("[failure cache]", invoke(engine, new TestItem("Data", "POST", "q2"), 2, 1).toString());

		// Type 0 reports the cached value first and then the server's, making the second request.
		assertEquals("[success cache v1, success server v1]",
				invoke(engine, new TestItem("Data", "POST", "q1"), 0, 2).toString());
		// Type 4 also asks the server, since the count reaches 3, but reports only the cached
		// answer while the reply matches it.
		assertEquals("[success cache v1]", invoke(engine, new TestItem("Data", "POST", "q1"), 4, 1).toString());
		assertEquals(3, _requests.size());

		_reply = "{\"Code\":0,\"Description\":\"v2\"}";
		// When the reply differs, type 4 adds a server callback and the cache is updated to v2.
		assertEquals("[success cache v1, success server v2]",
				invoke(engine, new TestItem("Data", "POST", "q1"), 4, 2).toString());
		assertEquals("[success cache v2]", invoke(engine, new TestItem("Data", "POST", "q1"), 2, 1).toString());
	}

	@Test
	public void errorStatusesFailOrGoToTheAuthorizationListener() throws Exception {
		_status = 500;
		HttpEngine engine = new HttpEngine(_root, "old", null);
		// A 500 status and a 200 reply that is not JSON both fail on the server path.
		assertEquals("[failure server]", invoke(engine, new TestItem("Data", null, null), 3, 1).toString());
		_status = 200;
		_reply = "not json";
		assertEquals("[failure server]", invoke(engine, new TestItem("Data", null, null), 3, 1).toString());
		// An unreadable reply is not cached.
		assertEquals("[failure cache]", invoke(engine, new TestItem("Data", null, null), 2, 1).toString());

		_status = 401;
		// Without an authorization listener, a 401 is reported as an ordinary failure.
		assertEquals("[failure server]", invoke(engine, new TestItem("Data", null, null), 3, 1).toString());

		final List<Object> told = Collections.synchronizedList(new ArrayList<Object>());
		HttpEngine listened = new HttpEngine(_root, "old", new AuthorizationFailedListener() {
			@Override
			public void onAuthorizationFailed(HttpEngine httpEngine, HttpInvokeContext context) {
				told.add(httpEngine);
				told.add(context);
			}
		});
		TestItem item = new TestItem("Data", null, null);
		_events.clear();
		// With a listener, a 401 produces no callback. Instead the listener gets the engine and a
		// context holding the item, invoke type, UI-thread flag and callback, and the item is left
		// without a result.
		listened.invokeAsync(item, 0, true, _callback);
		long deadline = System.currentTimeMillis() + 10000;
		// The listener is reached without idling the looper, so a plain wait suffices;
		// awaitEvents(0) then only gives stray callbacks a chance to show.
		while (told.isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		awaitEvents(0);
		assertEquals("[]", _events.toString());
		assertSame(listened, told.get(0));
		HttpInvokeContext context = (HttpInvokeContext) told.get(1);
		assertSame(item, context.item);
		assertEquals(0, context.invokeType);
		assertTrue(context.isCallbackOnUIThread);
		assertSame(_callback, context.callback);
		assertNull(item.getOutput());
	}
}
