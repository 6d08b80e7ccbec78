package com.gartedor.lc.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.gartedor.lc.AppData;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.XLog;

import java.util.List;
import java.util.Locale;

/**
 * 定位：结果写入 AppData.longitude/latitude/address(请求参数会带上)，再通知等待的回调
 */
public class LocationUtils {

	public interface LocInterface {
		void observer(double longitude, double latitude, String address);
	}

	private static LocationUtils instance;

	/**
	 * Uses the application context so the singleton does not hold an activity.
	 */
	private Context mContext;
	private LocationManager manager;
	private LocInterface mLoc;
	private boolean listening;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			update(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private LocationUtils(Context context) {
		mContext = context.getApplicationContext();
		manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtils(context);
		}
		return instance;
	}

	/**
	 * 开始定位；有上次位置时立即回调，之后位置更新时刷新 AppData
	 * @param loc 可为空
	 */
	public void getGpsInfo(LocInterface loc) {
		if (loc != null) {
			// null keeps any earlier pending callback.
			mLoc = loc;
		}
		if (manager == null) {
			// Without a location service, the stored callback is never called.
			return;
		}
		try {
			List<String> providers = manager.getProviders(true);
			Location last = null;
			for (String p : providers) {
				Location l = manager.getLastKnownLocation(p);
				// Picks the newest fix across enabled providers.
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			// Registered once. Later calls only read the last fix. The passive provider is
			// skipped.
			if (!listening) {
				for (String p : providers) {
					if (!LocationManager.PASSIVE_PROVIDER.equals(p)) {
						// Updates at most every 60 s or 50 m, delivered on the main looper.
						manager.requestLocationUpdates(p, 60 * 1000, 50, listener, Looper.getMainLooper());
						// Stays false if only the passive provider is enabled, so the next call
						// tries again.
						listening = true;
					}
				}
			}
			if (last != null) {
				update(last);
			}
		} catch (SecurityException e) {
			// Without permission the callback stays pending and AppData is unchanged.
			XLog.eTag("location", "没有定位权限", e);
		}
	}

	public void onDestory() {
		if (manager != null && listening) {
			try {
				manager.removeUpdates(listener);
			} catch (SecurityException e) {
				XLog.e(e);
			}
		}
		// Clears the pending callback even when not listening.
		listening = false;
		mLoc = null;
	}

	/** 记录位置，地址在后台线程解析后回到主线程通知 */
	private void update(final Location location) {
		// Coordinates are set at once. The address lags until geocoding finishes.
		AppData.longitude = location.getLongitude();
		AppData.latitude = location.getLatitude();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String address = getAddress(location);
				ThreadUtil.getUIHandler().post(new Runnable() {
					@Override
					public void run() {
						AppData.address = address;
						// One-shot: the callback is cleared before it is called, so each
						// getGpsInfo gets at most one observer call. Later fixes only update
						// AppData.
						LocInterface loc = mLoc;
						mLoc = null;
						if (loc != null) {
							loc.observer(location.getLongitude(), location.getLatitude(), address);
						}
					}
				});
			}
		}).start();
	}

	private String getAddress(Location location) {
		try {
			if (Geocoder.isPresent()) {
				List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					StringBuilder sb = new StringBuilder();
					// Lines are joined with no separator. An index of -1 gives an empty string.
					for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
						sb.append(a.getAddressLine(i));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) {
			XLog.e(e);
		}
		// With no geocoder, no result or a failure, the previous address is kept.
		return AppData.address;
	}
}
