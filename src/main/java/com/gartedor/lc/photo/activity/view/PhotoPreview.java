package com.gartedor.lc.photo.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gartedor.lc.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 大图预览的一页：加载中显示进度圈，加载结束后隐藏
 */
public class PhotoPreview extends LinearLayout {

	private ProgressBar pbLoading;
	private ImageView ivContent;

	public PhotoPreview(Context context) {
		super(context);
		// Attached to this layout so the ids below resolve inside it.
		LayoutInflater.from(context).inflate(R.layout.view_photopreview, this, true);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading_vpp);
		ivContent = (ImageView) findViewById(R.id.iv_content_vpp);
	}

	/** 网络图片用地址，本地图片加 file:// */
	public void loadImage(PhotoModel photoModel) {
		String path = photoModel.getOriginalPath();
		String uri = path != null && path.startsWith("http") ? path : "file://" + path;
		ImageLoader.getInstance().displayImage(uri, ivContent, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The spinner hides on both success and failure, so it does not stay after a
				// result.
				pbLoading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				pbLoading.setVisibility(View.GONE);
			}
		});
	}
}
