package com.gartedor.lc.model;

/**
 * 按工号查到的客户经理
 */
public class SalesManagerMode {
	public String salesNo;
	public long salesId;
	public String salesName;
	/**
	 * SalesMobile starts with a capital letter, unlike salesName. Keep both names as they are.
	 */
	public String SalesMobile;
	public String shopName;
	public String positionType;
}
