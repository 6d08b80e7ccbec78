package com.gartedor.lc.photo.controller;

import com.gartedor.lc.photo.activity.view.PhotoModel;

import java.util.List;

/** 本地最近图片加载完成回调 */
public interface OnLocalReccentListener {
	/**
	 * Called on the main thread. The list may be empty but is never null.
	 */
	void onPhotoLoaded(List<PhotoModel> photos);
}
