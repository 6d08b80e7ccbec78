/*
 * Shares a link with title, summary and a local image to QQ or QQ space through the Tencent SDK.
 * init must be called first, because it sets the Tencent instance, the activity and the result
 * listener that both share methods use. Each share first makes sure an image file exists under
 * drawableLocalUrl, writing one from a drawable resource if needed, and outcomes reach
 * SharePlatformFactory's listener as platform 2.
 */
package com.share.platform.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.share.SharePlatformFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class QQ {
	private Tencent mTencent;

	private IUiListener uiListener;

	private String fileName = "ic_lancher_rect";

	private Activity context;

	public QQ init(Activity context) {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

		this.context = context;

		// Maps SDK outcomes to status 2 for error, 1 for success and 3 for cancel; getInstace must
		// already return a factory, or these callbacks throw NullPointerException.
		uiListener = new IUiListener() {

			@Override
			public void onError(UiError error) {
				SharePlatformFactory.getInstace().response(error.errorMessage, 2, 2);
			}

			@Override
			public void onComplete(Object response) {
				SharePlatformFactory.getInstace().response("分享成功", 1, 2);
			}

			@Override
			public void onCancel() {
				SharePlatformFactory.getInstace().response("取消分享", 3, 2);
			}
		};

		return this;
	}

	/**
	 * Share to qq.
	 * 
	 * @param url
	 *            qq网址
	 * @param title
	 *            title
	 * @param summary
	 *            summary
	 * @param defaultDrawable
	 *            default drawable.
	 * @param drawableLocalUrl
	 *            drawable local url.
	 * @param instructions
	 *            instructions
	 */
	public void shareQQ(String url, String title, String summary, int defaultDrawable, String drawableLocalUrl, String instructions) {
		final Bundle params = new Bundle();
		// The path is plain concatenation, so drawableLocalUrl must end with a separator:
		// "/sdcard/app/" gives "/sdcard/app/ic_lancher_rect", the same file saveImage writes. An
		// existing file is reused as it is, even if defaultDrawable has changed.
		if (getLocalImageUrl(drawableLocalUrl)) {
			params.putString("imageLocalUrl", drawableLocalUrl + fileName);
		} else {
			if (saveImage(defaultDrawable, drawableLocalUrl)) {
				params.putString("imageLocalUrl", drawableLocalUrl + fileName);
			} else {
				// Returns without calling the SDK; the failure reaches the listener with status 2.
				SharePlatformFactory.getInstace().response("无法获取分享图标,请确保SD卡可用", 2, 2);
				return;
			}
		}

		params.putString("title", title);
		params.putString("targetUrl", url);
		params.putString("summary", summary);
		params.putString("appName", instructions);
		params.putInt("req_type", 1);
		params.putInt("cflag", 0);
		mTencent.setOpenId("");
		mTencent.shareToQQ(context, params, uiListener);
	}

	/**
	 * Share to QQ space.
	 * 
	 * @param url
	 *            url
	 * @param title
	 *            title
	 * @param summary
	 *            summary
	 * @param defaultdrawable
	 *            default drawable.
	 * @param drawableLocalUrl
	 *            drawabel local url.
	 * @param instructions
	 *            instructions
	 */
	public void shareQZone(String url, String title, String summary, int defaultdrawable, String drawableLocalUrl, String instructions) {
		final Bundle params = new Bundle();
		ArrayList<String> imageUrl = new ArrayList<String>();
		// Uses the same image lookup as shareQQ, but QQ space takes the path inside a list.
		if (getLocalImageUrl(drawableLocalUrl)) {
			imageUrl.add(drawableLocalUrl + fileName);
		} else {
			if (saveImage(defaultdrawable, drawableLocalUrl)) {
				imageUrl.add(drawableLocalUrl + fileName);
			} else {
				SharePlatformFactory.getInstace().response("无法获取分享图标,请确保SD卡可用", 2, 2);
				return;
			}
		}

		params.putString("title", title);
		params.putString("targetUrl", url);
		params.putString("summary", summary);
		params.putInt("req_type", 1);
		params.putStringArrayList("imageUrl", imageUrl);

		mTencent.shareToQzone(context, params, uiListener);
	}

	/**
	 * Whether the share image already exists under the given path.
	 */
	private boolean getLocalImageUrl(String drawableLocalUrl) {
		File file = new File(drawableLocalUrl + fileName);
		return file.exists();
	}

	/**
	 * Returns the image file.
	 * 
	 * @return the file
	 * @throws java.io.IOException
	 *             the iO exception
	 */
	private File getFile(String path) throws IOException {
		File filePath = new File(path);
		// The results of mkdirs and createNewFile are ignored; a failure shows up when
		// FileOutputStream later cannot open the file.
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		File file = new File(filePath, fileName);

		if (!file.exists()) {
			file.createNewFile();
		}

		return file;
	}

	/**
	 * Save image.
	 * 
	 * @param defaultDrawable
	 *            the drawable
	 * @return true, if successful
	 */
	private boolean saveImage(int defaultDrawable, String drawableLocalUrl) {
		Bitmap bitmap = null;
		OutputStream os = null;
		try {
			File file = null;

			// For an id that cannot be decoded, decodeResource returns null, which makes compress
			// throw and the method return false.
			bitmap = BitmapFactory.decodeResource(context.getResources(), defaultDrawable);

			file = getFile(drawableLocalUrl);
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A return inside finally overrides the true returned in try, so a failed
					// close reports failure.
					return false;
				}
			// The bitmap is only needed for the write, so it is recycled on every path.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}

		return false;
	}
}
