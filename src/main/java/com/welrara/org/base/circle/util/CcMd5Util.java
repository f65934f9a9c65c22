/*
 * Hashes bytes, or text encoded as UTF-8, with MD5 and renders the 16-byte digest as 32 lowercase
 * hex digits.
 */
package com.welrara.org.base.circle.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具，结果为32位小写十六进制
 */
public class CcMd5Util {

	/**
	 * 字节的MD5
	 */
	public static String getMessageDigest(byte[] data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md5 = digest.digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				// & 0xff maps the signed byte to 0–255, so negatives print correctly (byte -1
				// becomes ff), and %02x pads 0x0a to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Returns an empty string on failure. Every Java platform is required to provide MD5,
			// so this branch is not expected to run.
			return "";
		}
	}

	/**
	 * 字符串（UTF-8）的MD5
	 */
	public static String string2MD5(String str) {
		try {
			return getMessageDigest(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
