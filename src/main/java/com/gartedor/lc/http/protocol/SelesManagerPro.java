package com.gartedor.lc.http.protocol;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.SalesManagerMode;

import org.json.JSONObject;

/**
 * 按工号查询客户经理：body 为 SalesManagerMode
 */
public class SelesManagerPro extends BaseResponse {

    public SalesManagerMode mode;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            mode = JSON.parseObject(jobj.getJSONObject("body").toString(), SalesManagerMode.class);
        }
    }
}
