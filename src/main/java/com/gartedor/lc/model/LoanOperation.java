package com.gartedor.lc.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 借款资料项（宫格中的一格）。相等只比较 detailType
 */
public class LoanOperation {

	/** 资料类型，见 LoanOpHelper.getLoanOp；101 为占位空格 */
	private long detailType;
	private String detailTypeName;
	/** 资料状态 */
	private int detailStatus;
	/** 2 非必填 */
	private int isRequired;

	public LoanOperation() {
	}

	public LoanOperation(long detailType) {
		this.detailType = detailType;
	}

	public long getDetailType() {
		return detailType;
	}

	public void setDetailType(long detailType) {
		this.detailType = detailType;
	}

	public String getDetailTypeName() {
		return detailTypeName;
	}

	public void setDetailTypeName(String detailTypeName) {
		this.detailTypeName = detailTypeName;
	}

	public int getDetailStatus() {
		return detailStatus;
	}

	public void setDetailStatus(int detailStatus) {
		this.detailStatus = detailStatus;
	}

	public int getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(int isRequired) {
		this.isRequired = isRequired;
	}

	/** 点击后进入的界面 */
	@JSONField(serialize = false)
	public Class<?> getClazz() {
		// This is computed on every call and kept out of JSON. It is null for the 101 placeholder
		// and other unknown types.
		LoanOpHelper.LoanOp op = LoanOpHelper.getLoanOp(detailType);
		return op == null ? null : op.clazz;
	}

	/** 宫格图标 */
	@JSONField(serialize = false)
	public int getIconId() {
		LoanOpHelper.LoanOp op = LoanOpHelper.getLoanOp(detailType);
		// 0 means no icon, returned for placeholders and unknown types.
		return op == null ? 0 : op.iconId;
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses detailType only, matching hashCode, so indexOf with new
		// LoanOperation(type) finds the real item.
		return o instanceof LoanOperation && ((LoanOperation) o).detailType == detailType;
	}

	@Override
	public int hashCode() {
		return (int) detailType;
	}
}
