/*
 * Application subclass that, when the process starts, calls ThreadUtil.init(3) and then keeps
 * itself in a private static field.
 */
package com.gartario.libs;

import android.app.Application;
import android.os.Handler;
import android.util.Pair;

import com.gartario.libs.xutil.ThreadUtil;

import java.util.List;

public class MyApplication extends Application{
	private static MyApplication mInstance;
	public static final String TAG = MyApplication.class.getSimpleName();

    private List<Pair<Integer,Handler.Callback>> callbacks = null;

	@Override
	public void onCreate() {
		super.onCreate();
		ThreadUtil.init(3);
		mInstance = this;
	}
}
