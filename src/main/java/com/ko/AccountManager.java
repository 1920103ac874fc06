/*
 * Static client for the account service. Each call builds a path relative to ROOTURL and sends an
 * HTTP GET or POST, with any JSON body written by JsonWriter. The raw response text is handed to
 * AccountManagerResult, VerifyCodeResult or a local parser. initialize must run first: ROOTURL
 * starts empty, and the app-scoped paths call toStringD on _appId. The shared helpers getResponse
 * and getPostResponse prefix ROOTURL, pick http or https from the result and optionally add the
 * AccessToken header from KOService. getPostResponse returns null on a non-200 status or a caught
 * exception, and getResponse returns "" when the status is not 200 or execute fails.
 */
package com.ko;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
	
    /**
     * Connection timeout in milliseconds (20 s); only connection setup is bounded, since no socket
     * read timeout is set.
     */
    private static final int TIMEOUT = 20000;

    private static String ROOTURL = "";
    /**
     * Null before initialize, so signUp, signIn, signOut, verifyAccount and getAccountByEmail
     * would throw NullPointerException.
     */
    private static Guid _appId;

    /**
     * Both values go into static fields shared by every request method, so call this before any of
     * them.
     */
    public static void initialize(String url, Guid appId)
    {
        ROOTURL = url;
        _appId = appId;
    }

    /**
     * Posts the registration fields as one JSON object, with the AccessToken header, through the
     * two-argument getPostResponse. bottlerId, departmentId and verifyCodeId must be non-null
     * because toStringD is called on each. Metadata is always the literal "{}". The method returns
     * null only if writing the JSON throws IOException; a failed HTTP call instead passes null
     * into AccountManagerResult.
     */
    public static AccountManagerResult signUp(String chineseName, String englishName, int gender, String birthday, String position, String phone, String companyPhone, String email, String password, Guid bottlerId, Guid departmentId, String departmentName, String bottlerName, Guid verifyCodeId, String verifyCodeString)
    {
    	AccountManagerResult result = null;
    	String url = MessageFormat.format("AccountManager/Apps/{0}/SignUp?ver=2", _appId.toStringD());
    	
    	try{
    		JsonWriter writer = new JsonWriter();
    		writer.beginObject();
    		writer.name("ChineseName").value(chineseName);
    		writer.name("EnglishName").value(englishName);
    		writer.name("Gender").value(gender);
    		writer.name("Birthday").value(birthday);
    		writer.name("Position").value(position);
    		writer.name("Phone").value(phone);
    		writer.name("CompanyPhone").value(companyPhone);
    		writer.name("Email").value(email);
    		writer.name("Password").value(password);
    		writer.name("BottlerId").value(bottlerId.toStringD());
    		writer.name("BottlerName").value(bottlerName);
    		writer.name("DepartmentId").value(departmentId.toStringD());
    		writer.name("DepartmentName").value(departmentName);
    		writer.name("CodeId").value(verifyCodeId.toStringD());
    		writer.name("CodeString").value(verifyCodeString);
    		writer.name("Metadata").value("{}");
    		writer.endObject();
    		String request = writer.close();
    		result = new AccountManagerResult(getPostResponse(url, request), false);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * Sends only email and password; the AccessToken header is still attached because the
     * two-argument getPostResponse always asks for it.
     */
    public static AccountManagerResult signIn(String email, String password)
    {
    	AccountManagerResult result = null;
    	String url = MessageFormat.format("AccountManager/Apps/{0}/SignIn?ver=2", _appId.toStringD());
    	
    	try {
			JsonWriter writer = new JsonWriter();
			writer.beginObject();
			writer.name("Email").value(email);
			writer.name("Password").value(password);
			writer.endObject();
			String request = writer.close();
			result = new AccountManagerResult(getPostResponse(url, request), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * Posts an empty body with the email in the query string. No JSON is written, so there is
     * nothing to catch, and the method returns an AccountManagerResult even when the POST yields
     * null.
     */
    @SuppressWarnings("unused")
	public static AccountManagerResult signOut(String email)
    {
    	String url = MessageFormat.format("AccountManager/Apps/{0}/SignOut/?email={1}", _appId.toStringD(), email);
        String response = getPostResponse(url, "");
        return new AccountManagerResult(response, true);
    }
    
    /**
     * The path is fixed and carries no app id, so only ROOTURL must be set; the access token is
     * requested explicitly.
     */
    public static AccountManagerResult changePassword(String email, String oldPassword, String newPassword)
    {
    	AccountManagerResult result = null;
    	
    	try {
			JsonWriter writer = new JsonWriter();
			writer.beginObject();
			writer.name("Email").value(email);
			writer.name("OldPassword").value(oldPassword);
			writer.name("NewPassword").value(newPassword);
			writer.endObject();
			String request = writer.close();
			result = new AccountManagerResult(getPostResponse("AccountManager/ChangePassword?ver=2", request, true), false);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public static AccountManagerResult fetchPassword(String email)
    {
    	// Empty-body POST with the email as a query parameter and the AccessToken header.
    	return new AccountManagerResult(getPostResponse(MessageFormat.format("AccountManager/FetchPassword?email={0}", email), "", true), false);
    }

    public static ArrayList<BottlingGroup> getBottlingGroups()
    {
        // Unauthenticated GET; a failed call hands "" to AccountManagerResult.getBottlingGroups,
        // which does the parsing.
        String response = getResponse("AccountManager/BottlingGroups", false);
        return AccountManagerResult.getBottlingGroups(response);
    }

    public static ArrayList<Bottler> getGetBottlers(Guid bottlingGroupId)
    {
        String url = MessageFormat.format("AccountManager/BottlingGroups/{0}/Bottlers", bottlingGroupId.toStringD());
        String response = getResponse(url, false);
        return AccountManagerResult.getBottlers(response);
    }

    public static ArrayList<Department> getDepartments()
    {
        String response = getResponse("AccountManager/Departments", false);
        return AccountManagerResult.getDepartments(response);
    }

    public static AccountManagerResult checkEmail(String email)
    {
        String url = MessageFormat.format("AccountManager/CheckEmail?email={0}", email);
        String response = getResponse(url, false);
        return new AccountManagerResult(response);
    }
    
    public static AccountManagerResult checkEmail(String email, Guid appId) {
    	// Uses toString rather than the toStringD used elsewhere, so the query carries the id in
    	// whatever form Guid.toString produces.
    	String appIdString = appId.toString();
    	String url = MessageFormat.format("AccountManager/CheckEmail?email={0}&appId={1}", email, appIdString);
    	String response = getResponse(url, false);
    	return new AccountManagerResult(response);
    }

    /**
     * GET with no token; the raw text is wrapped in VerifyCodeResult without any check here.
     */
    public static VerifyCodeResult generateVerifyCode()
    {
        String response = getResponse("AccountManager/GenerateVerifyCode", false);
        return new VerifyCodeResult(response);
    }

    @SuppressWarnings("unused")
	public static AccountManagerResult verifyAccount(String email)
    {
        String url = MessageFormat.format("AccountManager/Apps/{0}/VerifyAccount?email={1}", _appId.toStringD(), email);
        String response = getPostResponse(url, "");
        return new AccountManagerResult(response);
    }
    
    /**
     * Returns null when the response is not a JSON array, which includes the empty string a failed
     * GET produces.
     */
    public static HashMap<String, AMSText> getAMSText()
    {
    	HashMap<String, AMSText> AMSTextMap = null;
        
    	String response = getResponse("AccountManager/TextConfig", false);
        try {
			
        	AMSTextMap = getAMSTextMap(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return AMSTextMap;
    }
    
    /**
     * Each array element becomes one entry keyed by its "Key" field, and a later duplicate key
     * overwrites an earlier one. optString turns a missing field into "". For example,
     * [{"Key":"a","Chinese":"x","English":"y"}] maps "a" to AMSText("x", "y").
     */
    private static HashMap<String, AMSText> getAMSTextMap(String jsonString) throws JSONException {
		 HashMap<String, AMSText> AMSTextMap = new HashMap<String, AMSText>();
		
		 JSONArray jsonArray = new JSONArray(jsonString);
		 for(int i=0; i<jsonArray.length(); i++){
			 JSONObject json = jsonArray.optJSONObject(i);
			 
			 AMSTextMap.put(json.optString("Key"), new AMSText(json.optString("Chinese"), json.optString("English")));
		 }
		return AMSTextMap;
	}
    
    /**
     * Returns null for a non-200 response (the empty array), for bytes BitmapFactory cannot
     * decode, or for any exception thrown while fetching.
     */
    public static Bitmap getBitmap(String url){
    	try {
			byte[] data = requestStreamByHttpGet(url);
			if (data.length != 0) {
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }

	/**
	 * Joins the emails with ";" into one Emails field and posts it with the access token. Without
	 * a non-empty response, the method returns an empty list. If a JSON error occurs, it keeps
	 * whatever accounts were already added.
	 */
	public static ArrayList<AccountInfo> getAccountByEmail(ArrayList<String> emails) {
		ArrayList<AccountInfo>accounts = new ArrayList<AccountInfo>();
		String url = MessageFormat.format("AccountManager/Apps/{0}/AccountsWithEmails", _appId.toStringD());
		
		try {
			// The early return comes before the join because the trailing-separator trim below
			// would call substring(0, -1) on an empty string.
			if (emails.isEmpty()) {
				return accounts;
			}
			StringBuilder emailStrings = new StringBuilder();
			for(String string : emails){
				emailStrings.append(string);
				emailStrings.append(";");
			}
			String emailsString = emailStrings.toString();
			JsonWriter writer = new JsonWriter();
			writer.beginObject();
			// Drops the final separator: ["a@x", "b@y"] builds "a@x;b@y;" and sends "a@x;b@y".
			writer.name("Emails").value(emailsString.substring(0, emailsString.length()-1));
			writer.endObject();
			String request = writer.close();
			String response = getPostResponse(url, request, true);
			// TextUtils.isEmpty covers both the null that a failed POST returns and an empty body.
			if(!TextUtils.isEmpty(response)){
				try {
					JSONArray array = new JSONArray(response);
					for(int i=0; i<array.length(); i++){
						accounts.add(AccountManagerResult.parseAccountJson(array.optJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return accounts;
	}
    
    public static byte[] requestStreamByHttpGet(String str) throws Exception {
    	byte[] resBytes = null;
        if (!str.startsWith("http")) {
        	str = "http://" + str;
        }
        HttpGet httpGet = new HttpGet(str);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResp = httpClient.execute(httpGet);
        if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                resBytes = EntityUtils.toByteArray(httpResp.getEntity());
        } else {
                resBytes = new byte[0];
        }
        return resBytes;
	}

    /**
     * Sends Request as a UTF-8 string entity and returns the body text only for status 200.
     */
    private static String getPostResponse(String url, String Request,
    		boolean needAccessToken) {
    	String returnStr = null;
    	// Exactly one "/" joins ROOTURL and the path: "a/b" and "/a/b" both become ROOTURL +
    	// "/a/b".
    	url = ROOTURL + (url.startsWith("/") ? url : "/" + url);
    	boolean isHttps;
    	isHttps = url.startsWith("https") ? true : false;
    	if (isHttps) {
    		if (!url.startsWith("http")) {
    			if(url.startsWith("/")){
    				url = "https://" + url.substring(1);
    			} else {
    				url = "https://" + url;
    			}
    		}
    	} else {
    		if (!url.startsWith("http")) {
    			if(url.startsWith("/")){
    				url = "http://" + url.substring(1);
    			} else {
    				url = "http://" + url;
    			}
    		}
    	}

        DefaultHttpClient client = new DefaultHttpClient();

        // 创建client对象
        DefaultHttpClient client2 = new DefaultHttpClient();

        
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
        client2.setParams(httpParameters);

    	// 判断是否为https
    	if (isHttps) {
    		// For https, a new registry holding only the https scheme on port 443 backs a
    		// single-connection manager. The timeout params are reused. The default verifier for
    		// every HttpsURLConnection in the process is also replaced.
    		HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    		SchemeRegistry registry = new SchemeRegistry();
    		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
    		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
    		registry.register(new Scheme("https", socketFactory, 443));
    		SingleClientConnManager mgr = new SingleClientConnManager(client2.getParams(), registry);
    		client = new DefaultHttpClient(mgr, client2.getParams());

    		// Set verifier
    		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    	} else {
    		client = new DefaultHttpClient(client2.getParams());
    	}

    	HttpPost postMethod = new HttpPost(url);

    	try {
    		if (needAccessToken) {
    			// The token is read from KOService on each call, so the header reflects the token
    			// current at send time.
    			postMethod.setHeader("AccessToken", KOService.getAccessToken());
			}
    		postMethod.setEntity(new StringEntity(Request, "UTF-8"));
    		HttpResponse httpResponse = client.execute(postMethod); // 发送请求得到返回对象
    		int statusCode = httpResponse.getStatusLine().getStatusCode(); // 获取返回码

    		if (statusCode == HttpStatus.SC_OK) {
    			returnStr = EntityUtils.toString(httpResponse.getEntity());
    		}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (ParseException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}

    	return returnStr;

    }

	/**
	 * URL and client setup match getPostResponse, but the body is read line by line as UTF-8.
	 */
	public final static String getResponse(String urlStr, boolean needAccesstoken) {
		urlStr = ROOTURL + (urlStr.startsWith("/") ? urlStr : ("/" + urlStr));
		boolean isHttps;
		// 判断请求是http or https
		isHttps = urlStr.startsWith("https") ? true : false;
		if (isHttps) {
			if (!urlStr.startsWith("http")) {
				if(urlStr.startsWith("/")){
					urlStr = "https://" + urlStr.substring(1);
				} else {
					urlStr = "https://" + urlStr;
				}
			}
		} else {
			if (!urlStr.startsWith("http")) {
				if(urlStr.startsWith("/")){
					urlStr = "http://" + urlStr.substring(1);
				} else {
					urlStr = "http://" + urlStr;
				}
			}
		}
		
		
		// 创建client对象
		DefaultHttpClient client = new DefaultHttpClient();
		// 创建client对象
		DefaultHttpClient client2 = new DefaultHttpClient();
		
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
		client2.setParams(httpParameters);

		// 判断是否为https
		if (isHttps) {
			HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(client2.getParams(), registry);
			client = new DefaultHttpClient(mgr, client2.getParams());

			// Set verifier
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		} else {
			client = new DefaultHttpClient(client2.getParams());
		}

		String returnStr = "";
		HttpResponse httpResponse = null;
		int statusCode = 0;
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
		HttpGet getMethod = new HttpGet(urlStr);
		if (needAccesstoken) {
			getMethod.setHeader("AccessToken", KOService.getAccessToken());
		}
		client.setParams(httpParameters);
		
		try {
			httpResponse = client.execute(getMethod);

			if (httpResponse != null) {
				statusCode = httpResponse.getStatusLine().getStatusCode();
			}

			if (statusCode == HttpStatus.SC_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						httpResponse.getEntity().getContent(), "UTF-8"));
				String line = "";
				returnStr = "";
				line = reader.readLine();
				while (line != null) {
					// Appends "\n" after every line, and readLine strips either line ending, so a
					// body "a\r\nb" comes back as "a\nb\n".
					returnStr = returnStr + line + "\n";
					line = reader.readLine();
				}
				reader.close();
			} else {
				returnStr = "";
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e1) {
		} catch (java.lang.IllegalStateException e5) {
		}
		return returnStr;
	}

	/**
	 * The two-argument form always asks for the AccessToken header.
	 */
	private static String getPostResponse(String url, String Request) {
		return getPostResponse(url, Request, true);
    }
}
