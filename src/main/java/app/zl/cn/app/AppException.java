/*
 * Folds every failure into one of three kinds so a screen can show one toast. e() keeps an
 * AppException as it is, marks an IOException as a network failure and anything else as a runtime
 * one. http() records a status code, and makeToast picks the message from the kind.
 */
package app.zl.cn.app;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

/**
 * 应用程序异常：按网络、http状态码和其他错误分类提示
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;
	public static final byte TYPE_NETWORK = 1;
	public static final byte TYPE_HTTP_CODE = 2;
	public static final byte TYPE_RUN = 3;

	private byte type;
	private int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public byte getType() {
		return type;
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException e(Exception e) {
		if (e instanceof AppException) {
			return (AppException) e;
		}
		if (e instanceof IOException) {
			return new AppException(TYPE_NETWORK, 0, e);
		}
		return new AppException(TYPE_RUN, 0, e);
	}

	public void makeToast(Context ctx) {
		String msg;
		switch (type) {
		case TYPE_NETWORK:
			msg = "网络连接失败，请检查网络设置";
			break;
		case TYPE_HTTP_CODE:
			// Only the http kind carries a code, since e() always stores 0; http(500) shows
			// 错误码：500.
			msg = "网络异常，错误码：" + code;
			break;
		default:
			msg = "应用程序运行时异常";
			break;
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
