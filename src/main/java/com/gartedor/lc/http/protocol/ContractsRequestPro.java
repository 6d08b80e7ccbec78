/*
 * Keeps the whole reply in job. When msgCode is 1 and body is non-empty, fastjson maps the body
 * into a ContractsCollection.
 */
package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.ContractsCollection;

import org.json.JSONObject;

public class ContractsRequestPro extends BaseResponse {

    public ContractsCollection contractsCollection;
    public JSONObject job;


    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        job = jobj;
        if(msgCode == 1 ){
            // getString throws when body is absent, and getJSONObject throws when body is a
            // non-empty non-object, so either case makes parse fail.
            String bodyC = jobj.getString("body");
            if(!TextUtils.isEmpty(bodyC)) {
                JSONObject object = jobj.getJSONObject("body");
                contractsCollection =  JSON.parseObject(object.toString(), ContractsCollection.class);
            }
        }
    }

}
