/*
 * File helpers. Writes replace or append whole contents, and reads load a file completely into
 * memory.
 */
package android.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtility {
	public static String combinePath(String dir, String name) {
		// File joins the two parts with the platform separator, so a trailing separator on dir is
		// not doubled.
		return new File(dir, name).getPath();
	}

	public static void saveFile(String path, byte[] content) throws IOException {
		// Creates or truncates the file. A missing parent directory makes this throw.
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(content);
		} finally {
			// Closing in finally keeps a failed write from leaking the descriptor.
			out.close();
		}
	}

	/**
	 * Copies the stream to the file; the caller closes the stream.
	 */
	public static void saveFile(String path, InputStream content) throws IOException {
		// The whole stream is buffered in memory before anything is written.
		saveFile(path, StreamUtility.readBytes(content));
	}

	/**
	 * A missing or unreadable file gives a zero-length array.
	 */
	public static byte[] getFileBytes(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				return StreamUtility.readBytes(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return new byte[0];
		}
	}

	public static void writeStringAsFile(String text, File file) {
		writeString(text, file, false);
	}

	public static void appendStringToFile(String text, File file) {
		writeString(text, file, true);
	}

	/**
	 * A write failure goes to logcat only: the file logger cannot log its own failure.
	 */
	private static void writeString(String text, File file, boolean append) {
		try {
			// append true adds to the end of the file, and false replaces its contents.
			FileOutputStream out = new FileOutputStream(file, append);
			try {
				// Text is always written as UTF-8, matching StreamUtility.readStream.
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			android.util.Log.e("StorageUtility", "write failed: " + file, e);
		}
	}
}
