/*
 * Computes MD5 digests of a stream or a byte array, returned as hex with two lowercase digits per
 * byte.
 */
package android.common;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * Lowercase hex digest of the rest of the stream; the caller closes it.
	 */
	public static String calculateMD5(InputStream in) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		// The stream is read in 4 KB chunks, so it is never held in memory all at once.
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			digest.update(buffer, 0, count);
		}
		return toHex(digest.digest());
	}

	public static String calculateMD5(byte[] data) throws NoSuchAlgorithmException {
		return toHex(MessageDigest.getInstance("MD5").digest(data));
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff and
			// not as a sign-extended value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
