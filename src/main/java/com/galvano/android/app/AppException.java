/*
 * Wraps failures in one checked exception that carries a type and, for HTTP status errors, the
 * status code. The factory methods choose the type from the cause: http for a status, network by
 * the exception's class, and xml for parse failures. makeToast maps the type to a string resource
 * and shows it as a short toast.
 */
package com.galvano.android.app;

import android.content.Context;
import android.widget.Toast;

import com.galvano.android.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 应用异常：按类型给出提示信息
 */
@SuppressWarnings("serial")
public class AppException extends Exception {

	private final static byte TYPE_NETWORK = 0x01;
	private final static byte TYPE_SOCKET = 0x02;
	private final static byte TYPE_HTTP_CODE = 0x03;
	private final static byte TYPE_HTTP_ERROR = 0x04;
	private final static byte TYPE_XML = 0x05;
	private final static byte TYPE_IO = 0x06;

	private byte type;
	/**
	 * Set only by http(); every other factory passes 0.
	 */
	private int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/**
	 * 提示异常信息
	 */
	public void makeToast(Context ctx) {
		String msg;
		switch (type) {
		case TYPE_HTTP_CODE:
			// The status code fills the format argument of the message string.
			msg = ctx.getString(R.string.http_status_code_error, code);
			break;
		case TYPE_NETWORK:
			msg = ctx.getString(R.string.network_not_connected);
			break;
		case TYPE_SOCKET:
			msg = ctx.getString(R.string.socket_exception_error);
			break;
		case TYPE_XML:
			msg = ctx.getString(R.string.xml_parser_failed);
			break;
		case TYPE_IO:
			msg = ctx.getString(R.string.io_exception_error);
			break;
		// TYPE_HTTP_ERROR and any unlisted type fall through to the generic message.
		default:
			msg = ctx.getString(R.string.http_exception_error);
			break;
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 服务器返回了非 200 的 HTTP 状态码
	 */
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	/**
	 * 网络请求过程中的异常
	 */
	public static AppException network(Exception e) {
		// Order matters: ConnectException is a SocketException, so it must be tested first to be
		// reported as no network, and SocketTimeoutException is an IOException, so it must be
		// tested before the IOException branch.
		if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		} else if (e instanceof SocketException || e instanceof SocketTimeoutException) {
			return new AppException(TYPE_SOCKET, 0, e);
		} else if (e instanceof IOException) {
			return new AppException(TYPE_IO, 0, e);
		}
		// Exceptions outside java.io, such as parse or runtime errors, end up as TYPE_HTTP_ERROR.
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException xml(Exception e) {
		return new AppException(TYPE_XML, 0, e);
	}
}
