package com.gartedor.lc;

import android.content.Context;

import com.gartedor.lc.db.DaoMaster;
import com.gartedor.lc.db.DaoSession;
import com.gartedor.lc.db.DataCache;
import com.gartedor.lc.load.service.TimerService;
import com.gartedor.lc.view.LockPatternUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends com.gartario.libs.MyApplication {
	private static MyApplication instance;
	private static DaoSession daoSession;
	private static TimerService timerService;
	private LockPatternUtils lockPatternUtils;

	/** 推送消息id，-1表示没有 */
	public long pushMid = -1;
	/** 应用是否在前台 */
	public boolean isActive;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance works while the rest of onCreate runs.
		instance = this;
		// 静态缓存属于本次应用进程
		daoSession = null;
		timerService = null;
		AppData.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static DataCache getDataCache() {
		return DataCache.getInstance();
	}

	public static DaoSession getDaoSession(Context context) {
		// Opened on first use; later calls ignore the context passed in.
		if (daoSession == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "lc.db", null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}

	public static TimerService getTimeService() {
		if (timerService == null) {
			// Created on first use and kept for the process.
			timerService = new TimerService();
		}
		return timerService;
	}

	public LockPatternUtils getLockPatternUtils() {
		if (lockPatternUtils == null) {
			// Created on first use and kept for this application instance.
			lockPatternUtils = new LockPatternUtils(this);
		}
		return lockPatternUtils;
	}
}
