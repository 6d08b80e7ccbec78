package cn.gartedor.puhuisoftkeyboard.view;

import android.content.Context;

/**
 * 尺寸转换.
 */
class ConvertUtils {

	/**
	 * dp转像素.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 1.5 gives 15px.
		return (int) (dpValue * scale + 0.5f);
	}
}
