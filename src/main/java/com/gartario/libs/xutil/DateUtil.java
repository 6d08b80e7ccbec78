package com.gartario.libs.xutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final String DAY_PATTERN = "yyyy-MM-dd";

	/** 日期字符串 yyyy-MM-dd */
	public static String formatDate(long timeMillis) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(new Date(timeMillis));
	}

	/** 列表中的时间 yyyy-MM-dd HH:mm */
	public static String formatTime(long timeMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
	}

	/**
	 * 今天与 day（yyyy-MM-dd）相差的自然日数：今天 0，昨天 1；无法解析时返回 -1。
	 */
	public static long dayDiffCurr(String day) {
		try {
			Date date = new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(day);
			// Format then parse gives today's local midnight, the same time of day as the parsed
			// day.
			Date today = new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(formatDate(System.currentTimeMillis()));
			// 四舍五入，夏令时的 23/25 小时也算一天
			return Math.round((today.getTime() - date.getTime()) / (24 * 60 * 60 * 1000.0));
		} catch (Exception e) {
			// Null or unparsable input is logged and returns -1. Days after today give negative
			// counts.
			XLog.e(e);
			return -1;
		}
	}
}
