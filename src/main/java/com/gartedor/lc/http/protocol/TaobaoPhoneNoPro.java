package com.gartedor.lc.http.protocol;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * 淘宝发送短信验证码：errorCode "00000" 且 success 为 1 表示成功，msg 为提示
 */
public class TaobaoPhoneNoPro extends BaseResponse {

    public String errorCode;
    public int success;
    public String msg;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            com.alibaba.fastjson.JSONObject body = JSON.parseObject(jobj.getString("body"));
            errorCode = body.getString("errorCode");
            success = body.getIntValue("success");
            msg = body.getString("msg");
        }
    }
}
