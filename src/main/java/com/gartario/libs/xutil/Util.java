package com.gartario.libs.xutil;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	/** 在后台停留超过该时长（毫秒）回到前台时要求手势密码 */
	public static long durationTime = 5 * 60 * 1000L;

	/**
	 * 设备 IMEI；没有权限或取不到时用 ANDROID_ID，再取不到用 15 个 0。
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone-state permission this throws; the error is logged and ANDROID_ID is
			// tried next.
			id = tm.getDeviceId();
		} catch (Exception e) {
			XLog.e(e);
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never empty: 15 zeros is the last resort, the same length as an IMEI.
		return TextUtils.isEmpty(id) ? "000000000000000" : id;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			XLog.e(e);
			// Empty string when the package info cannot be read.
			return "";
		}
	}

	public static String getDateString(String pattern, long timeMillis) {
		// pattern is a SimpleDateFormat pattern; an invalid one throws IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
	}
}
