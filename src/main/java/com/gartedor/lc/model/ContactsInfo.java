package com.gartedor.lc.model;

import java.io.Serializable;

/**
 * 直系联系人。字段名与提交器 addObserver 的名称一致（反射取值）
 */
public class ContactsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/** 关系编码，未选择为 -1 */
	private int relationship = -1;
	private String phone;
	/** 是否知晓借款 1是 0否 */
	private int isKnow;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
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
