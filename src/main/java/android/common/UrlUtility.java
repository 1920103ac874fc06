/*
 * String helpers for building URLs: joining a base and a relative path with one slash at the seam,
 * and filling MessageFormat placeholders with URL-encoded arguments.
 */
package android.common;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class UrlUtility {
	
	public static String combine(String baseUrl, String relativeUrl)
	{
		// Either part null or empty gives null rather than a partial URL.
		if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(relativeUrl)) {
			return null;
		}
		
		String normalizedBaseUrl = baseUrl;
		if (!baseUrl.endsWith("/")) normalizedBaseUrl = normalizedBaseUrl.concat("/");

		String normalizedRelativeUrl = relativeUrl;
		if (relativeUrl.startsWith("/")) normalizedRelativeUrl = normalizedRelativeUrl.substring(1);
		
		return normalizedBaseUrl.concat(normalizedRelativeUrl);
	}
	
	public static String format(String url, Object... arguments){
				
		String[] realParam = new String[arguments.length];
		try {
			for (int i = 0; i < realParam.length; i++) {
				// Each argument is encoded from its toString, so a space becomes + and a slash
				// becomes %2F before it fills its {n} slot.
				realParam[i] = URLEncoder.encode(arguments[i].toString(),"UTF-8");

			}
		} catch (UnsupportedEncodingException e) {
			Logger.error("UrlUtility", "Unsupported encoding exception", e);
		}
		return MessageFormat.format(url, realParam);
		
	}
}
