package com.gartario.libs.xutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class CommonUtils {

	public static void xStartActivity(Activity activity, Class<?> cls, Bundle extras) {
		activity.startActivity(buildIntent(activity, cls, extras));
	}

	public static void xStartActivityClearTOP(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = buildIntent(activity, cls, extras);
		// If cls is already in the task, the activities above it are finished instead of stacking
		// a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void xStartActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
		activity.startActivityForResult(buildIntent(activity, cls, extras), requestCode);
	}

	public static int getWidthPixels(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getHeightPixels(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static Intent buildIntent(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		// Null extras start the activity without any.
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Pixel size of the default display as reported by this activity's window manager.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
