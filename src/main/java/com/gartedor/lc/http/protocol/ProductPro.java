package com.gartedor.lc.http.protocol;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.ProductBean;

import org.json.JSONObject;

/**
 * 产品列表：body 为 ProductBean（count、items），另带当前产品名和更换次数
 */
public class ProductPro extends BaseResponse {

    public ProductBean bean;
    /** 当前产品名称 */
    public String mproductNameDisplay;
    /** 剩余更换次数 */
    public int mcount;
    /** 总更换次数 */
    public int mTotalCount;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1) {
            JSONObject object = jobj.getJSONObject("body");
            bean = JSON.parseObject(object.toString(), ProductBean.class);
            mproductNameDisplay = object.optString("productNameDisplay");
            mcount = object.optInt("count");
            mTotalCount = object.optInt("totalCount");
        }
    }
}
