/*
 * Serializable record of one loan request: the request id, amount, period, monthly repayment,
 * purpose with its description, timing marks and completion status. The request id, amount and
 * monthly repayment start at -1, so callers can tell unset from zero. The period, times and status
 * start at 0. Getters and setters store values without checks.
 */
package com.gartedor.lc.model;

import java.io.Serializable;

/**
 * 贷款信息
 */
public class LoanDetail implements Serializable {
    /**
     * A fixed serial id keeps serialized instances compatible across builds while the fields stay
     * the same.
     */
    private static final long serialVersionUID = -5213883208022304408L;

    /**
     * 贷款订单ID
     */
    private long appLendRequestId = -1;
    /**
     * 贷款金额
     */
    private double loanAmount  = -1;
    /**
     * 贷款期限
     */
    private int loanPeriod;
    /**
     * 月还款额公式
     */
    private double monthlyRepayBear = -1;
    /**
     * 贷款用途类型
     * <lease> :租赁
     *  <consumption>:消费
     *  <business> :商业经营
     *  <purchase> :进货
     *  <renovation> :装修
     *  <marriage_celebration> :婚庆
     *  <travel> :旅游
     *  <education> :教育
     *  <medical_treatment>  :医疗
     *  <other>  :其他
     */
    private String loanPurposeType;
    /**
     * 用途描述
     */
    private String loanPurposeTypeOther;

    /**第一次开始的时间，是外面的时间**/
    private long firstStartTime;
    /**该项目里自己的一个开始时间点**/
    private long startTime;
    /**该项目的结束时间**/
    private long endTime;

    /** 0未完成 1已完成*/
    private int detailStatus;
    /**
     * Returns -1 until set, so compare against -1 rather than 0 to detect a missing amount.
     */
    public double getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(double loanAmount) {
        this.loanAmount = loanAmount;
    }

    /**
     * 0 until set. There is no separate unset marker, unlike the amount.
     */
    public int getLoanPeriod() {
        return loanPeriod;
    }

    public void setLoanPeriod(int loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    /**
     * Returns -1 until the monthly repayment has been stored.
     */
    public double getMonthlyRepayBear() {
        return monthlyRepayBear;
    }

    public void setMonthlyRepayBear(double monthlyRepayBear) {
        this.monthlyRepayBear = monthlyRepayBear;
    }

    public String getLoanPurposeType() {
        return loanPurposeType;
    }

    public void setLoanPurposeType(String loanPurposeType) {
        this.loanPurposeType = loanPurposeType;
    }

    public String getLoanPurposeTypeOther() {
        return loanPurposeTypeOther;
    }

    public void setLoanPurposeTypeOther(String loanPurposeTypeOther) {
        this.loanPurposeTypeOther = loanPurposeTypeOther;
    }

    /**
     * Unlike startTime, which belongs to this item, this is the earlier start time taken from
     * outside. Both are 0 until set.
     */
    public long getFirstStartTime() {
        return firstStartTime;
    }

    public void setFirstStartTime(long firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    /**
     * 0 until set. Nothing checks that it is after startTime.
     */
    public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * -1 means no request id has been assigned yet.
	 */
	public long getAppLendRequestId() {
        return appLendRequestId;
    }

    public void setAppLendRequestId(long appLendRequestId) {
        this.appLendRequestId = appLendRequestId;
    }

    /**
     * 0 until set, the not-finished value.
     */
    public int getDetailStatus() {
        return detailStatus;
    }

    public void setDetailStatus(int detailStatus) {
        this.detailStatus = detailStatus;
    }
    
}
