package com.gartedor.lc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.gartedor.lc.AppData;
import com.gartario.libs.xutil.XLog;

/**
 * 发布模式：可调试的包或配置了日志级别时为调试模式
 */
public class DebugMode {

	/**
	 * false until init runs.
	 */
	public static boolean isDebug;

	public static void init(Context context) {
		boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		int logLevel = 0;
		try {
			// If the read fails the level stays 0, and only the debuggable flag decides.
			logLevel = AppData.logLevel.get();
		} catch (Exception e) {
			XLog.e(e);
		}
		isDebug = debuggable || logLevel > 0;
		XLog.iTag("UI", "debug mode = " + isDebug);
	}
}
