package com.gartedor.lc.model;

import java.io.Serializable;

/**
 * 工作联系人。字段名与提交器 addObserver 的名称一致（反射取值）
 */
public class ContactsWork implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Renaming a field breaks the reflective lookup without any compile error. isKnow starts at 0,
	 * read as no, until it is set.
	 */
	private String name;
	private String department;
	private String phone;
	/** 是否知晓借款 1是 0否 */
	private int isKnow;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getIsKnow() {
		return isKnow;
	}

	public void setIsKnow(int isKnow) {
		this.isKnow = isKnow;
	}
}
