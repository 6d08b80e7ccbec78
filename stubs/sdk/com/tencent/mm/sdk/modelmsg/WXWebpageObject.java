// Stand-in for the WeChat Open SDK (old package com.tencent.mm.sdk), which is not on Maven Central.
// It never reaches WeChat; only the members the app calls are here.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
