package com.gartedor.lc.model;

/**
 * 客户经理标签
 */
public class SalesLableModel {
	/**
	 * Public field read directly, with no getter. It is null when no name is set.
	 */
	public String lableName;
}
