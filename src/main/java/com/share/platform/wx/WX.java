package com.share.platform.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares web pages to WeChat; results come back through wxapi.WXEntryActivity, which reports them
 * through SharePlatformFactory with platform code 1.
 */
public class WX {
	private static final String APP_ID = "YOUR_WX_APP_ID";

	private static WX instance;

	private IWXAPI api;

	private Context context;

	private WX() {
	}

	/**
	 * Synchronized so two first callers still share one instance.
	 */
	public static synchronized WX getInstance() {
		if (instance == null) {
			instance = new WX();
		}
		return instance;
	}

	/**
	 * Call before sharing; the API is created and registered once for the whole process.
	 */
	public WX init(Context context) {
		// Holds the application context, so the process-wide instance keeps no activity alive.
		this.context = context.getApplicationContext();
		// Later init calls replace only the context. The API registered first stays.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this.context, APP_ID);
			api.registerApp(APP_ID);
		}
		return this;
	}

	/**
	 * Null until init has been called.
	 */
	public IWXAPI getIWXAPI() {
		return api;
	}

	/**
	 * 分享网页
	 * 
	 * @param scene
	 *            0 微信好友, 1 朋友圈
	 */
	public void shareWeb(String url, String title, String description, int thumbDrawableRes, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// Needs init first, because context and api are set only there.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbDrawableRes);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// The scene is passed on unchecked. See the javadoc for its values.
		req.scene = scene;
		api.sendReq(req);
	}
}
