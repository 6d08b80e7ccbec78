// Stand-in for the WeChat Open SDK (old package com.tencent.mm.sdk), which is not on Maven Central.
// It never reaches WeChat; only the members the app calls are here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/** Extra that carries the result code from WeChat back to the app, as the SDK names it. */
	private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context.getApplicationContext());
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		/**
		 * Always true here; the real SDK returns false when WeChat is missing or fails its
		 * signature check.
		 */
		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		/**
		 * WeChat answers a request by starting the app's .wxapi.WXEntryActivity; the stand-in does
		 * that at once with a successful result.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		/** Turns WeChat's intent into a response for the handler; false for any other intent. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(KEY_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
