package com.gartedor.lc.util;

import android.os.Handler;

import com.gartario.libs.xutil.ThreadUtil;

/**
 * ThreadUtil.sendMessage 发出的消息在主线程交给这里注册的回调。登记表在 ThreadUtil 中。
 */
public class HandlerThreadls {

	private static final HandlerThreadls instance = new HandlerThreadls();

	public static HandlerThreadls getInstance() {
		return instance;
	}

	public void regMsg(int what, Handler.Callback callback) {
		ThreadUtil.regMsg(what, callback);
	}

	/** 清除所有已注册的回调 */
	public void onBaseDestroyCallBacks() {
		ThreadUtil.clearMsg();
	}
}
