package com.gartedor.lc.util;

import android.hardware.Camera;
import android.os.Build;

import java.io.File;

/**
 * 反欺诈：root 和摄像头检测
 */
public class CheckEnumlator {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su" };

	/** @return 1 已root，2 未root */
	public static int isRoot() {
		// test-keys in the build tags means the build was signed with test keys.
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return 1;
		}
		// Any one of these paths existing counts as rooted. Existence is checked only.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return 1;
			}
		}
		return 2;
	}

	public static boolean hasBackFacingCamera() {
		return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public static boolean hasFrontFacingCamera() {
		return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/**
	 * Any exception from the camera service counts as no camera of that facing.
	 */
	private static boolean hasCamera(int facing) {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == facing) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
