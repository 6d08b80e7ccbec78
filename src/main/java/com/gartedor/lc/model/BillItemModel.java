/*
 * Serializable bill entry with public fields. toString prints every field except isDelay, for
 * logging.
 */
package com.gartedor.lc.model;

import java.io.Serializable;

public class BillItemModel implements Serializable{

	public String dueDate;//到期日期
	public int phase;//分期数
	public double amount;//金额
	public String status;//还款状态
	public long lendRepayRecordId;//还款记录id
	public String isRepayOver;//是否还款过期 y/n
	public int isDelay;
		@Override
	public String toString() {
		return "billmode--  dueDate:"+dueDate+"  phase:"+phase+"   amount:"+amount+"   status:"+status+"  lendRepayRecordId:"+lendRepayRecordId+" isRepayOver:"+isRepayOver;
	}
	

}
