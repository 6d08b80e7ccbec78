package com.gartedor.lc.model;

import java.io.Serializable;

/**
 * Most numeric fields start at -1 to mark a value the user has not filled in yet, so that 0 stays
 * a valid answer.
 */
public class IdentityInfo implements Serializable {
    public static final long serialVersionUID = 4035991857631142522L;
    /**
     *<single>:
     *单身
     *<married>:
     *已婚
     *<divorced>:
     *离异
     *<widowed>:
     *丧偶
     *<other>:
     *其他
     */
    public int identity;

    /**
     *其他婚姻状况描述
     *当identity字段为<other>时此字段必需
     */
    public String identityOther;

    /**
     *<y> :
     单位住宿
     <n> :
     非单位住宿
     */
    public int houseAddressType;

    /**
     * 户籍地址与居住地址关系
     *<self> :
     本人
     <native> :
     亲属
     <other> :
     他人
     */
    public int householdAddressRelationship;

    /**
     *Y:
     有车
     N:
     无车
     */
    public int carPropertyType;

    /**
     * car brand
     * 当carPropertyType字段为y时此字段必需
     */
    public String carBrand;

    /**
     *<y> :
     有房
     <n> :
     无房
     <joint_ownership> :
     按揭
     */
    public int housePropertyType;

    /**
     *<platform> :
     平台机构
     <bank> :
     银行
     <other_mortgage> :
     其他机构按揭
     <relatives_loan> :
     亲友借款
     <other> :
     其他
     */
    public String understandWay;

    /**
     * message
     * 当understandWay字段为<platform>时此字段必需
     * 描述 平台名字
     */
    public String stateOther;

    /**
     *中专 专科/高职 大学本科 研究生 硕士 博士 学士
     */
    public int education = -1;

    /**
     * 供养人口
     */
    public int supportNumber = -1;

    /**
     * 居住年限
     */
    public int lifeYears = -1;

    /**
     * 车辆月偿还额(有按揭贷款，则必填写)
     */
    public double carMonthlyRepay = -1;

    /**
     * 房屋月偿还额(有按揭贷款，则必填写)
     */
    public double houseMonthlyRepay = -1;

    /**
     * 从业年限
     */
    public int factoryYear = -1;

    /**
     * 信用卡张数
     */
    public int creditCardCount = -1;

    /**
     * 信用卡的最大额度(总计，整数字段)
     */
    public double creditCardMaxAmount = -1;

    /**
     * 年收入
     */
    public double annualIncome = -1;

    /**
     * 月收入
     */
    public double monthlyIncome = -1;

    /**
     * 其他月收入
     */
    public double otherMonthlyIncome = -1;

    /**
     * 其他月收入类型
     */
    public String otherMonthlyIncomeType;

    public String homeHouseNumber;

    /**
     * Defaults to 0.0, so an unset location looks like the point 0,0.
     */
    public double longitude;
    public double latitude;
    public long baseTime;
    public long operateTime;

    public int isProvideWageCard;
    public String qq;
    public String email;
    public int livingType ;
    public String livingTypeOther;
    public String livingProvince;
    public String livingCity;
    public String livingDist;
    public String livingTown;
    public String livingHouseNumber;
    public long livingTime;
    public String livingPhone;
    public int homeType;
    public String homeTypeOther ;
    public String homeProvince;
    public String homeCity;
    public String homeDist ;
    public String homeTown ;
    public long houseTime;
    public int productType;
    public int detailStatus;
    public long appLendRequestId;
    public long startTime;
    public String livingProvinceCode;
    public String livingCityCode;
    public String livingDistCode;
	public String homeProvinceCode;
	public String homeCityCode;
	public String homeDistCode;
	public String nation;
	public String middleName;
	public String mobile2;
	public String weixin;
	public String weibo;
	public long incomeTime;
	public long propertyTime;
	public String proportionShares;
	public String tradeName;
	public String mobile;
}
