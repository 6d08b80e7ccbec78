package com.gartedor.lc.http.protocol;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.TaobaoInfo;

import org.json.JSONObject;

/**
 * 淘宝验证码：body 为 TaobaoInfo（errorCode、url）
 */
public class TaobaoCodePro extends BaseResponse {

    public TaobaoInfo taobao;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            taobao = JSON.parseObject(jobj.getJSONObject("body").toString(), TaobaoInfo.class);
        }
    }
}
