/*
 * Talks to the server through blocking HTTP POSTs with JSON bodies built by JsonWriter, all sent
 * through invokeRequest. InstallApp registers the device and stores the returned device, account
 * and client-installation ids in PlanetConfiguration; Upgrade sends those stored ids and replaces
 * them with the server's answer. getAccessToken and ClientInstallationsUpdate build their requests
 * from those stored ids, so until InstallApp or Upgrade has succeeded they use the Guid.empty
 * defaults. All calls block on the network; NotificationService runs getAccessToken on an
 * AsyncTask background thread.
 */
package android.infrastructure;

import android.app.Application;
import android.common.ApplicationException;
import android.common.DeviceUtility;
import android.common.Guid;
import android.common.JsonUtility;
import android.common.JsonWriter;
import android.common.Logger;
import android.common.StreamUtility;
import android.common.UrlUtility;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanetService {
	private static final int TIMEOUT_DEFAULT = 20 * 1000;

	/**
	 * Can be overridden through the "eandd.planetRootUrl" system property; every request path is
	 * combined onto it.
	 */
	public static String planetRootUrl = System.getProperty("eandd.planetRootUrl", "http://api.example");

	public static void InstallApp(Application application, int channelId)
			throws IOException, ApplicationException {
		JsonWriter writer = new JsonWriter();

		writer.beginObject();
		writer.name("Platform").value(PlanetConfiguration.PLATFORM);
		writer.name("DeviceNativeId").value(
				DeviceUtility.getDeviceId(application));
		// Built as the manufacturer, a pipe, then the model, so "Acme" and "X1" give "Acme|X1";
		// OsInfo is the SDK level as text, e.g. "19".
		writer.name("HardwareInfo").value(
				new StringBuilder(String.valueOf(Build.MANUFACTURER)).append("|")
						.append(Build.MODEL).toString());
		writer.name("OsInfo").value(String.valueOf(Build.VERSION.SDK_INT));
		writer.name("AppClientId").value(
				PlanetConfiguration.getAppClientId().toString());
		// The channel id is the first line of the raw resource whose id the caller passes, read
		// through PlanetConfiguration.loadChannelId.
		writer.name("ChannelId").value(
				PlanetConfiguration.loadChannelId(channelId));
		writer.name("ClientVersion").value(
				DeviceUtility.getVersionName(application));
		writer.name("ClientType").value(PlanetConfiguration.CLIENT_TYPE);
		writer.endObject();

		String requestFormat = "Apps/{0}/Install";
		String url = UrlUtility.format(requestFormat,
				PlanetConfiguration.getAppID());

		String jsonStr = invokeRequest(url, writer.close());

		JSONObject json = JsonUtility.parseToJsonObject(jsonStr);

		// The three ids are parsed and persisted in this order, each with its own commit, so an
		// exception on a later one leaves the earlier ones already saved.
		PlanetConfiguration.setPlanetDeviceId(Guid.parse(json
				.optString("DeviceId")));
		PlanetConfiguration.setPlanetAccountId(Guid.parse(json
				.optString("AppAccountId")));
		PlanetConfiguration.setPlanetClientInstallationId(Guid.parse(json
				.optString("ClientInstallationId")));
	}

	public static void Upgrade(Application application, int channelId)
			throws IOException, ApplicationException {
		JsonWriter writer = new JsonWriter();

		writer.beginObject();
		writer.name("DeviceId").value(PlanetConfiguration.getPlanetDeviceId());
		writer.name("AppClientId").value(PlanetConfiguration.getAppClientId());
		writer.name("ChannelId").value(
				PlanetConfiguration.loadChannelId(channelId));
		writer.name("ClientVersion").value(
				DeviceUtility.getVersionName(application));
		writer.name("ClientType").value(PlanetConfiguration.CLIENT_TYPE);
		// The current installation id is sent as the old one; the ClientInstallationId in the
		// reply replaces it below.
		writer.name("OldClientInstallationId").value(
				PlanetConfiguration.getPlanetClientInstallationId());
		writer.name("AppAccountId").value(
				PlanetConfiguration.getPlanetAccountId());
		writer.endObject();

		String requestFormat = "Apps/{0}/Upgrade";
		String url = UrlUtility.format(requestFormat,
				PlanetConfiguration.getAppID());

		String jsonStr = invokeRequest(url, writer.close());

		JSONObject json = JsonUtility.parseToJsonObject(jsonStr);

		PlanetConfiguration.setPlanetDeviceId(Guid.parse(json
				.optString("DeviceId")));
		PlanetConfiguration.setPlanetAccountId(Guid.parse(json
				.optString("AppAccountId")));
		PlanetConfiguration.setPlanetClientInstallationId(Guid.parse(json
				.optString("ClientInstallationId")));
	}

	public static int ClientInstallationsUpdate()
			throws ClientProtocolException, IOException, ApplicationException {

		JsonWriter writerParameters = new JsonWriter();
		writerParameters.beginObject();
		writerParameters.name("TypeName").value("android");

		writerParameters.name("ClientInstallationId").value(
				PlanetConfiguration.getPlanetClientInstallationId().toString());
		writerParameters.endObject();

		String runOnParameters = writerParameters.close();

		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		// The parameters object is serialized first and sent as a string value, so the server
		// receives JSON nested inside a JSON string.
		writer.name("NotificationParameters").value(runOnParameters);
		writer.endObject();

		String requestFormat = "Apps/{0}/ClientInstallations/{1}/Update";
		String url = UrlUtility
				.format(requestFormat, PlanetConfiguration.getAppID(),
						PlanetConfiguration.getPlanetClientInstallationId());

		String jsonStr = invokeRequest(url, writer.close());

		JSONObject json = JsonUtility.parseToJsonObject(jsonStr);

		// optInt yields 0 when "Code" is absent or not numeric.
		return json.optInt("Code");
	}

	public static String getAccessToken(Map<String, Object> runOn)
			throws ClientProtocolException, IOException, ApplicationException,
			JSONException {

		JsonWriter writer = new JsonWriter();
		writer.beginObject();

		writer.name("AppId").value(PlanetConfiguration.getAppID().toString());
		writer.name("ClientInstallationId").value(
				PlanetConfiguration.getPlanetClientInstallationId().toString());

		// Extra entries are added as string fields, using toString on each value, after the two
		// fixed fields.
		if (runOn != null) {
			for (String key : runOn.keySet())
				writer.name(key).value(runOn.get(key).toString());
		}

		writer.endObject();
		String contentJson = writer.close();

		String requestUrl = "Security/Authenticate/{0}";

		requestUrl = UrlUtility.format(requestUrl,
				PlanetConfiguration.getPlanetAccountId());

		String jsonStr = invokeRequest(requestUrl, contentJson);

		JSONObject json = new JSONObject(jsonStr);

		// getString throws JSONException if the reply has no "AccessToken", so a reply without a
		// token never overwrites the stored one.
		String accessToken = json.getString("AccessToken");

		PlanetConfiguration.setAccessToken(accessToken);

		return accessToken;
	}

	private static String invokeRequest(String url, String data)
			throws ClientProtocolException, IOException, ApplicationException {

		HttpParams httpParameters = new BasicHttpParams();
		// Only the connect phase is limited, to 20 * 1000 = 20000 ms; no read timeout is set here.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_DEFAULT);
		url = UrlUtility.combine(planetRootUrl, url);

		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		HttpPost request = new HttpPost(url);
		request.addHeader("Accept-Encoding", "gzip");
		HttpEntity entity = new StringEntity(data, HTTP.UTF_8);
		request.setEntity(entity);

		DefaultHttpClient client = new DefaultHttpClient();
		client.setParams(httpParameters);
		HttpResponse response  = client.execute(request);
		
		int statusCode = response.getStatusLine().getStatusCode();

		// Any status other than 200, including other 2xx codes, is logged with the URL and request
		// body and then raised as ApplicationException.
		if (statusCode != 200) {
			String messageFormat = "Http response status code : {0} Url : {1} Method : post. Content {2}";
			Logger.error(
					"HttpInvokeEngine",
					MessageFormat.format(messageFormat,
							String.valueOf(statusCode), url, data));
			throw new ApplicationException(messageFormat);
		}

		InputStream inputStream = response.getEntity().getContent();
		Header encoding = response.getFirstHeader("Content-Encoding");
		// The gzip request header only allows compression; the body is unwrapped only when the
		// response actually declares gzip.
		if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
			inputStream = new GZIPInputStream(inputStream);
		}

		String result = StreamUtility.readStream(inputStream);
		inputStream.close();

		return result;
	}
}
