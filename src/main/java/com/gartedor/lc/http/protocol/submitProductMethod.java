package com.gartedor.lc.http.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.LoanOperationCollection;

import org.json.JSONObject;

/**
 * 选定产品后的资料状态集合，解析同 DetailStatusRequestPro
 */
public class submitProductMethod extends BaseResponse {

    public LoanOperationCollection op;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            String bodyC = jobj.getString("body");
            if (!TextUtils.isEmpty(bodyC)) {
                op = JSON.parseObject(jobj.getJSONObject("body").toString(), LoanOperationCollection.class);
            }
        }
    }
}
