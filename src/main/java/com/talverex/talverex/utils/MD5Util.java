/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16 bytes as hex.
 */
package com.talverex.talverex.utils;

import java.security.MessageDigest;

public class MD5Util {

	/** 32 位大写十六进制摘要 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte into 0-255, e.g. -1 becomes 255 and prints FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including NullPointerException for a null s, comes out as an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
