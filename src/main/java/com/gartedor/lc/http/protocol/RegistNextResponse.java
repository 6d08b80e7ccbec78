package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

/**
 * 注册结果：新客户的 ID（token 由基类保存）
 */
public class RegistNextResponse extends BaseResponse {

    public long uid;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            // A missing uid throws, so parse() reports failure with msgCode -1.
            uid = jobj.getJSONObject("body").getLong("uid");
        }
    }
}
