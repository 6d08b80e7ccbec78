/*
 * Builds a User and a LoanOperationCollection from a successful login reply. When msgCode is 1 and
 * a body exists, the user's ids, id number, name and product are copied from the body. Next come
 * the optional state and auditState. Finally one LoanOperation per element of items is appended to
 * the collection.
 */
package com.gartedor.lc.http.protocol;

import com.gartedor.lc.db.User;
import com.gartedor.lc.model.LoanOperation;
import com.gartedor.lc.model.LoanOperationCollection;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginPro extends BaseResponse {

    public User userInfo;
    public LoanOperationCollection collections;

    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);
        if (msgCode == 1 && jobj.has("body")) {

            JSONObject body = jobj.getJSONObject("body");

            userInfo = new User();

            // The opt getters give 0 for a missing key, but getString throws, so idNo and
            // customerName must be present or parse fails.
            userInfo.setAppLendRequestId(body.optLong("appLendRequestId"));
            userInfo.setIdNo(body.getString("idNo"));
            userInfo.setCustomerId(body.optLong("customerId"));
            userInfo.setCustomerName(body.getString("customerName"));
            userInfo.setProductName(body.optLong("productName"));

            collections = new LoanOperationCollection();

            if(body.has("state")) {
                collections.setState(body.optInt("state"));
            }
            if(body.has("auditState")) {
                collections.setAuditState(body.optInt("auditState"));
            }

            if(body.has("items")) {

                JSONArray array = body.getJSONArray("items");
                // Every element must have detailTypeName. A missing one throws and abandons the
                // whole parse, leaving the items added so far.
                for(int i = 0;i<array.length();i++){
                    LoanOperation loanOperation = new LoanOperation();

                    loanOperation.setDetailType(array.getJSONObject(i).optLong("detailType"));
                    loanOperation.setDetailTypeName(array.getJSONObject(i).getString("detailTypeName"));
                    loanOperation.setDetailStatus(array.getJSONObject(i).optInt("detailStatus"));
                    loanOperation.setIsRequired(array.getJSONObject(i).optInt("isRequired"));
                    collections.getItems().add(loanOperation);
                }

            }
        }

    }
}
