package com.gartedor.lc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 记录最近的操作轨迹，出错时附在日志里
 */
public class GartedorMobAgent {

	private static final int MAX = 30;

	private static final LinkedList<String> events = new LinkedList<String>();

	public static synchronized void onEvent(String event) {
		// Keeps the time of day only, without the date.
		String time = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
		events.add(time + " " + event);
		// Holds at most 30 entries, dropping the oldest first.
		if (events.size() > MAX) {
			events.removeFirst();
		}
	}

	/**
	 * Oldest first, one event per line. Returns an empty string when nothing is recorded.
	 */
	public static synchronized String event() {
		StringBuilder sb = new StringBuilder();
		for (String e : events) {
			sb.append(e).append("\n");
		}
		return sb.toString();
	}

	public static synchronized void clear() {
		events.clear();
	}
}
