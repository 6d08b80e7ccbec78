package com.gartedor.lc.http.protocol;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * 淘宝登录：errorCode "00000" 成功，"10011" 需要短信验证；phone 非空时转短信验证，url 为新的验证码图片
 */
public class TaobaoLoginPro extends BaseResponse {

    public String errorCode;
    public String phone;
    public String url;
    public String message;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            com.alibaba.fastjson.JSONObject body = JSON.parseObject(jobj.getString("body"));
            errorCode = body.getString("errorCode");
            phone = body.getString("phone");
            url = body.getString("url");
            message = body.getString("message");
        }
    }
}
