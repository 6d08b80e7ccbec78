package com.gartedor.lc.model;

import java.util.List;

/**
 * 客户经理名片
 */
public class SalesMode {
	public boolean isEnabled;
	public String salesName;
	public String salesMobile;
	public String shopName;
	public String salesPosition;
	public String iconPath;
	/**
	 * lables is null when absent, since there is no empty-list default.
	 */
	public List<SalesLableModel> lables;
}
