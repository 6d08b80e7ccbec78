// Stand-in for the WeChat Open SDK (old package com.tencent.mm.sdk), which is not on Maven Central.
// It never reaches WeChat; only the members the app calls are here.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 friend chat, 1 moments. */
		public int scene;
	}
}
