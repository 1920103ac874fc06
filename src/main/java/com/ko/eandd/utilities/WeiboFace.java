/*
 * Maps face numbers to drawable ids through FACES and builds a number's token. It also rewrites
 * text with tokens into HTML, where each in-range token becomes an image tag naming its drawable
 * id.
 */
package com.ko.eandd.utilities;

import android.text.TextUtils;

import com.ko.eandd.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Face tokens in weibo text. A face is written as "[f" + its number + "]", "[f0]" to "[f96]",
 * the form WeiboFacePagerAdapter inserts. The text is sent and stored with the tokens as they are.
 */
public class WeiboFace {

	/**
	 * The index is the face number, so FACES[n] is the drawable for token [fn]. There are 97
	 * entries, 0 to 96.
	 */
	public static final int[] FACES = new int[] { R.drawable.f0, R.drawable.f1, R.drawable.f2, R.drawable.f3,
		R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9,
		R.drawable.f10, R.drawable.f11, R.drawable.f12, R.drawable.f13, R.drawable.f14, R.drawable.f15,
		R.drawable.f16, R.drawable.f17, R.drawable.f18, R.drawable.f19, R.drawable.f20, R.drawable.f21,
		R.drawable.f22, R.drawable.f23, R.drawable.f24, R.drawable.f25, R.drawable.f26, R.drawable.f27,
		R.drawable.f28, R.drawable.f29, R.drawable.f30, R.drawable.f31, R.drawable.f32, R.drawable.f33,
		R.drawable.f34, R.drawable.f35, R.drawable.f36, R.drawable.f37, R.drawable.f38, R.drawable.f39,
		R.drawable.f40, R.drawable.f41, R.drawable.f42, R.drawable.f43, R.drawable.f44, R.drawable.f45,
		R.drawable.f46, R.drawable.f47, R.drawable.f48, R.drawable.f49, R.drawable.f50, R.drawable.f51,
		R.drawable.f52, R.drawable.f53, R.drawable.f54, R.drawable.f55, R.drawable.f56, R.drawable.f57,
		R.drawable.f58, R.drawable.f59, R.drawable.f60, R.drawable.f61, R.drawable.f62, R.drawable.f63,
		R.drawable.f64, R.drawable.f65, R.drawable.f66, R.drawable.f67, R.drawable.f68, R.drawable.f69,
		R.drawable.f70, R.drawable.f71, R.drawable.f72, R.drawable.f73, R.drawable.f74, R.drawable.f75,
		R.drawable.f76, R.drawable.f77, R.drawable.f78, R.drawable.f79, R.drawable.f80, R.drawable.f81,
		R.drawable.f82, R.drawable.f83, R.drawable.f84, R.drawable.f85, R.drawable.f86, R.drawable.f87,
		R.drawable.f88, R.drawable.f89, R.drawable.f90, R.drawable.f91, R.drawable.f92, R.drawable.f93,
		R.drawable.f94, R.drawable.f95, R.drawable.f96 };

	/**
	 * One or two digits only: [f97] to [f99] match and are then left as text, and [f100] does not
	 * match at all.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[f(\\d{1,2})\\]");

	public static String getFaceText(int face) {
		return "[f" + face + "]";
	}

	/**
	 * Returns HTML for Html.fromHtml: the text escaped, newlines as <br>, and each face token as
	 * <img src="drawable id">, which the callers' ImageGetter parses back to an int. Tokens above
	 * f96 stay as text; null gives "".
	 */
	public static String replaceFace(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		// Escaping comes first so markup characters typed by the user show as text, while a
		// token's brackets, f and digits are unchanged and still match. \r\n is replaced before \n
		// so that a two-character line break gives one <br>.
		String html = TextUtils.htmlEncode(text).replace("\r\n", "<br>").replace("\n", "<br>");
		Matcher matcher = FACE_PATTERN.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// E.g. [f5] gives 5, which is replaced by an img tag holding FACES[5].
			int face = Integer.parseInt(matcher.group(1));
			if (face < FACES.length) {
				matcher.appendReplacement(sb, "<img src=\"" + FACES[face] + "\">");
			} else {
				// The matched text itself is put back. It holds only brackets, f and digits, so
				// nothing in it is read as a group reference.
				matcher.appendReplacement(sb, matcher.group());
			}
		}
		// Copies the text after the last token.
		matcher.appendTail(sb);
		return sb.toString();
	}
}
