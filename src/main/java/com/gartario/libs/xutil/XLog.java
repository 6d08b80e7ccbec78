package com.gartario.libs.xutil;

import android.util.Log;

/**
 * 日志工具：各段消息拼接后交给 android.util.Log，Throwable 打印完整堆栈。
 */
public final class XLog {

	public static final String TAG = "XLog";

	private XLog() {
	}

	public static void iTag(String tag, Object... msgs) {
		Log.i(tag, join(msgs));
	}

	public static void dTag(String tag, Object... msgs) {
		Log.d(tag, join(msgs));
	}

	public static void eTag(String tag, Object... msgs) {
		Log.e(tag, join(msgs));
	}

	public static void i(Object... msgs) {
		Log.i(TAG, join(msgs));
	}

	public static void e(Object... msgs) {
		Log.e(TAG, join(msgs));
	}

	private static String join(Object... msgs) {
		StringBuilder sb = new StringBuilder();
		for (Object msg : msgs) {
			// Parts are joined with no separator; null prints as "null".
			sb.append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
		}
		return sb.toString();
	}
}
