package com.gartedor.lc.util;

/**
 * 防止重复点击
 */
public final class SynchOnClick {

	private static final long INTERVAL = 500;

	/**
	 * Shared by all buttons, so a click on one button blocks any other for 500 ms.
	 */
	private static long lastClickTime;

	/**
	 * @return 距上次点击不到500毫秒时返回true，表示这次点击应忽略
	 */
	public static synchronized boolean doubleClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < INTERVAL) {
			return true;
		}
		// Only accepted clicks reset the timer. Taps at 0, 300 and 600 ms are accepted, ignored
		// and accepted.
		lastClickTime = now;
		return false;
	}
}
