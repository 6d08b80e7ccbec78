/*
 * Fills an AccountListModel with a bill summary and its list of bill items. After the base class
 * reads code, msg and status, the body is read only when msgCode is 1, and each key present is
 * passed to the model's setter.
 */
package com.gartedor.lc.http.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.model.AccountListModel;
import com.gartedor.lc.model.BillItemModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountBillResponse extends BaseResponse {


    /**
     * Created with the response, so model is non-null even when the body is absent or fails to
     * parse.
     */
    public AccountListModel model = new AccountListModel();

    public AccountBillResponse(Context context) {

    }


    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);

        if (msgCode == 1) {

            if (jobj.has("body")) {
                try {


                    JSONObject object = jobj.getJSONObject("body");

                    if (object.has("actualLoanAmount")) {
                        // An empty actualLoanAmount string maps to 0.0. Otherwise Double.valueOf
                        // converts it, so "12.5" gives 12.5, while a non-numeric value throws into
                        // the silent catch below.
                        if (TextUtils.isEmpty(object.getString("actualLoanAmount"))) {
                            model.setActualLoanAmount(0.0);
                        } else {
                            model.setActualLoanAmount(Double.valueOf(object.getString("actualLoanAmount")));
                        }
                    }
                    if (object.has("period")) {
                        model.setPeriod(object.getInt("period"));
                    }
                    if (object.has("shouldPrincipal")) {
                        model.setShouldPrincipal(object.getDouble("shouldPrincipal"));
                    }
                    if (object.has("items")) {
                        // The items array is handed to fastjson as raw JSON text, which builds one
                        // BillItemModel per element.
                        ArrayList<BillItemModel> models = (ArrayList<BillItemModel>) JSON
                                .parseArray(object.getString("items"),
                                        BillItemModel.class);
                        model.setItems(models);
                    }
                } catch (Exception e) {
                }


            }

        }

    }

}
