/*
 * Subclasses set up the request through the protected setters and override deserializeResult to
 * turn the reply text into their own result type.
 */
package android.common;

import org.json.JSONObject;

/**
 * One call for HttpEngine: relative URL, method (GET unless set) and body. The engine stores
 * what deserializeResult returns for getResultObject().
 */
public class HttpInvokeItem {
	private String _relativeUrl;
	/**
	 * Passed straight to HttpURLConnection.setRequestMethod. GET is the only method sent without a
	 * body.
	 */
	private String _method = "GET";
	private String _requestBody;
	/**
	 * The setter is package-private, so only code in this package, namely the engine, writes it.
	 */
	private Object _resultObject;

	public HttpInvokeItem() {
	}

	protected void setRelativeUrl(String relativeUrl) {
		_relativeUrl = relativeUrl;
	}

	String getRelativeUrl() {
		return _relativeUrl;
	}

	protected void setMethod(String method) {
		_method = method;
	}

	String getMethod() {
		return _method;
	}

	protected void setRequestBody(String requestBody) {
		_requestBody = requestBody;
	}

	String getRequestBody() {
		return _requestBody;
	}

	/**
	 * Kept for the items that call it; HttpEngine sends its token whenever it has one.
	 */
	protected void setNeedToken(boolean needToken) {
	}

	protected Object getResultObject() {
		return _resultObject;
	}

	void setResultObject(Object resultObject) {
		_resultObject = resultObject;
	}

	/**
	 * The default reads the standard {"Code":..,"Description":..} reply.
	 */
	protected Object deserializeResult(String resultString) throws Exception {
		// Text that is not a JSON object throws JSONException, and HttpEngine treats that as a
		// failed deserialize.
		JSONObject json = new JSONObject(resultString);
		HttpInvokeItemStandardOutput output = new HttpInvokeItemStandardOutput();
		// A missing key gives 0 or an empty string instead of throwing.
		output.code = json.optLong("Code");
		output.description = json.optString("Description");
		return output;
	}

	public static class HttpInvokeItemStandardOutput {
		public long code;
		public String description;

		public HttpInvokeItemStandardOutput() {
		}
	}
}
