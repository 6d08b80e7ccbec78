package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.SalesMode;

import org.json.JSONObject;

/**
 * 客户经理名片：body 为 SalesMode，空 body 或 "{}" 时 mode 为 null
 */
public class SettingSelesManagerPro extends BaseResponse {

    public SalesMode mode;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            String bodyC = jobj.getString("body");
            if (!TextUtils.isEmpty(bodyC) && !"{}".equals(bodyC)) {
                mode = JSON.parseObject(jobj.getJSONObject("body").toString(), SalesMode.class);
            }
        }
    }
}
