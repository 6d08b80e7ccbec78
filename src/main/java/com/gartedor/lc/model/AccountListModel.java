/*
 * Serializable summary of one loan account: the actual loan amount, the period, the principal due
 * and its bill items. Values are stored without checks. After the no-arg constructor, items stays
 * null until set.
 */
package com.gartedor.lc.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountListModel implements Serializable{
	private double actualLoanAmount;
	private int period;
	private double shouldPrincipal;
	/**
	 * Stored and returned by reference, so changes a caller makes to the list show up here.
	 */
	private ArrayList<BillItemModel> items;
	
	public AccountListModel() {
		super();
	}

	public AccountListModel(double actualLoanAmount, int period,
			double shouldPrincipal, ArrayList<BillItemModel> items) {
		super();
		this.actualLoanAmount = actualLoanAmount;
		this.period = period;
		this.shouldPrincipal = shouldPrincipal;
		this.items = items;
	}
	public double getActualLoanAmount() {
		return actualLoanAmount;
	}
	public void setActualLoanAmount(double actualLoanAmount) {
		this.actualLoanAmount = actualLoanAmount;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public double getShouldPrincipal() {
		return shouldPrincipal;
	}
	public void setShouldPrincipal(double shouldPrincipal) {
		this.shouldPrincipal = shouldPrincipal;
	}
	public ArrayList<BillItemModel> getItems() {
		return items;
	}
	public void setItems(ArrayList<BillItemModel> items) {
		this.items = items;
	}

}
