package com.gartedor.lc.http.protocol;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.dao.Sales;
import com.gartedor.lc.db.User;

import org.json.JSONObject;

/**
 * 客户资料：body 为 User 的字段，body.sales 为绑定的客户经理
 */
public class getCustomerInfoMethodPro extends BaseResponse {

    public User customerInfo;
    public Sales sales;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            JSONObject object = jobj.getJSONObject("body");
            customerInfo = JSON.parseObject(object.toString(), User.class);
            // A missing sales object throws, so parse() reports failure with msgCode -1.
            sales = JSON.parseObject(object.getJSONObject("sales").toString(), Sales.class);
        }
    }
}
