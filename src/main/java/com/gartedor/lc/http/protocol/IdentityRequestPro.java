/*
 * Uses fastjson to map the body of a reply with msgCode 1 into an IdentityInfo.
 */
package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.IdentityInfo;

import org.json.JSONObject;

public class IdentityRequestPro  extends BaseResponse {

    public IdentityInfo identityInfo;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            // A missing or non-object body, or a fastjson failure, is swallowed here and leaves
            // identityInfo null. An empty body object "{}" is skipped as well.
            try {


                JSONObject object = jobj.getJSONObject("body");
                if (!TextUtils.isEmpty(object.toString()) && !"{}".equals(object.toString())) {
                    identityInfo = JSON.parseObject(object.toString(), IdentityInfo.class);
                }
            } catch (Exception e) {
            }
        }

    }
}
