package com.gartedor.lc.http.protocol;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * 我的信息：头像地址、姓名、手机号
 */
public class UserMessageResponse extends BaseResponse {

    public String iconPath;
    public String customerName;
    public String mobile;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            // fastjson's JSONObject, which gives null for an absent key or a JSON null.
            com.alibaba.fastjson.JSONObject body = JSON.parseObject(jobj.getString("body"));
            iconPath = body.getString("iconPath");
            customerName = body.getString("customerName");
            mobile = body.getString("mobile");
        }
    }
}
