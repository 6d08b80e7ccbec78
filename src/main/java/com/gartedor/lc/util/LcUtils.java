package com.gartedor.lc.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.EditText;

import com.gartedor.lc.view.MyToast;
import com.gartario.libs.xutil.Util;

import java.io.File;
import java.text.DecimalFormat;

public class LcUtils {

	/** 固定电话中未填写的部分 */
	private static final String EMPTY_PART = "X";

	public static String getVersionName(Context context) {
		return Util.getVersionName(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 文件大小，如 12.5KB */
	public static String getFileSize(String path) {
		long size = getFileSizeL(path);
		DecimalFormat df = new DecimalFormat("0.##");
		// For example, 1023 gives "1023B", 1536 gives "1.5KB" and 1048576 gives "1MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / 1024.0 / 1024.0) + "MB";
	}

	/** 文件字节数，文件不存在为0 */
	public static long getFileSizeL(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		// A missing file also gives 0 here.
		return new File(path).length();
	}

	public static void deleteFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			// The delete result is ignored.
			new File(path).delete();
		}
	}

	public static boolean checkPhone(String phone) {
		// 11 digits, starting with 1 and a second digit from 3 to 9, e.g. 13812345678.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/** 密码长度6-18位 */
	public static boolean is6_18(String pw) {
		// Both bounds are inclusive.
		return pw != null && pw.length() >= 6 && pw.length() <= 18;
	}

	public static boolean isNull(EditText et) {
		// Whitespace-only input counts as empty.
		return et == null || TextUtils.isEmpty(et.getText().toString().trim());
	}

	public static String getAccountMoney(double money) {
		// For example, 1234567.5 gives "1,234,567.50".
		return new DecimalFormat("#,##0.00").format(money);
	}

	/** 区号-号码 拆成两段，未填的部分为空 */
	public static String[] getPhoneTextFormat(String phone) {
		return splitPhone(phone, 2);
	}

	/** 区号-号码-分机号 拆成三段 */
	public static String[] getPhoneText(String phone) {
		return splitPhone(phone, 3);
	}

	/**
	 * 拼成 区号-号码(-分机号)；都没填返回""，只填了区号或号码时未填的部分记为X
	 */
	public static String getPhoneValueFormat(EditText area, EditText num, EditText part) {
		String a = text(area), n = text(num), p = text(part);
		// An extension with no area code and no number also returns "", dropping the extension.
		if (a.length() == 0 && n.length() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// The X placeholder lets splitPhone turn an unfilled half back into "".
		sb.append(a.length() == 0 ? EMPTY_PART : a).append("-").append(n.length() == 0 ? EMPTY_PART : n);
		if (p.length() > 0) {
			sb.append("-").append(p);
		}
		return sb.toString();
	}

	public static String getPhoneValue(EditText area, EditText num, EditText part) {
		return getPhoneValueFormat(area, num, part);
	}

	/** 检查固定电话，不正确时提示 */
	public static boolean chekcPhone(Activity context, String area, String num, String part) {
		String msg = null;
		if (TextUtils.isEmpty(area)) {
			msg = "请输入区号";
		} else if (!area.matches("^0\\d{2,3}$")) {
			msg = "区号格式错误";
		} else if (TextUtils.isEmpty(num)) {
			msg = "请输入电话号码";
		} else if (!num.matches("^\\d{7,8}$")) {
			msg = "电话号码格式错误";
		} else if (!TextUtils.isEmpty(part) && !part.matches("^\\d{1,6}$")) {
			msg = "分机号格式错误";
		}
		if (msg != null) {
			MyToast.getInstance(context).showToast(msg);
			return false;
		}
		return true;
	}

	private static String text(EditText et) {
		return et == null ? "" : et.getText().toString().trim();
	}

	private static String[] splitPhone(String phone, int count) {
		String[] result = new String[count];
		// The split limit keeps extra dashes in the last part: "010-1234-56-7" with 3 gives "010",
		// "1234", "56-7". Missing parts and X parts become "".
		String[] parts = TextUtils.isEmpty(phone) ? new String[0] : phone.split("-", count);
		for (int i = 0; i < count; i++) {
			result[i] = i < parts.length && !EMPTY_PART.equals(parts[i]) ? parts[i] : "";
		}
		return result;
	}
}
