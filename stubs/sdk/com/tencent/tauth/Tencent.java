// Stand-in for the QQ Connect SDK (com.tencent.tauth), which is not on Maven Central.
// It never reaches QQ; only the members the app calls are here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void setOpenId(String openId) {
	}

	/** The stand-in reports a successful share at once, with QQ's result {"ret":0}. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
	}

	/**
	 * Succeeds at once here; the real SDK opens QQ first.
	 */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
	}
}
