package com.gartedor.lc.model;

/**
 * 选项：编码 + 显示名称。相等只比较编码（查找时用 new ItemCode(code, "") 作为探针）
 */
public class ItemCode {

	private int code;
	private String name;

	public ItemCode(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Only code counts, so two items with different names are equal, and one replaces the
		// other in a set or map.
		return o instanceof ItemCode && ((ItemCode) o).code == code;
	}

	@Override
	public int hashCode() {
		return code;
	}
}
