/*
 * Reads a detail status and a list of PicturesNetBean from the body when msgCode is 1.
 */
package com.gartedor.lc.http.protocol;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.PicturesNetBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class PicturesResponse extends BaseResponse {

    public int detailStatus;
    public ArrayList<PicturesNetBean> bean;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1 && jobj.has("body")) {
            JSONObject bodyJ = jobj.getJSONObject("body");
            if (bodyJ.has("detailStatus")) {
                detailStatus = bodyJ.getInt("detailStatus");
            }

            if (bodyJ.has("items")) {
                // The items array is passed to fastjson as JSON text. bean stays null when items
                // is absent, and detailStatus stays 0 when its key is absent.
                bean = (ArrayList<PicturesNetBean>) JSON.parseArray(bodyJ.getString("items"), PicturesNetBean.class);
            }
        }

    }
}
