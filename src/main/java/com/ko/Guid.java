/*
 * Represents a 128-bit identifier as two longs, parsed from hex text, built from 16 bytes or drawn
 * at random. Text form is the 32 hex digits in order, first long then second. Byte form reverses
 * the first four bytes and each of the next two byte pairs relative to that order. The byte
 * constructor undoes that reversal, so bytes from getBytes give back an equal Guid.
 */
package com.ko;

import java.io.Serializable;
import java.util.Random;

public final class Guid implements Serializable {

	private static final long serialVersionUID = 7024922366012372986L;

	public static final Guid empty = new Guid(0, 0);

	private long _firstLong;
	private long _secondLong;

	public static final boolean isNullOrEmpty(Guid guid) {
		return guid == null || guid.isEmpty();
	}

	/**
	 * Needs at least 16 bytes and reorders the caller's array in place before reading two
	 * big-endian longs.
	 */
	public Guid(byte[] bytes) {
		swap(bytes, 0, 3);
		swap(bytes, 1, 2);
		swap(bytes, 4, 5);
		swap(bytes, 6, 7);

		_firstLong = getLong(bytes, 0);
		_secondLong = getLong(bytes, 8);
	}

	private Guid(long first, long second) {
		_firstLong = first;
		_secondLong = second;
	}
	
	public final boolean isEmpty(){
		return _firstLong == 0 && _secondLong == 0;
	}

	@Override
	public int hashCode() {
		// XORs the high and low halves of both longs and keeps the low 32 bits, so equal Guids
		// always hash alike.
		return (int) (_firstLong >> 32 ^ _firstLong ^ _secondLong >> 32 ^ _secondLong);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Guid)) {
			return false;
		}
		Guid guid = (Guid) o;
		return (_firstLong == guid._firstLong && _secondLong == guid._secondLong);
	}

	/**
	 * Both halves are plain java.util.Random values, so no version bits are set.
	 */
	public final static Guid newGuid() {
		Random random = new Random();
		return new Guid(random.nextLong(), random.nextLong());
	}

	/**
	 * Keeps only hex digits, in either case, and skips every other character, so dashed and braced
	 * forms parse alike. Each pair of digits fills one byte, high nibble first; for example, "a1"
	 * gives 0xA1. A null string throws NullPointerException.
	 */
	public final static Guid parse(String guid)
			throws IllegalArgumentException {
		char[] chars = guid.toCharArray();
		byte[] bytes = new byte[16];
		boolean firstHex = true;
		int position = 0;
		for (char c : chars) {
			if ('0' <= c && c <= '9') {
				if (firstHex) {
					bytes[position] = (byte) (c - '0' << 4);
				} else {
					bytes[position] |= (byte) (c - '0');
					position++;
				}
				firstHex = !firstHex;
			} else if ('A' <= c && c <= 'F') {
				if (firstHex) {
					bytes[position] = (byte) (c - 'A' + 10 << 4);
				} else {
					bytes[position] |= (byte) (c - 'A' + 10);
					position++;
				}
				firstHex = !firstHex;
			} else if ('a' <= c && c <= 'f') {
				if (firstHex) {
					bytes[position] = (byte) (c - 'a' + 10 << 4);
				} else {
					bytes[position] |= (byte) (c - 'a' + 10);
					position++;
				}
				firstHex = !firstHex;
			}
			// Returns once 16 bytes are filled and ignores later characters; fewer than 32 digits
			// reach the throw below. These swaps cancel the ones in the byte constructor.
			if (position == 16) {
				swap(bytes, 0, 3);
				swap(bytes, 1, 2);
				swap(bytes, 4, 5);
				swap(bytes, 6, 7);

				return new Guid(bytes);
			}
		}
		throw new IllegalArgumentException("The string is an illegal Guid string");
	}

	public final byte[] getBytes() {
		byte[] bytes = new byte[16];
		putLong(bytes, _firstLong, 0);
		putLong(bytes, _secondLong, 8);

		swap(bytes, 0, 3);
		swap(bytes, 1, 2);
		swap(bytes, 4, 5);
		swap(bytes, 6, 7);

		return bytes;
	}

	@Override
	public String toString() {
		return toStringN();
	}

	public final String toStringN() {
		// Zero-pads each long to 16 lowercase digits; a negative long prints as its
		// two's-complement hex.
		return String.format("%016x%016x", _firstLong, _secondLong);
	}

	/**
	 * Regroups the 32 digits as 8-4-4-4-12 with dashes, 36 characters in all.
	 */
	public final String toStringD() {
		char[] chars = toString().toCharArray();
		StringBuilder sb = new StringBuilder(32 + 4);
		sb.append(chars, 0, 8).append('-').append(chars, 8, 4).append('-')
				.append(chars, 12, 4).append('-').append(chars, 16, 4)
				.append('-').append(chars, 20, 12);
		return sb.toString();
	}

	private final static long getLong(final byte[] bb, int position) {
		long l = 0;
		for (int i = 0; i < 8; i++) {
			// Masking with 0xFF stops a byte such as 0x80 from sign-extending into the higher
			// bits.
			l |= ((bb[position + i] & 0xFFl) << ((7 - i) * 8));
		}
		return l;
	}

	private final static void putLong(final byte[] bb, final long x, int position) {
		bb[position + 0] = (byte) (x >> 56);
		bb[position + 1] = (byte) (x >> 48);
		bb[position + 2] = (byte) (x >> 40);
		bb[position + 3] = (byte) (x >> 32);
		bb[position + 4] = (byte) (x >> 24);
		bb[position + 5] = (byte) (x >> 16);
		bb[position + 6] = (byte) (x >> 8);
		bb[position + 7] = (byte) (x >> 0);
	}

	private final static void swap(byte[] bb, int i, int j) {
		byte temp = bb[i];
		bb[i] = bb[j];
		bb[j] = temp;
	}
}
