/*
 * Encrypts and decrypts message bodies as Base64 text. Both directions derive the same AES key
 * from the key string, so text encrypted with a key string decrypts with that same string.
 */
package com.galvano.android.app.common;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文包体加解密：AES/ECB/PKCS5Padding，AES 密钥为密钥串(UTF-8)的16字节MD5，
 * 密文为标准 Base64 文本（不换行）
 */
public class EncryptUtil {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec aesKey(String key) throws Exception {
		// MD5 always yields 16 bytes, which is the AES-128 key length, so a key string of any
		// length produces a valid key.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(md5, "AES");
	}

	public static String encrypt2Str(String plain, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt2Str(String b64, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
		// Decryption errors are thrown to the caller; StringUtils.parseTicket turns them into
		// null.
		return new String(cipher.doFinal(Base64.decode(b64, Base64.DEFAULT)), "UTF-8");
	}
}
