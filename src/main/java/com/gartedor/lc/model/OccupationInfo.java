package com.gartedor.lc.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 职业信息。字段名与提交器 addObserver 的名称一致（反射取值）；未选择的数值为 -1
 */
public class OccupationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 借款订单ID */
	private long appLendRequestId;
	/** 单位名称 */
	private String companyName;
	/** 所在部门 */
	private String department;
	/** 职务 1~9，9 其他 */
	private int jobTitleType = -1;
	/** 其他职务说明 */
	private String jobTitleRemarks;
	/** 单位性质 1~7，7 其他 */
	private int companyType = -1;
	/** 其他单位性质说明 */
	private String companyRemarks;
	/**
	 * Each area level has a display name and a code in separate fields. Nothing here keeps a pair
	 * in sync, so set both together.
	 */
	private String companyProvince;
	private String companyProvinceCode;
	private String companyCity;
	private String companyCityCode;
	private String companyDist;
	private String companyDistCode;
	/** 街道 */
	private String companyTown;
	/** 门牌号 */
	private String companyHousenumber;
	/** 单位电话 区号-号码-分机 */
	private String phone;
	/** 参加工作时间 */
	private long officialJobTime;
	/** 入职时间 */
	private long enterCompany;
	/** 员工人数 */
	private int staffCount = -1;
	/** 行业，逗号分隔的编码，16 其他 */
	private String industryType;
	/**
	 * Free text that goes with industry code 16 inside the comma-separated industryType, e.g.
	 * "3,16".
	 */
	private String industryTypeOther;
	/** 是否有店铺 1是 2否 */
	private int isExistShop = -1;
	/** 店铺类型，逗号分隔的编码，6 其他 */
	private String shopType;
	/**
	 * Free text that goes with shop type 6 inside the comma-separated shopType.
	 */
	private String shopOther;
	/** 是否有外贸 1是 2否 */
	private int isExistForeignTrade = -1;
	/** 外贸类型，逗号分隔的编码 */
	private String foreignTradeType;
	/**
	 * Free text that goes with foreignTradeType, which is also a comma-separated code list.
	 */
	private String foreignTradeOther;
	/** 停留时间 */
	private long startTime;
	/** 资料状态 */
	private int detailStatus;

	/**
	 * This starts at 0, since it has no initializer, unlike the -1 defaults of the choice fields.
	 */
	public long getAppLendRequestId() {
		return appLendRequestId;
	}

	public void setAppLendRequestId(long appLendRequestId) {
		this.appLendRequestId = appLendRequestId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * -1 means nothing is chosen. 9 pairs with jobTitleRemarks.
	 */
	public int getJobTitleType() {
		return jobTitleType;
	}

	public void setJobTitleType(int jobTitleType) {
		this.jobTitleType = jobTitleType;
	}

	public String getJobTitleRemarks() {
		return jobTitleRemarks;
	}

	public void setJobTitleRemarks(String jobTitleRemarks) {
		this.jobTitleRemarks = jobTitleRemarks;
	}

	/**
	 * -1 means nothing is chosen. 7 pairs with companyRemarks.
	 */
	public int getCompanyType() {
		return companyType;
	}

	public void setCompanyType(int companyType) {
		this.companyType = companyType;
	}

	public String getCompanyRemarks() {
		return companyRemarks;
	}

	public void setCompanyRemarks(String companyRemarks) {
		this.companyRemarks = companyRemarks;
	}

	public String getCompanyProvince() {
		return companyProvince;
	}

	public void setCompanyProvince(String companyProvince) {
		this.companyProvince = companyProvince;
	}

	public String getCompanyProvinceCode() {
		return companyProvinceCode;
	}

	public void setCompanyProvinceCode(String companyProvinceCode) {
		this.companyProvinceCode = companyProvinceCode;
	}

	public String getCompanyCity() {
		return companyCity;
	}

	public void setCompanyCity(String companyCity) {
		this.companyCity = companyCity;
	}

	public String getCompanyCityCode() {
		return companyCityCode;
	}

	public void setCompanyCityCode(String companyCityCode) {
		this.companyCityCode = companyCityCode;
	}

	public String getCompanyDist() {
		return companyDist;
	}

	public void setCompanyDist(String companyDist) {
		this.companyDist = companyDist;
	}

	public String getCompanyDistCode() {
		return companyDistCode;
	}

	public void setCompanyDistCode(String companyDistCode) {
		this.companyDistCode = companyDistCode;
	}

	public String getCompanyTown() {
		return companyTown;
	}

	public void setCompanyTown(String companyTown) {
		this.companyTown = companyTown;
	}

	public String getCompanyHousenumber() {
		return companyHousenumber;
	}

	public void setCompanyHousenumber(String companyHousenumber) {
		this.companyHousenumber = companyHousenumber;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Time fields start at 0, not -1, so an unset time reads as 0.
	 */
	public long getOfficialJobTime() {
		return officialJobTime;
	}

	public void setOfficialJobTime(long officialJobTime) {
		this.officialJobTime = officialJobTime;
	}

	public long getEnterCompany() {
		return enterCompany;
	}

	public void setEnterCompany(long enterCompany) {
		this.enterCompany = enterCompany;
	}

	/**
	 * -1 marks not entered, so any other value, 0 included, was set.
	 */
	public int getStaffCount() {
		return staffCount;
	}

	public void setStaffCount(int staffCount) {
		this.staffCount = staffCount;
	}

	/** 显示用的员工人数（未填为 -1，显示为空） */
	@JSONField(serialize = false)
	public int getStaffCountFormat() {
		// Kept out of JSON so it does not appear beside staffCount. It returns the same value, -1
		// included.
		return staffCount;
	}

	public String getIndustryType() {
		return industryType;
	}

	public void setIndustryType(String industryType) {
		this.industryType = industryType;
	}

	public String getIndustryTypeOther() {
		return industryTypeOther;
	}

	public void setIndustryTypeOther(String industryTypeOther) {
		this.industryTypeOther = industryTypeOther;
	}

	/**
	 * 1 is yes, 2 is no, and -1 is not chosen. 0 is none of these.
	 */
	public int getIsExistShop() {
		return isExistShop;
	}

	public void setIsExistShop(int isExistShop) {
		this.isExistShop = isExistShop;
	}

	public String getShopType() {
		return shopType;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}

	public String getShopOther() {
		return shopOther;
	}

	public void setShopOther(String shopOther) {
		this.shopOther = shopOther;
	}

	/**
	 * 1 is yes, 2 is no, and -1 is not chosen, as with isExistShop.
	 */
	public int getIsExistForeignTrade() {
		return isExistForeignTrade;
	}

	public void setIsExistForeignTrade(int isExistForeignTrade) {
		this.isExistForeignTrade = isExistForeignTrade;
	}

	public String getForeignTradeType() {
		return foreignTradeType;
	}

	public void setForeignTradeType(String foreignTradeType) {
		this.foreignTradeType = foreignTradeType;
	}

	public String getForeignTradeOther() {
		return foreignTradeOther;
	}

	public void setForeignTradeOther(String foreignTradeOther) {
		this.foreignTradeOther = foreignTradeOther;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * This defaults to 0, unlike the -1 choice fields.
	 */
	public int getDetailStatus() {
		return detailStatus;
	}

	public void setDetailStatus(int detailStatus) {
		this.detailStatus = detailStatus;
	}
}
