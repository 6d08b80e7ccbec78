/*
 * Stores the full reply in job. When msgCode is 1, fastjson converts a non-empty body into a
 * ContractsCollection.
 */
package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.ContractsCollection;

import org.json.JSONObject;

public class ContractsSubmitPro extends BaseResponse {

    public ContractsCollection contractsCollection;
    public JSONObject job;


    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        job = jobj;
        if(msgCode == 1 ){
            // An empty-string body leaves contractsCollection null. A body of "{}" is not empty,
            // so it yields a collection built from no keys.
            String bodyC = jobj.getString("body");
            if(!TextUtils.isEmpty(bodyC)) {
                JSONObject object = jobj.getJSONObject("body");
                contractsCollection =  JSON.parseObject(object.toString(), ContractsCollection.class);
            }
        }
    }

}
