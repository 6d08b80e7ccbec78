package com.gartedor.lc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.gartedor.lc.AppData;
import com.gartedor.lc.model.UploadFile;
import com.gartedor.lc.photo.activity.view.PhotoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapTools {

	/** 上传和显示用图片的最长边 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 判断文件是否在SD卡中；在SD卡中时压缩一份临时文件用于上传(上传完删除)，原图不动
	 */
	public static boolean checkFileSdCard(UploadFile uploadFile, PhotoModel model) {
		String path = model.getOriginalPath();
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Paths outside external storage return false and nothing is written.
		if (path == null || !path.startsWith(sd)) {
			return false;
		}
		// If decode or save fails this still returns true, but the temp path stays unset.
		Bitmap bitmap = getSmallPic(path);
		if (bitmap != null) {
			// The timestamp prefix stops repeated uploads of files with the same name from
			// overwriting each other.
			File temp = new File(AppData.getContext().getCacheDir(), "up_" + System.currentTimeMillis()
					+ "_" + new File(path).getName());
			// Long.MAX_VALUE means no size cap, so this is a single pass at quality 80.
			if (save(compress(bitmap, 80, Long.MAX_VALUE), temp)) {
				uploadFile.setTempOriginalPath(temp.getAbsolutePath());
			}
			bitmap.recycle();
		}
		return true;
	}

	/** 按最长边缩小采样读取 */
	public static Bitmap getSmallPic(String path) {
		return decode(path, MAX_SIDE, MAX_SIDE);
	}

	/**
	 * 生成不超过 width*height、不大于 maxKb 的缩略图，保存后回调
	 */
	public static void getThumbUploadPath(String path, int width, int height, long maxKb, PicInterface callback) {
		Bitmap bitmap = decode(path, width, height);
		// The callback is not called when decoding fails.
		if (bitmap == null) {
			return;
		}
		// The name depends only on the source file name, so a later file with the same name
		// overwrites this thumbnail.
		File thumb = new File(AppData.getContext().getCacheDir(), "thumb_" + new File(path).getName());
		// The callback runs even if the save failed. The bitmap is handed on, not recycled here.
		save(compress(bitmap, 90, maxKb * 1024), thumb);
		callback.onSusse(bitmap, thumb.getAbsolutePath());
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while both sides stay at or above the target. For example, 4000x3000
		// at 1280: sample 2 gives 2000x1500, and sample 4 would give 1000 < 1280, so decoding uses
		// sample 2 (2000x1500). An unreadable file keeps sample 1, and the second decode returns
		// null.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** JPEG 压缩，质量逐步降低直到不大于 maxBytes */
	private static byte[] compress(Bitmap bitmap, int quality, long maxBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Steps down by 10 and stops at 10 even if the result is still over maxBytes: 90, 80 … 10.
		while (out.size() > maxBytes && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	private static boolean save(byte[] data, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
