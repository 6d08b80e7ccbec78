// Stand-in for the WeChat Open SDK (old package com.tencent.mm.sdk), which is not on Maven Central.
// It never reaches WeChat; only the members the app calls are here.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
