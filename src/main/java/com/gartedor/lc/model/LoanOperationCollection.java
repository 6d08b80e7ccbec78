package com.gartedor.lc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款申请的资料状态集合
 */
public class LoanOperationCollection {

	/** 申请状态：3、4 审核中/已出结果 */
	private int state;
	/** 审核状态（state==3 时）：1 等待，2、5 通过，其他 未通过 */
	private int auditState;
	/**
	 * The list starts empty, so getItems returns null only after setItems(null).
	 */
	private List<LoanOperation> items = new ArrayList<LoanOperation>();

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getAuditState() {
		return auditState;
	}

	public void setAuditState(int auditState) {
		this.auditState = auditState;
	}

	public List<LoanOperation> getItems() {
		return items;
	}

	public void setItems(List<LoanOperation> items) {
		this.items = items;
	}
}
