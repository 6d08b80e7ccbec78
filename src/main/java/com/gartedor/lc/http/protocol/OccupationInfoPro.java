/*
 * Uses fastjson to map the body of a reply with msgCode 1 into an OccupationInfo.
 */
package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.OccupationInfo;

import org.json.JSONObject;

public class OccupationInfoPro extends BaseResponse {

    public OccupationInfo occupationInfo;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if(msgCode == 1 ){
            // A missing body throws and fails the parse. An empty string or "{}" leaves
            // occupationInfo null.
            String bodyC = jobj.getString("body");
            if(!TextUtils.isEmpty(bodyC) && !"{}".equals(bodyC)) {
                JSONObject object = jobj.getJSONObject("body");
                occupationInfo =  JSON.parseObject(object.toString(), OccupationInfo.class);
            }
        }
    }
}
