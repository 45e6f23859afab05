/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hexadecimal; a null
 * input comes back as null.
 */
package com.zl.smartmall.library.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	/**
	 * MD5工具类
	 * 
	 * @param str
	 *            传入字符串
	 * @return 加密的字符串
	 */
	public static String md5Hex(String str) {
		String resultStr;
		try {
			resultStr = str;
			if (str != null) {
				MessageDigest messageDigest = MessageDigest
						.getInstance("MD5");
				try {
					messageDigest.update(str.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Signum 1 reads the digest as a positive number. toString(16) drops leading
				// zeros, and an odd length gets one zero put in front, so 31 digits become 32.
				resultStr = new BigInteger(1, messageDigest.digest())
						.toString(16);
				if (resultStr.length() % 2 != 0) {
					resultStr = "0" + resultStr;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			resultStr = null;
		}
		return resultStr;
	}
}
