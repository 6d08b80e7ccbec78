package com.gartedor.lc.model;

import android.annotation.SuppressLint;

/**
 * Not Serializable, unlike the other models here.
 */
public class Contacts{

	private Integer user_id;

	public Integer getUser_id() {
		return user_id;
	}

	/**
	 * Stores the int argument autoboxed into the Integer field.
	 */
	@SuppressLint("UseValueOf")
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	/** ID,数据库自增*/
	private Integer c_id;
	/** 手机联系人的Id*/
	private Integer contact_id;
	/** 手机联系人的姓名*/
	private String display_name;
	/** 手机联系人的电话号*/
	private String number;

	public Contacts() {
	}

	public Contacts(Integer c_id, Integer contact_id, String display_name,
			String number, Integer user_id) {
		super();
		this.c_id = c_id;
		this.contact_id = contact_id;
		this.display_name = display_name;
		this.number = number;
		this.user_id = user_id;
	}

	
	/**
	 * 获取 ID,数据库自增
	 * @return c_id ID,数据库自增
	 */
	public Integer getC_id() {
		return c_id;
	}

	/**
	 * 设置 ID,数据库自增
	 * @param c_id ID,数据库自增
	 */
	public void setC_id(Integer c_id) {
		this.c_id = c_id;
	}

	/**
	 * 获取 手机联系人的Id
	 * @return contact_id 手机联系人的Id
	 */
	public Integer getContact_id() {
		return contact_id;
	}

	/**
	 * 设置 手机联系人的Id
	 * @param contact_id 手机联系人的Id
	 */
	public void setContact_id(Integer contact_id) {
		this.contact_id = contact_id;
	}

	/**
	 * 获取 手机联系人的姓名
	 * @return display_name 手机联系人的姓名
	 */
	public String getDisplay_name() {
		return display_name;
	}

	/**
	 * 设置 手机联系人的姓名
	 * @param display_name 手机联系人的姓名
	 */
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	/**
	 * 获取 手机联系人的电话号
	 * @return number 手机联系人的电话号
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * 设置 手机联系人的电话号
	 * @param number 手机联系人的电话号
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public boolean equals(Object o) {
		// Compares only user_id, c_id, number and display_name; contact_id is ignored.
		if (o instanceof Contacts) {
			Contacts con = (Contacts) o;
			// A null field equals only a null field. There is no hashCode override, so hash-based
			// collections do not respect this equality.
			if ((con.user_id == null ? user_id == null : con.user_id.equals(user_id))
					&& (con.c_id == null ? c_id == null : con.c_id.equals(c_id))
					&& (con.number == null ? number == null : con.number.equals(number))
					&& (con.display_name == null ? display_name == null : con.display_name.equals(display_name))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "user_id" + user_id +"c_id="+c_id + "/number=" + number + "/display_name="
				+ display_name;
	}

}
