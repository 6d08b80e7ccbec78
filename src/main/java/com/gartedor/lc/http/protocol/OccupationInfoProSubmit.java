/*
 * Parses the reply to an occupation submission the same way as OccupationInfoPro, mapping a
 * non-empty body into an OccupationInfo.
 */
package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.OccupationInfo;

import org.json.JSONObject;

public class OccupationInfoProSubmit extends BaseResponse {
    public OccupationInfo occupationInfo;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if(msgCode == 1 ){
            // Only a body other than "" and "{}" is mapped. Otherwise occupationInfo stays null.
            String bodyC = jobj.getString("body");
            if(!TextUtils.isEmpty(bodyC) && !"{}".equals(bodyC)) {
                JSONObject object = jobj.getJSONObject("body");
                occupationInfo =  JSON.parseObject(object.toString(), OccupationInfo.class);
            }
        }
    }
}
