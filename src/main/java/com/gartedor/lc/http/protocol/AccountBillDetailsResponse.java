/*
 * Reads the repayment details of one bill from a server reply into public fields.
 * BaseResponse.parse calls onParse, which first lets the base class read code, msg, status and
 * token. Then, only when msgCode is 1 and a body is present, it copies each key the body holds
 * into the field of the same name. A key that is absent leaves its field at its default of 0, 0.0
 * or null.
 */
package com.gartedor.lc.http.protocol;

import org.json.JSONObject;

public class AccountBillDetailsResponse extends BaseResponse {

    public double monthRepay;//[number]月还款额
    public String dueDate;//[string]到期时间
    public String refundPeriods;//总期数
    public int isApplyDelay;//是否满足延期条件:0否1是
    public int delayTimes;//已延期次数
    public int delayDay;//延期天数

    public String status;//还款状态
    public int overdueDays;//逾期天数
    public double shouldOverdueFee;//[number]应还逾期费
    public double shouldPenaltyFee;//[number]应还罚息
    public String repaidTime;//已还时间
    public String repaidType;//已还类型
    public double amount;//金额
    public double earlyRepayAmount;//提前还款金额
    public long lendRepayRecordId;//还款记录ID

    /**
     * Each key is tested with has before it is read, so a reply may carry any subset of the
     * fields. A key that is present with a value of the wrong type makes its getter throw.
     */
    protected void onParse(JSONObject jobj) throws Exception {
        super.onParse(jobj);

        if (msgCode == 1) {

            if (jobj.has("body")) {
                // An exception here is swallowed. Fields read before the failing key keep their
                // new values and later ones keep their defaults. For example, a non-numeric
                // overdueDays leaves monthRepay, dueDate, refundPeriods and status set but every
                // field read after it untouched, and parse still returns true.
                try {
                    JSONObject object = jobj.getJSONObject("body");
                    if (object.has("monthRepay")) {
                        monthRepay = object.getDouble("monthRepay");
                    }

                    if (object.has("dueDate")) {
                        dueDate = object.getString("dueDate");
                    }

                    if (object.has("refundPeriods")) {
                        refundPeriods = object.getString("refundPeriods");
                    }

                    if (object.has("status")) {
                        status = object.getString("status");
                    }

                    if (object.has("overdueDays")) {
                        overdueDays = object.getInt("overdueDays");
                    }

                    if (object.has("shouldOverdueFee")) {
                        shouldOverdueFee = object.getDouble("shouldOverdueFee");
                    }

                    if (object.has("shouldPenaltyFee")) {
                        shouldPenaltyFee = object.getDouble("shouldPenaltyFee");
                    }

                    if (object.has("repaidTime")) {
                        repaidTime = object.getString("repaidTime");
                    }

                    if (object.has("earlyRepayAmount")) {
                        earlyRepayAmount = object.getDouble("earlyRepayAmount");
                    }

                    if (object.has("amount")) {
                        amount = object.getDouble("amount");
                    }

                    if (object.has("isApplyDelay")) {
                        isApplyDelay = object.getInt("isApplyDelay");
                    }

                    if (object.has("repaidType")) {
                        repaidType = object.getString("repaidType");
                    }

                    if (object.has("lendRepayRecordId")) {
                        lendRepayRecordId = object.getLong("lendRepayRecordId");
                    }

                    if (object.has("delayTimes")) {
                        delayTimes = object.getInt("delayTimes");
                    }

                    if (object.has("delayDay")) {
                        delayDay = object.getInt("delayDay");
                    }
                } catch (Exception e) {
                }

            }
        }
    }
}
