// Stand-in for the WeChat Open SDK (old package com.tencent.mm.sdk), which is not on Maven Central.
// It never reaches WeChat; only the members the app calls are here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
