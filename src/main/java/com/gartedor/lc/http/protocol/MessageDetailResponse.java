/*
 * Uses fastjson's parseObject to convert the body text of a reply with msgCode 1 into a
 * MessageDetailBean.
 */
package com.gartedor.lc.http.protocol;

import com.gartedor.lc.model.MessageDetailBean;

import org.json.JSONObject;

public class MessageDetailResponse extends BaseResponse {

    /**
     * Null unless msgCode is 1 and a body is present.
     */
    public MessageDetailBean bean;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);


        if (msgCode == 1 && jobj.has("body")) {
            bean = com.alibaba.fastjson.JSONObject.parseObject(jobj.getString("body"), MessageDetailBean.class);
        }

    }
}
