/*
 * Stand-in (not part of the app): the plain PNG pictures the stand-in back end serves, a solid
 * placeholder for data-file images and the digits of a sign-up verify code.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Png {

	/** 3x5 digit glyphs, one row per string, '#' = ink. */
	private static final String[][] DIGITS = { { "###", "#.#", "#.#", "#.#", "###" },
			{ ".#.", "##.", ".#.", ".#.", "###" }, { "###", "..#", "###", "#..", "###" },
			{ "###", "..#", "###", "..#", "###" }, { "#.#", "#.#", "###", "..#", "..#" },
			{ "###", "#..", "###", "..#", "###" }, { "###", "#..", "###", "#.#", "###" },
			{ "###", "..#", "..#", "..#", "..#" }, { "###", "#.#", "###", "#.#", "###" },
			{ "###", "#.#", "###", "..#", "###" } };

	static byte[] solid(int w, int h, int rgb) {
		int[] px = new int[w * h];
		java.util.Arrays.fill(px, rgb);
		return encode(w, h, px);
	}

	/** The digits of text, dark on light, 6 pixels per glyph dot. */
	static byte[] text(String text) {
		int scale = 6;
		int w = Math.max(1, text.length()) * 4 * scale + scale;
		int h = 7 * scale;
		int[] px = new int[w * h];
		java.util.Arrays.fill(px, 0xF0F0E0);
		for (int c = 0; c < text.length(); c++) {
			int d = text.charAt(c) - '0';
			if (d < 0 || d > 9) {
				continue;
			}
			for (int y = 0; y < 5; y++) {
				for (int x = 0; x < 3; x++) {
					if (DIGITS[d][y].charAt(x) == '#') {
						for (int dy = 0; dy < scale; dy++) {
							for (int dx = 0; dx < scale; dx++) {
								px[(scale + y * scale + dy) * w + scale + (c * 4 + x) * scale + dx] = 0x202040;
							}
						}
					}
				}
			}
		}
		return encode(w, h, px);
	}

	private static byte[] encode(int w, int h, int[] px) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					int p = px[y * w + x];
					z.write(p >> 16 & 0xff);
					z.write(p >> 8 & 0xff);
					z.write(p & 0xff);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
