/*
 * Reads the approved amount, number of periods and monthly repayment from the body of a reply
 * whose msgCode is 1.
 */
package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

public class AccountResponse extends BaseResponse {
    public double approvalAmount;//审批金额
    public int approvalLoanPeriod;//审批期数
    public double approvalMonthlyRepay;//审批月还款额
    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);

        if (msgCode == 1) {

            if (jobj.has("body")) {
                try {


                    JSONObject object = jobj.getJSONObject("body");

                    // The three keys are read without has checks inside one try. A missing
                    // approvalAmount sets nothing, while a failure on a later key keeps the values
                    // read before it.
                    approvalAmount = object.getDouble("approvalAmount");
                    approvalLoanPeriod = object.getInt("approvalLoanPeriod");
                    approvalMonthlyRepay = object.getDouble("approvalMonthlyRepay");

                } catch (Exception e) {
                }

            }

        }

    }
}
