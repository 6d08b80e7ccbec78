package com.gartedor.lc.dao;

/**
 * 客户绑定的客户经理（表 SALES，每个客户一条，主键 customerId）
 */
public class Sales {

	/**
	 * Primary key of SALES. When it is null on insert, SalesDao fills it from the new rowId.
	 */
	private Long customerId;
	private Long salesId;
	private String salesName;
	private String salesMobile;

	public Sales() {
	}

	/**
	 * Argument order matches the column order that SalesDao.readEntity reads.
	 */
	public Sales(Long customerId, Long salesId, String salesName, String salesMobile) {
		this.customerId = customerId;
		this.salesId = salesId;
		this.salesName = salesName;
		this.salesMobile = salesMobile;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Long getSalesId() {
		return salesId;
	}

	public void setSalesId(Long salesId) {
		this.salesId = salesId;
	}

	public String getSalesName() {
		return salesName;
	}

	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}

	public String getSalesMobile() {
		return salesMobile;
	}

	public void setSalesMobile(String salesMobile) {
		this.salesMobile = salesMobile;
	}
}
