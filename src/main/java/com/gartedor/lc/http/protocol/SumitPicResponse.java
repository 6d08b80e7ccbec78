package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

/**
 * 线下提交图片的应答，只需要基类的 code/msg
 */
public class SumitPicResponse extends BaseResponse {

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
    }
}
