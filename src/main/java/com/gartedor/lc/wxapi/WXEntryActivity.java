/*
 * Receives callbacks from the WeChat SDK. onCreate hands the launching intent to the IWXAPI held
 * by WX, which calls onResp. onResp maps the response code to a message and passes it to
 * SharePlatformFactory, then closes the activity. Requests are ignored.
 */
package com.gartedor.lc.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.share.SharePlatformFactory;
import com.share.platform.wx.WX;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WX.getInstance().getIWXAPI();

        // Without an API instance the intent is not handled, and nothing calls finish.
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }

    }


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        // Any other code, such as the user cancelling, reports nothing, but the activity still
        // finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                // Success passes 1 as the second argument and both failure cases pass 2; the third
                // argument is 1 in every case.
                SharePlatformFactory.getInstace().response(result,1,1);
                break;

            case BaseResp.ErrCode.ERR_SENT_FAILED:
                result = "分享失败";
                SharePlatformFactory.getInstace().response(result,2,1);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "认证失败";
                SharePlatformFactory.getInstace().response(result,2,1);
                break;
        }
        finish();


    }
}
