package com.gartedor.lc.util.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class StoreGpsHelper {

	/** GPS 或网络定位是否打开 */
	public static boolean isOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as off; either GPS or network being enabled counts as
		// on.
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/** 打开系统定位设置 */
	public static void OpenGspSetting(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		try {
			// If no screen handles the location settings action, the general settings screen opens
			// instead.
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}
}
