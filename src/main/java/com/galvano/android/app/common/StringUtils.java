/*
 * String helpers for emptiness and account-format checks, current-time text, lowercase MD5 hex,
 * ticket decryption and lenient integer parsing.
 */
package com.galvano.android.app.common;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 账号只允许字母、数字和下划线 */
	private final static Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_]+$");

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0;
	}

	/**
	 * 账号不能包含特殊字符
	 */
	public static boolean isAccount(String account) {
		// Null is rejected before matching, and the + in the pattern rejects the empty string.
		return account != null && ACCOUNT.matcher(account).matches();
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String nowDateStr() {
		// SimpleDateFormat keeps mutable state, so creating a fresh instance per call means none
		// is shared between threads. The output uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * UTF-8 字节的 MD5，小写十六进制
	 */
	public static String pwdMd5(String s) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : md5) {
				// Masking with 0xff turns the signed byte into 0..255 so %02x prints exactly two
				// digits. For example, byte -1 becomes ff and byte 5 becomes 05.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 用 md5(账号_密码) 解出登录票据中的会话密钥；失败返回 null
	 */
	public static String parseTicket(String ct, String md5Key) {
		try {
			return EncryptUtil.decrypt2Str(ct, md5Key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 对象转整数，失败为 0
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		// Delegates with a default of 0, so "12" gives 12 while "1.5" and "abc" give 0.
		return toInt(obj.toString(), 0);
	}

	/**
	 * 字符串转整数，空或非数字返回 defValue
	 */
	public static int toInt(String str, int defValue) {
		try {
			// trim allows surrounding spaces. A null str throws NullPointerException inside the
			// try and also yields defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
		}
		return defValue;
	}
}
