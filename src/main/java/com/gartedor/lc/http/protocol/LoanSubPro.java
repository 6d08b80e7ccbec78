/*
 * Reads the id of the submitted loan request from the body when msgCode is 1.
 */
package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

public class LoanSubPro extends BaseResponse {

    public long appLendRequestId;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if(msgCode == 1 ){
            JSONObject subFlag = jobj.getJSONObject("body");
            // A missing body or id throws, so parse returns false.
            appLendRequestId = subFlag.getLong("appLendRequestId");
        }
    }
}
