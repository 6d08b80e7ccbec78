package com.gartedor.lc.model.request;

/**
 * 注册请求体
 */
public class Register {

	/** 手机号 */
	private String mobile;
	/** 登录密码 */
	private String password;
	/** 姓名 */
	private String customerName;
	/** 身份证号 */
	private String idNo;
	/** 性别 1男 2女 */
	private int gender;
	/** 职业性质 1上班族 2经营者 */
	private int occupationNature;
	/** 是否缴纳公积金 */
	private int accumulationFund;
	/** 工资发放形式 */
	private int salaryGetForm;
	/** 婚姻状况 */
	private int marriage;
	/** 是否有子女 */
	private int isExistChildren;
	/** 子女数量 */
	private int childrenNumber;
	/** 是否有房产 */
	private int isProvideHouseProperty;
	/** 学历 */
	private int education;
	/** 客户经理ID */
	private int salesId;
	/**
	 * Sales name and mobile go with salesId. Until set, the strings are null and salesId is 0.
	 */
	private String salesName;
	private String salesMobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public int getGender() {
		return gender;
	}

	/**
	 * 0 until set, which matches neither 1 nor 2.
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getOccupationNature() {
		return occupationNature;
	}

	/**
	 * The int default of 0 is neither 1 nor 2, so an unset value means neither worker nor owner.
	 */
	public void setOccupationNature(int occupationNature) {
		this.occupationNature = occupationNature;
	}

	public int getAccumulationFund() {
		return accumulationFund;
	}

	public void setAccumulationFund(int accumulationFund) {
		this.accumulationFund = accumulationFund;
	}

	public int getSalaryGetForm() {
		return salaryGetForm;
	}

	public void setSalaryGetForm(int salaryGetForm) {
		this.salaryGetForm = salaryGetForm;
	}

	public int getMarriage() {
		return marriage;
	}

	public void setMarriage(int marriage) {
		this.marriage = marriage;
	}

	public int getIsExistChildren() {
		return isExistChildren;
	}

	public void setIsExistChildren(int isExistChildren) {
		this.isExistChildren = isExistChildren;
	}

	public int getChildrenNumber() {
		return childrenNumber;
	}

	/**
	 * Kept apart from isExistChildren. Nothing here ties the count to that flag.
	 */
	public void setChildrenNumber(int childrenNumber) {
		this.childrenNumber = childrenNumber;
	}

	public int getIsProvideHouseProperty() {
		return isProvideHouseProperty;
	}

	public void setIsProvideHouseProperty(int isProvideHouseProperty) {
		this.isProvideHouseProperty = isProvideHouseProperty;
	}

	public int getEducation() {
		return education;
	}

	public int getSalesId() {
		return salesId;
	}

	public void setSalesId(int salesId) {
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
