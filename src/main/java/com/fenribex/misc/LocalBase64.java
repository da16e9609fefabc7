package com.fenribex.misc;

/**
 * A private Base64 decoder with the leniency of commons-codec's Base64.decodeBase64: both the
 * standard (+/) and the URL-safe (-_) alphabets are read, padding may be missing, characters
 * outside the alphabet are skipped and decoding stops at the first '='.
 */
public class LocalBase64 {

	private static final byte[] DECODE_TABLE = new byte[128];

	static {
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		for (int i = 0; i < alphabet.length(); i++) {
			DECODE_TABLE[alphabet.charAt(i)] = (byte) i;
		}
		DECODE_TABLE['-'] = 62;
		DECODE_TABLE['_'] = 63;
	}

	/**
	 * Leftover bits that do not make a whole byte at the end are dropped.
	 */
	public static byte[] decodeBase64(byte[] data) {
		byte[] out = new byte[data.length * 3 / 4 + 1];
		int size = 0;
		int bits = 0;
		int bitCount = 0;
		for (byte b : data) {
			if (b == '=') {
				break;
			}
			if (b < 0 || DECODE_TABLE[b] < 0) {
				continue;
			}
			bits = (bits << 6) | DECODE_TABLE[b];
			bitCount += 6;
			if (bitCount >= 8) {
				bitCount -= 8;
				out[size++] = (byte) (bits >> bitCount);
				bits &= (1 << bitCount) - 1;
			}
		}
		byte[] result = new byte[size];
		System.arraycopy(out, 0, result, 0, size);
		return result;
	}
}
