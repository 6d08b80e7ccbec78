package com.gartedor.lc.util;

import android.graphics.Bitmap;

/**
 * 图片处理完成回调
 */
public interface PicInterface {

	/**
	 * Called only after a successful decode. The path may point to a file that failed to write.
	 */
	void onSusse(Bitmap bitmap, String absolutePath);
}
