package com.gartedor.lc.util;

import java.math.BigDecimal;
import java.util.List;

public class ParseTool {

	/** 数字转文字，负数(未填)为空，整数不带小数点 */
	public static String flaterNum(double num) {
		if (num < 0) {
			return "";
		}
		// For example, 2.50 gives "2.5", 3.0 gives "3", and 1e10 gives "10000000000" rather than
		// scientific notation.
		return BigDecimal.valueOf(num).stripTrailingZeros().toPlainString();
	}

	/** 空或格式不对返回-1 */
	public static int ParseIntegerNeg(String s) {
		// null also ends up as -1. A real input of "-1" gives the same result.
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** 空或格式不对返回-1 */
	public static Double ParseDoubleNeg(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (Exception e) {
			return -1d;
		}
	}

	public static double ParseDouble(String s) {
		try {
			// 0 on failure, the same as a real "0".
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int ParseInteger(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isTrue(int flag) {
		// Only 1 is true.
		return flag == 1;
	}

	public static int isTrue(boolean flag) {
		return flag ? 1 : 0;
	}

	/** 通讯录号码去掉空格、横线和+86 */
	public static String phoneFormat(String phone) {
		if (phone == null) {
			return "";
		}
		// Spaces and hyphens go first, so "+86 138-1234-5678" becomes "+8613812345678" and then
		// "13812345678".
		String p = phone.replaceAll("[\\s-]", "");
		if (p.startsWith("+86")) {
			p = p.substring(3);
		} else if (p.startsWith("86") && p.length() == 13) {
			p = p.substring(2);
		}
		return p;
	}

	/** 手势密码转成保存用的字符串 */
	public static String parsePattern(String pattern) {
		return pattern;
	}

	/** 手势密码(按顺序的点)转成保存用的字符串 */
	public static String parsePattern(List<?> pattern) {
		StringBuilder sb = new StringBuilder();
		if (pattern != null) {
			for (Object cell : pattern) {
				// Each cell's toString is appended with no separator.
				sb.append(cell);
			}
		}
		return sb.toString();
	}
}
