package com.gartedor.lc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 产品列表及剩余更换次数
 */
public class ProductBean {

	/** 剩余更换次数，0 表示用完 */
	private int count;
	/**
	 * items has no initializer, so it is null when absent rather than an empty list.
	 */
	private List<ItemsEntity> items;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ItemsEntity> getItems() {
		return items;
	}

	public void setItems(List<ItemsEntity> items) {
		this.items = items;
	}

	/** 产品编号对应的名称（本地对照表，与服务端产品编号一致） */
	public String getProduct(long productCode) {
		// Codes other than 1, 2 and 3 give an empty string, never null.
		switch ((int) productCode) {
		case 1:
			return "工薪贷";
		case 2:
			return "生意贷";
		case 3:
			return "精英贷";
		default:
			return "";
		}
	}

	public static class ItemsEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 产品编号 */
		private int productName;
		/**
		 * productName holds the numeric code that getProduct maps. This is a separate text field.
		 */
		private String productNameDisplay;
		/** 产品说明 */
		private String remark;
		/** 利率 */
		private String rate;
		/** 产品介绍页 */
		private String url;

		public int getProductName() {
			return productName;
		}

		public void setProductName(int productName) {
			this.productName = productName;
		}

		public String getProductNameDisplay() {
			return productNameDisplay;
		}

		public void setProductNameDisplay(String productNameDisplay) {
			this.productNameDisplay = productNameDisplay;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getRate() {
			return rate;
		}

		public void setRate(String rate) {
			this.rate = rate;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
