/*
 * Uses fastjson to map the body into a LoanDetail when msgCode is 1.
 */
package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.LoanDetail;

import org.json.JSONObject;

public class LoanReqPro extends BaseResponse {

    public LoanDetail loanDetail;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if(msgCode == 1 ){
            String bodyC = jobj.getString("body");
            // An empty string or "{}" leaves loanDetail null instead of producing an object with
            // no fields set. A missing body throws and fails the parse.
            if(!TextUtils.isEmpty(bodyC) && !"{}".equals(bodyC)) {
                JSONObject object = jobj.getJSONObject("body");
                loanDetail =  JSON.parseObject(object.toString(), LoanDetail.class);
            }
        }
    }
}
