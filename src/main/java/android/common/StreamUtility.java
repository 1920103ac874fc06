/*
 * Reads an input stream to its end, as bytes or as UTF-8 text, buffering all of it in memory.
 */
package android.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtility {
	/**
	 * Reads the stream to its end as UTF-8 text; the caller closes it.
	 */
	public static String readStream(InputStream in) throws IOException {
		return new String(readBytes(in), "UTF-8");
	}

	static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		// read returns -1 only at the end of the stream. A short read just writes fewer bytes.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
