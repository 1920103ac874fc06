/*
 * Stand-in (not part of the app) for the back ends the app calls and that cannot be had here:
 * the content service at content.example (brand "ed", "koedweibo", "koednotification",
 * "koedpointrule", the image service "is/koed", the video host "vh"), the image host
 * images.example ("is/app"), the upload host uploads.example, the platform API of PlanetService
 * (api.example) and the account sign-in service that com.ko.AccountManager calls.
 *
 * One JDK HttpServer on one port; the first path segment picks the service:
 *   /ed/...  /koedweibo/...  /koednotification/...  /koedpointrule/...  /is/...  /vh/...
 *   /ams/AccountManager/...  /planet/...
 * Answers are computed from the in-memory Store, seeded from a JSON data file (stubs/data.json
 * unless another is given); writes change the store.
 *
 * In tests: StubServer.start(0) then StubServer.setSystemProperties(), before the app's Urls class
 * is first used. Alone: see main (README, "Stand-in back end").
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

public class StubServer {

	public static final String DEFAULT_DATA = "stubs/data.json";

	/** The system properties the app reads its back-end roots from. */
	public static final String ROOT_URL = "eandd.rootUrl";
	public static final String AMS_ROOT_URL = "eandd.amsRootUrl";
	public static final String PLANET_ROOT_URL = "eandd.planetRootUrl";
	public static final String IMAGES_HOST = "eandd.imagesHost";
	public static final String UPLOADS_HOST = "eandd.uploadsHost";

	private static final Object LOCK = new Object();
	private static HttpServer server;
	private static ExecutorService executor;
	private static Store store;
	private static String dataFile;
	private static boolean log;

	/** A non-JSON answer. */
	static class Resp {
		final int status;
		final String type;
		final byte[] body;

		Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		/** A JSON answer with another status than 200. */
		static Resp json(int status, JSONObject o) {
			return new Resp(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Starts the stand-in on the loopback interface with the data file named by the system
	 * property eandd.stubData (default stubs/data.json, relative to the working directory) and
	 * returns its port. Port 0 picks a free port. If it is already running, it just returns its
	 * port.
	 */
	public static int start(int port) throws IOException {
		return start(port, System.getProperty("eandd.stubData", DEFAULT_DATA));
	}

	public static int start(int port, String data) throws IOException {
		synchronized (LOCK) {
			if (server != null) {
				return port();
			}
			try {
				store = new Store(data);
			} catch (org.json.JSONException e) {
				throw new IOException("bad data file " + data + ": " + e.getMessage(), e);
			}
			dataFile = data;
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange x) throws IOException {
					serve(x);
				}
			});
			executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}
			});
			s.setExecutor(executor);
			// started from a daemon thread, the server's dispatcher thread is a daemon too, so a
			// test JVM that never calls stop() still exits
			final HttpServer started = s;
			Thread starter = new Thread(new Runnable() {
				@Override
				public void run() {
					started.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			server = s;
			return port();
		}
	}

	/** Puts the store back to the data file's content (the port stays). */
	public static void reset() throws IOException {
		synchronized (LOCK) {
			try {
				store = new Store(dataFile);
			} catch (org.json.JSONException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
	}

	public static void stop() {
		synchronized (LOCK) {
			if (server != null) {
				server.stop(0);
				executor.shutdownNow();
				server = null;
			}
		}
	}

	public static int port() {
		return server.getAddress().getPort();
	}

	/** http://HOST:PORT of the running stand-in, HOST being the loopback address. */
	public static String baseUrl() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port();
	}

	/** Each back-end property with the value that points the app at the running stand-in. */
	public static Map<String, String> properties() {
		String base = baseUrl();
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put(ROOT_URL, base + "/");
		p.put(AMS_ROOT_URL, base + "/ams");
		p.put(PLANET_ROOT_URL, base + "/planet");
		p.put(IMAGES_HOST, base);
		p.put(UPLOADS_HOST, base);
		return p;
	}

	/** Sets the properties() as Java system properties. */
	public static void setSystemProperties() {
		for (Map.Entry<String, String> e : properties().entrySet()) {
			System.setProperty(e.getKey(), e.getValue());
		}
	}

	private static void serve(HttpExchange x) throws IOException {
		int status;
		String type;
		byte[] body;
		try {
			Req r = new Req(x);
			Object out;
			synchronized (LOCK) {
				out = route(r);
			}
			if (out == null) {
				out = Resp.json(404, Store.std(-404, "no such route or item"));
			}
			if (out instanceof Resp) {
				Resp resp = (Resp) out;
				status = resp.status;
				type = resp.type;
				body = resp.body;
			} else {
				status = 200;
				type = "application/json; charset=utf-8";
				body = out.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			if (log) {
				e.printStackTrace();
			}
		}
		if (log) {
			System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + status);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = x.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Object route(Req r) throws Exception {
		if (r.segs.isEmpty()) {
			return null;
		}
		String service = r.segs.get(0).toLowerCase();
		if (service.equals("ed")) {
			return new BrandApi(store).handle(r);
		} else if (service.equals("koedweibo")) {
			return new WeiboApi(store).handle(r);
		} else if (service.equals("ams")) {
			return new AmsApi(store).handle(r);
		} else if (service.equals("koednotification")) {
			return new PlatformApi(store).notification(r);
		} else if (service.equals("koedpointrule")) {
			return new PlatformApi(store).pointRule(r);
		} else if (service.equals("planet")) {
			return new PlatformApi(store).planet(r);
		} else if (service.equals("is") || service.equals("vh")) {
			return new MediaApi(store).handle(r);
		}
		return null;
	}

	/**
	 * Starts the stand-in alone and prints the properties that point the app at it.
	 * Arguments: [port (default 8765)] [data file (default stubs/data.json)].
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		String data = args.length > 1 ? args[1] : System.getProperty("eandd.stubData", DEFAULT_DATA);
		log = true;
		start(port, data);
		System.out.println("Stand-in back end on " + baseUrl() + " with data " + data);
		System.out.println("Point the app at it with these Java system properties:");
		StringBuilder line = new StringBuilder();
		for (Map.Entry<String, String> e : properties().entrySet()) {
			line.append(" -D").append(e.getKey()).append('=').append(e.getValue());
		}
		System.out.println(line.toString().trim());
		System.out.println("Sign in as e.g. ann@example.com / ann123 (see the data file). Ctrl-C stops it.");
		Thread.currentThread().join();
	}

}
