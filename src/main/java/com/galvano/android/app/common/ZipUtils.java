package com.galvano.android.app.common;

import android.util.Base64;

import com.galvano.android.app.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * 压缩包体（行情列表、K线、分时）：文本 -> gzip -> Base64，会话加密时再整体加密
 */
public class ZipUtils {

	/**
	 * 先解密（仅当 app.isEncrypt()），再 Base64 解码、gunzip 成 UTF-8 文本；失败返回 null
	 */
	public static String unzipRespBd(AppContext app, String bd) {
		try {
			String text = bd;
			// Decryption comes first because the session cipher wraps the whole Base64 text.
			if (app.isEncrypt()) {
				text = EncryptUtil.decrypt2Str(text, app.getSessionKey());
			}
			byte[] zipped = Base64.decode(text, Base64.DEFAULT);
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
