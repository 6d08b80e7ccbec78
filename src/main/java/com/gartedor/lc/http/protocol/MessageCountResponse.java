/*
 * Reads a total count from the body whatever msgCode is. It stays 0 when body or total is absent.
 */
package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

public class MessageCountResponse extends BaseResponse {

    public int total;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if(jobj.has("body")){
            JSONObject js = jobj.getJSONObject("body");
            if(js.has("total")){
                total = js.getInt("total");
            }
        }
    }
}
