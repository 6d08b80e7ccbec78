/*
 * Keeps the whole reply in job. When msgCode is 1, it builds a list of LocationArea from the
 * body's items array.
 */
package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.LocationArea;

import java.util.List;

import org.json.JSONObject;

public class LocationRequestPro extends BaseResponse{

    public List<LocationArea> location;
    public JSONObject job;
    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        job = jobj;
        if (msgCode == 1) {
            String bodyC = jobj.getString("body");
            if (!TextUtils.isEmpty(bodyC)) {
                // body must be an object holding items. Otherwise getJSONObject or getJSONArray
                // throws and parse fails.
                location = JSON.parseArray(jobj.getJSONObject("body").getJSONArray("items").toString(), LocationArea.class);
            }
        }

    }
}
