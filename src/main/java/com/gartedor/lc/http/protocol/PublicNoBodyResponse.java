package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

/**
 * 无返回数据的通用应答，只需要基类的 code/msg
 */
public class PublicNoBodyResponse extends BaseResponse {

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
    }
}
