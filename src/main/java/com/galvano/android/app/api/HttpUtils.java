/*
 * Sends protocol requests to the trade server selected by URLs.serverWeightUtil. The request _post
 * decides whether to encrypt, wraps the head and body in one JSON object, and sends it through
 * post(). It then parses the reply head and body, unzipping compressed quotation pulls or
 * decrypting encrypted bodies. post() drives HttpURLConnection, keeps a single shared cookie, and
 * turns every failure into an AppException. A separate _post sends URL-encoded form data to any
 * URL.
 */
package com.galvano.android.app.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.AppException;
import com.galvano.android.app.bean.URLs;
import com.galvano.android.app.bean.base.Request;
import com.galvano.android.app.bean.base.Response;
import com.galvano.android.app.bean.base.ResponseHead;
import com.galvano.android.app.common.EncryptUtil;
import com.galvano.android.app.common.Server;
import com.galvano.android.app.common.StringUtils;
import com.galvano.android.app.common.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * 交易协议的传输层：POST JSON {"hd":{pi,si,sq},"bd":...} 到交易服务器，
 * 返回 hd 为 ResponseHead、bd 为包体文本的 Response
 */
public class HttpUtils {

	private static final String UTF_8 = "UTF-8";
	private static final int TIMEOUT = 10000;

	/**
	 * Holds only the name=value part of the last Set-Cookie header and sends it on every request;
	 * after cleanCookie the next request goes without a cookie.
	 */
	private static volatile String appCookie;

	public static void cleanCookie() {
		appCookie = "";
	}

	public static Response _post(AppContext appContext, Request request) throws Exception {
		// Uses the default timeout of 10000 ms for both connecting and reading.
		return _post(appContext, request, TIMEOUT);
	}

	public static Response _post(AppContext appContext, Request request, int timeout) throws Exception {
		int pi = request.getHd().getPi();
		// Login and verification-code requests are sent in plain text even when a session key is
		// set.
		boolean encrypted = appContext.isEncrypt() && pi != ApiProtocolConstants.LOGIN && pi != ApiProtocolConstants.VCODE;

		// An ordered JSONObject keeps insertion order, so "hd" is serialized before "bd".
		JSONObject message = new JSONObject(true);
		message.put("hd", request.getHd());
		// A null body leaves out the "bd" key entirely.
		if (request.getBd() != null) {
			if (encrypted) {
				// The body is serialized to JSON text and then encrypted to a string; the head
				// always stays plain.
				message.put("bd", EncryptUtil.encrypt2Str(JSON.toJSONString(request.getBd()), appContext.getSessionKey()));
			} else {
				message.put("bd", request.getBd());
			}
		}

		// With no server available, a network-type AppException is raised before any I/O.
		Server server = URLs.serverWeightUtil == null ? null : URLs.serverWeightUtil.getServer();
		if (server == null) {
			throw AppException.network(new UnknownHostException("no trade server"));
		}
		byte[] reply = post(server.getUrl() + URLs.tradeServletPath, "application/json; charset=UTF-8",
				JSON.toJSONString(message).getBytes(UTF_8), timeout);

		// The reply is decoded as UTF-8 and must be a JSON object with an "hd" field.
		JSONObject json = JSON.parseObject(new String(reply, UTF_8));
		ResponseHead hd = json.getObject("hd", ResponseHead.class);
		String bd = json.getString("bd");
		// The unzip branch is taken first. A compressed pull with rid 0 and a body is unzipped and
		// never decrypted. The same pull with a negative rid falls through and is decrypted if
		// encryption is on.
		if (hd.getRid() >= 0 && !StringUtils.isEmpty(bd) && pi == ApiProtocolConstants.PULL_QUOTATION_COMPRESSED) {
			bd = ZipUtils.unzipRespBd(appContext, bd);
		} else if (encrypted && !StringUtils.isEmpty(bd)) {
			// Error bodies are decrypted as well, provided they are non-empty.
			bd = EncryptUtil.decrypt2Str(bd, appContext.getSessionKey());
		}

		Response response = new Response();
		response.setHd(hd);
		response.setBd(bd);
		return response;
	}

	/**
	 * 普通表单 POST（没有调用方传文件），返回响应内容
	 */
	public static InputStream _post(AppContext appContext, String url, Map<String, Object> params,
			Map<String, File> files) throws AppException {
		StringBuilder form = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, Object> param : params.entrySet()) {
					// '&' goes only between pairs; for example, {a=1, b="x y"} becomes
					// "a=1&b=x+y", because URLEncoder encodes a space as '+'. The pair order
					// follows the map's iteration order.
					if (form.length() > 0)
						form.append('&');
					form.append(URLEncoder.encode(param.getKey(), UTF_8)).append('=')
							.append(URLEncoder.encode(String.valueOf(param.getValue()), UTF_8));
				}
			}
			return new ByteArrayInputStream(post(url, "application/x-www-form-urlencoded; charset=UTF-8",
					form.toString().getBytes(UTF_8), TIMEOUT));
		} catch (AppException e) {
			// Rethrown unchanged, so an HTTP status error is not reclassified by network().
			throw e;
		} catch (Exception e) {
			throw AppException.network(e);
		}
	}

	private static byte[] post(String url, String contentType, byte[] data, int timeout) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The same timeout, in milliseconds, applies to the connect and read phases
			// separately.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", contentType);
			String cookie = appCookie;
			if (!StringUtils.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, raises http(code) before the
			// cookie or body is read.
			if (code != HttpURLConnection.HTTP_OK) {
				throw AppException.http(code);
			}
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Keeps the text before the first ';', dropping attributes such as Path.
				appCookie = setCookie.split(";")[0];
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
			// loop ends only at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toByteArray();
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			// Wraps URL, I/O and other failures; network() picks the toast type from the exception
			// class.
			throw AppException.network(e);
		} finally {
			if (conn != null) {
				// The connection is disconnected in finally, so it is released on success and on
				// failure alike.
				conn.disconnect();
			}
		}
	}
}
