package com.gartedor.lc.photo.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.gartedor.lc.photo.activity.view.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 从系统相册(MediaStore)读取本地图片
 */
public class PhotoSelectorDomain {
	private ContentResolver resolver;
	/**
	 * Bound to the main looper, so the listener can touch views whatever thread started the load.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public PhotoSelectorDomain(Context context) {
		resolver = context.getContentResolver();
	}

	/** 后台读取最近的图片（按添加时间倒序），在主线程回调 */
	public void getReccent(final OnLocalReccentListener listener) {
		// A new thread for every call. Concurrent calls each run the query and each post a result.
		new Thread() {
			@Override
			public void run() {
				final List<PhotoModel> photos = getCurrent();
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onPhotoLoaded(photos);
					}
				});
			}
		}.start();
	}

	/**
	 * Only the file path is read. Zero-size entries are skipped and the newest come first. If the
	 * query fails, the entries gathered so far are returned; the list is never null.
	 */
	private List<PhotoModel> getCurrent() {
		List<PhotoModel> photos = new ArrayList<PhotoModel>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.ImageColumns.DATA },
					MediaStore.Images.ImageColumns.SIZE + ">?", new String[] { "0" },
					MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
			// query may return null, which leaves the list empty.
			while (cursor != null && cursor.moveToNext()) {
				PhotoModel photo = new PhotoModel();
				photo.setOriginalPath(cursor.getString(0));
				photos.add(photo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return photos;
	}
}
