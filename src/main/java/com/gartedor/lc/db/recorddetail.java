/*
 * Holds one repayment record: amounts and fees as Double, day counts and a flag as Long, and
 * dates, status, type and periods as String, each with a getter and setter. DaoSession registers
 * this class with recorddetailDao.
 */
package com.gartedor.lc.db;

public class recorddetail {
	private Double amount;// 金额
	private Long overdueDays;// 逾期天数
	private Double earlyRepayAmount;//提前还款金额
	private Double shouldOverdueFee;// 应付逾期费
	private Double shouldPenaltyFee;// 应付违约费
	private String status;// 状态
	private String repaidType;// 还款类型
	private Long isApplyDelay;// 是否申请延期
	private Double monthRepay;//本月应还款
	private String repaidTime;//还款日期
	private String dueDate;//应还款日期
	private String refundPeriods;// 还款期数
	private Long lendRepayRecordId;//借款还款记录ID

	
	
	/**
	 * All fields stay null.
	 */
	public recorddetail() {
	}

	/**
	 * longValue() unboxes before the value is boxed again for the field, so a null argument throws
	 * NullPointerException instead of being stored.
	 */
	public recorddetail(Long lendRepayRecordId) {
		super();
		this.lendRepayRecordId = lendRepayRecordId.longValue();
	}

	/**
	 * The parameter order differs from the field order, so pass arguments by position with care.
	 * lendRepayRecordId, overdueDays and isApplyDelay are unboxed with longValue and must be
	 * non-null, while the other arguments may be null.
	 */
	public recorddetail(Long lendRepayRecordId,Double monthRepay, Long overdueDays,
			Double shouldOverdueFee, Double shouldPenaltyFee, String repaidTime,Double earlyRepayAmount,String dueDate,String refundPeriods,
			String status, Double amount, 	Long isApplyDelay, String repaidType) {
		super();
		this.lendRepayRecordId = lendRepayRecordId.longValue();
		this.monthRepay = monthRepay;
		this.overdueDays = overdueDays.longValue();
		this.shouldOverdueFee = shouldOverdueFee;
		this.shouldPenaltyFee = shouldPenaltyFee;
		this.repaidTime = repaidTime;
		this.earlyRepayAmount = earlyRepayAmount;
		this.dueDate = dueDate;
		this.refundPeriods = refundPeriods;
		this.status = status;
		this.amount = amount;
		this.isApplyDelay = isApplyDelay.longValue();
		this.repaidType = repaidType;
	}

	

	public Long getLendRepayRecordId() {
		return lendRepayRecordId;
	}

	/**
	 * Unlike the constructors, this setter, setOverdueDays and setIsApplyDelay all accept null.
	 */
	public void setLendRepayRecordId(Long lendRepayRecordId) {
		this.lendRepayRecordId = lendRepayRecordId;
	}

	public Double getMonthRepay() {
		return monthRepay;
	}

	public void setMonthRepay(Double monthRepay) {
		this.monthRepay = monthRepay;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getRefundPeriods() {
		return refundPeriods;
	}

	public void setRefundPeriods(String refundPeriods) {
		this.refundPeriods = refundPeriods;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getOverdueDays() {
		return overdueDays;
	}

	public void setOverdueDays(Long overdueDays) {
		this.overdueDays = overdueDays;
	}

	public Double getShouldOverdueFee() {
		return shouldOverdueFee;
	}

	public void setShouldOverdueFee(Double shouldOverdueFee) {
		this.shouldOverdueFee = shouldOverdueFee;
	}

	public Double getShouldPenaltyFee() {
		return shouldPenaltyFee;
	}

	public void setShouldPenaltyFee(Double shouldPenaltyFee) {
		this.shouldPenaltyFee = shouldPenaltyFee;
	}

	public String getRepaidTime() {
		return repaidTime;
	}

	public void setRepaidTime(String repaidTime) {
		this.repaidTime = repaidTime;
	}

	public Double getEarlyRepayAmount() {
		return earlyRepayAmount;
	}

	public void setEarlyRepayAmount(Double earlyRepayAmount) {
		this.earlyRepayAmount = earlyRepayAmount;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Long getIsApplyDelay() {
		return isApplyDelay;
	}

	public void setIsApplyDelay(Long isApplyDelay) {
		this.isApplyDelay = isApplyDelay;
	}

	public String getRepaidType() {
		return repaidType;
	}

	public void setRepaidType(String repaidType) {
		this.repaidType = repaidType;
	}

}
