/*
 * Stand-in (not part of the app) for the image service (ImageService, ImageTask), the video host
 * (AudioService, Urls.getVideoUrl) and the upload host (UploadImage, UploadAudio):
 * http://content.example/is/koed/ and http://images.example/is/app/ (served under /is/),
 * http://content.example/vh/ (under /vh/) and http://uploads.example (its
 * /is/koed/Management/.../Add and /vh/.../Management/.../Add). An uploaded image is served under
 * its id; a data-file image ("Images": id -> colour) is drawn as a plain placeholder of that colour
 * at the size asked for.
 */
package stubs;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MediaApi {

	private static final Pattern IMAGE = Pattern.compile("([0-9a-fA-F-]{32,36})_(\\d+)_(\\d+)_(\\d+)\\.\\w+");
	private static final Pattern MEDIA = Pattern.compile("([0-9a-fA-F-]{32,36})_\\d+_\\d+\\.\\w+");

	private final Store s;

	MediaApi(Store s) {
		this.s = s;
	}

	Object handle(Req r) throws JSONException {
		String service = r.segs.get(0).toLowerCase();
		if (service.equals("is")) {
			if (r.on("POST", "*/Management/*/Add")) {
				String id = r.id(1);
				s.images.put(id, filePart(r));
				return Store.ok();
			}
			if (r.on("GET", "*/CacheServices")) {
				JSONObject u = new JSONObject();
				u.put("Url", r.base + "/is/" + r.arg(0) + "/");
				JSONObject o = new JSONObject();
				o.put("Services", new JSONArray().put(u));
				return o;
			}
			if (r.on("GET", "*/*")) {
				Matcher m = IMAGE.matcher(r.arg(1));
				return m.matches() ? image(Store.id(m.group(1)), Integer.parseInt(m.group(2)),
						Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))) : null;
			}
			return null;
		}
		// vh
		if (r.on("POST", "*/*/Management/*/Add")) {
			String id = r.id(2);
			s.videos.put(id, filePart(r));
			if (r.qb("generateScreenShot")) {
				// the screenshot is served by the image service under the video's id
				s.data.put("Images", s.object("Images").put(id, "#406080"));
			}
			return Store.ok();
		}
		if (r.on("GET", "*/*/*") || r.on("GET", "*")) {
			Matcher m = MEDIA.matcher(r.segs.get(r.segs.size() - 1));
			byte[] video = m.matches() ? s.videos.get(Store.id(m.group(1))) : null;
			return video == null ? null : new StubServer.Resp(200, "video/mp4", video);
		}
		return null;
	}

	/** Uploaded bytes, or a placeholder drawn in the data file's colour; type 5 is the original size. */
	private Object image(String id, int type, int w, int h) {
		byte[] uploaded = s.images.get(id);
		if (uploaded != null) {
			return new StubServer.Resp(200, "image/jpeg", uploaded);
		}
		String color = s.object("Images").optString(id);
		if (color.length() == 0) {
			return null;
		}
		if (type == 5 || w < 8 || h < 8) {
			w = 320;
			h = 240;
		}
		return new StubServer.Resp(200, "image/png", Png.solid(Math.min(w, 1280), Math.min(h, 1280),
				Integer.parseInt(color.replace("#", ""), 16)));
	}

	/** The first part of a multipart/form-data body (the whole body if it is not multipart). */
	static byte[] filePart(Req r) {
		byte[] body = r.body;
		String type = r.header("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return body;
		}
		String boundary = type.substring(b + 9).replace("\"", "").trim();
		int start = indexOf(body, ("--" + boundary).getBytes(), 0);
		int data = start < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(), start);
		if (data < 0) {
			return body;
		}
		data += 4;
		int end = indexOf(body, ("\r\n--" + boundary).getBytes(), data);
		return Arrays.copyOfRange(body, data, end < 0 ? body.length : end);
	}

	private static int indexOf(byte[] a, byte[] what, int from) {
		outer: for (int i = from; i <= a.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (a[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
