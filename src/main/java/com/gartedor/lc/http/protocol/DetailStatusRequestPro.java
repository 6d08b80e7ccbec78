/*
 * When msgCode is 1 and body is non-empty, fastjson maps the body into a LoanOperationCollection,
 * which is left in op.
 */
package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.LoanOperationCollection;

import org.json.JSONObject;

public class DetailStatusRequestPro  extends BaseResponse {


    public LoanOperationCollection op;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if(msgCode == 1 ){
            // A missing body throws from getString, so parse returns false and sets msgCode to -1.
            String bodyC = jobj.getString("body");
            if(!TextUtils.isEmpty(bodyC)) {
                JSONObject object = jobj.getJSONObject("body");
                op =  JSON.parseObject(object.toString(), LoanOperationCollection.class);
            }
        }
    }
}
