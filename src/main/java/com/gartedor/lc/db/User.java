/*
 * Holds one customer profile as boxed Long and String fields with getters and setters, and
 * DaoSession registers it with UserDao. Most fields start with non-null defaults, so a User built
 * with the no-argument constructor returns values from their getters. salaryGetForm, productName
 * and accumulationFund start null. Two int accessors turn marriage and isExistChildren into
 * primitives that never throw.
 */
package com.gartedor.lc.db;

public class User {
	private Long customerId = -1l;
	private Long appLendRequestId = -1l;
	private String customerName = "";
	private String mobile = "";
	private Long gender = 1l;
	private Long education = -1l;
	private String LockPattern = "";
	private Long occupationNature = -1l;
	private Long salaryGetForm;
	private Long marriage = 0l;
	private Long isExistChildren = -1l;
	private Long childrenNumber = 0l;
	private Long isProvideHouseProperty = 1l;
	private String idNo = "";
	private Long productName;
	private Long accumulationFund;

	public void setSalaryGetForm(Long salaryGetForm) {
		this.salaryGetForm = salaryGetForm;
	}

	public User() {
	}

	/**
	 * Only customerId is set; every other field keeps its declared default.
	 */
	public User(Long customerId) {
		super();
		this.customerId = customerId;
	}

	/**
	 * Sets every field except salaryGetForm and accumulationFund, which stay null; passing null
	 * here replaces a field's default with null.
	 */
	public User(Long customerId, Long appLendRequestId, String customerName, String mobile, Long gender,
			Long education, String LockPattern, Long occupationNature, Long marriage,
			Long isExistChildren, Long childrenNumber, Long isProvideHouseProperty, String idNo,
			Long productName) {
		super();
		this.customerId = customerId;
		this.appLendRequestId = appLendRequestId;
		this.customerName = customerName;
		this.mobile = mobile;
		this.gender = gender;
		this.education = education;
		this.LockPattern = LockPattern;
		this.occupationNature = occupationNature;
		this.marriage = marriage;
		this.isExistChildren = isExistChildren;
		this.childrenNumber = childrenNumber;
		this.isProvideHouseProperty = isProvideHouseProperty;
		this.idNo = idNo;
		this.productName = productName;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Long getAppLendRequestId() {
		return appLendRequestId;
	}

	public void setAppLendRequestId(Long appLendRequestId) {
		this.appLendRequestId = appLendRequestId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Long getGender() {
		return gender;
	}

	public void setGender(Long gender) {
		this.gender = gender;
	}

	public Long getEducation() {
		return education;
	}

	public void setEducation(Long education) {
		this.education = education;
	}

	public String getLockPattern() {
		return LockPattern;
	}

	public void setLockPattern(String LockPattern) {
		this.LockPattern = LockPattern;
	}

	public Long getOccupationNature() {
		return occupationNature;
	}

	public void setOccupationNature(Long occupationNature) {
		this.occupationNature = occupationNature;
	}

	public Long getMarriage() {
		return marriage;
	}

	/**
	 * Converts through a string: 2L gives "2" and then 2. A null field gives "null", whose
	 * NumberFormatException is caught, so the result is 0. A value outside int range also fails to
	 * parse and returns 0.
	 */
	public int getMarriageInt() {
		int marriageInt = 0;
		try {
			marriageInt = Integer.parseInt(marriage+"");
		} catch (Exception e) {
		}
		return marriageInt;
	}
	
	public void setMarriage(Long marriage) {
		this.marriage = marriage;
	}

	public Long getIsExistChildren() {
		return isExistChildren;
	}

	/**
	 * Same string round trip as getMarriageInt: the default -1 returns -1, and null or an
	 * out-of-range value returns 0.
	 */
	public int getIsExistChildrenInt() {
		int isExistChildrenInt = 0;
		try {
			isExistChildrenInt = Integer.parseInt(isExistChildren+"");
		} catch (Exception e) {
		}
		return isExistChildrenInt;
	}
	
	public void setIsExistChildren(Long isExistChildren) {
		this.isExistChildren = isExistChildren;
	}

	public Long getChildrenNumber() {
		return childrenNumber;
	}

	public void setChildrenNumber(Long childrenNumber) {
		this.childrenNumber = childrenNumber;
	}

	public Long getIsProvideHouseProperty() {
		return isProvideHouseProperty;
	}

	public void setIsProvideHouseProperty(Long isProvideHouseProperty) {
		this.isProvideHouseProperty = isProvideHouseProperty;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public Long getProductName() {
		return productName;
	}

	public void setProductName(Long productName) {
		this.productName = productName;
	}

	public Long getAccumulationFund() {
		return accumulationFund;
	}

	public void setAccumulationFund(Long accumulationFund) {
		this.accumulationFund = accumulationFund;
	}

	public Long getSalaryGetForm() {
		return salaryGetForm;
	}
	
	/**
	 * Shows only customerId, so a new User prints "customerId=-1".
	 */
	@Override
	public String toString() {
		return "customerId=" + customerId;
	}
}
