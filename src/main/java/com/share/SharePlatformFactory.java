/*
 * Holds one shared factory that hands out QQ or WX share helpers and relays their results to a
 * single registered listener. newInstace must run before getInstace or any platform callback uses
 * the factory, since the static instance starts out null.
 */
package com.share;

import android.app.Activity;
import android.content.Context;

import com.share.platform.qq.QQ;
import com.share.platform.wx.WX;

/**
 * 分享平台获取工厂
 */
public class SharePlatformFactory {

	public static SharePlatformFactory sharePlatform = null;

	private Context context;

	private ResponseListener listener;

	private SharePlatformFactory() {
	}

	/**
	 * Creates the instance only once but overwrites its context on every call, so the most recent
	 * caller's context is the one later helpers get.
	 */
	public static SharePlatformFactory newInstace(Context context) {
		if (sharePlatform == null) {
			sharePlatform = new SharePlatformFactory();
		}

		sharePlatform.setContext(context);

		return sharePlatform;
	}

	public static SharePlatformFactory getInstace() {
		return sharePlatform;
	}

	public void setContext(Context context) {

		this.context = context;
	}

	/**
	 * 响应分享操作 参数一：响应信息。 参数二：状态。1（成功）、2（失败）、3（取消）。 参数三：响应响应品台。1（微信）、2（qq）。
	 * 
	 * @param responseStr
	 */
	public void response(String responseStr, int status, int platform) {
		if (listener != null) {
			listener.response(responseStr, status, platform);
		}
	}

	/**
	 * 设置响应监听器
	 * 
	 * @param listener
	 */
	public void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public  <T> T getSharePlatform(Class<T> t) {

		if (t == WX.class) {
			return (T) WX.getInstance().init(context);
		} else if (t == QQ.class) {
			// Creates a new QQ helper on each call; the context must be an Activity, or the cast
			// throws ClassCastException.
			return (T) new QQ().init((Activity) context);

		}

		return null;
	}

	public interface ResponseListener {
		/**
		 * 响应分享操作 参数一：响应信息。 参数二：状态。1（成功）、2（失败）、3（取消）。 参数三：响应响应品台。1（微信）、2（qq）。
		 * 
		 * @param responseStr
		 */
		void response(String responseStr, int status, int platform);
	}
}
