/*
 * Holds static code tables for form choices. Each method builds a new list of ItemCode pairs, each
 * a numeric code with a Chinese label. One method builds a map from picture detail-type code to
 * label instead. Nothing is cached, so a caller may change a returned list without affecting later
 * calls. Two methods choose their table from a parameter: getLoanLong by loan type and
 * getPurposeType by product.
 */
package com.gartedor.lc.manager;

import com.gartedor.lc.model.ItemCode;
import com.gartario.libs.xutil.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemCodeManager {

	/** 紧急联系人的基本关系 */

	public static List<ItemCode> getBaseRelationship() {
		// Codes are not in list order: father is 11 and mother 12, ahead of 2 to 5. Match entries
		// by code, not by position.
		List<ItemCode> list = new ArrayList<ItemCode>();
		list.add(new ItemCode(11, "父亲"));
		list.add(new ItemCode(12, "母亲"));
		list.add(new ItemCode(2, "子女"));
		list.add(new ItemCode(3, "配偶"));
		list.add(new ItemCode(4, "亲兄弟姐妹"));
		list.add(new ItemCode(5, "其他亲属联系人"));

		return list;
	}

	/** 其他关系代码 */

	public static List<ItemCode> getRelationshipOther() {
		// Other relations use codes 9, 7, 6 and 10, which do not overlap the base relationship
		// codes. A relation code therefore picks one entry across both lists.
		List<ItemCode> list = new ArrayList<ItemCode>();
		list.add(new ItemCode(9, "亲属"));
		list.add(new ItemCode(7, "同事"));
		list.add(new ItemCode(6, "朋友"));
		list.add(new ItemCode(10, "其他"));
		return list;
	}

	/** 借款时长 */

	public static List<ItemCode> getLoanLong(long type) {
		List<ItemCode> list = new ArrayList<ItemCode>();
		XLog.iTag("UI", "getLoanLong = " + type);
		// Type 1 offers five terms, from 12 to 48 instalments. Any other value, including 0, gets
		// only 12, 18 and 24.
		if (type == 1) {
			list.add(new ItemCode(12, "12期"));
			list.add(new ItemCode(18, "18期"));
			list.add(new ItemCode(24, "24期"));
			list.add(new ItemCode(36, "36期"));
			list.add(new ItemCode(48, "48期"));
		} else {
			list.add(new ItemCode(12, "12期"));
			list.add(new ItemCode(18, "18期"));
			list.add(new ItemCode(24, "24期"));
		}

		return list;
	}

	/** 借款用途 */

	// 区分查询产品用哪个借款用途
	public static List<ItemCode> getPurposeType(long proInt) {
		// Product 1 gets the ten consumer purposes coded 1 to 10. Any other value gets the four
		// business purposes.
		if (proInt == 1)
			return getPurposeTypeCoding();
		else
			return getPurposeTypeBoss();
	}

	public static List<ItemCode> getPurposeTypeBoss() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Code 10 means other in both purpose tables, while codes 11 to 13 appear only in this
		// business table.
		list.add(new ItemCode(11, "经营周转"));
		list.add(new ItemCode(12, "个人消费"));
		list.add(new ItemCode(13, "创业/投资"));
		list.add(new ItemCode(10, "其他"));
		return list;
	}

	public static List<ItemCode> getPurposeTypeCoding() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		list.add(new ItemCode(1, "购房"));
		list.add(new ItemCode(2, "装修"));
		list.add(new ItemCode(3, "购车"));
		list.add(new ItemCode(4, "家电/数码产品消费"));
		list.add(new ItemCode(5, "奢侈品消费"));
		list.add(new ItemCode(6, "旅游"));
		list.add(new ItemCode(7, "教育培训"));
		list.add(new ItemCode(8, "婚庆"));
		list.add(new ItemCode(9, "副业经营"));
		list.add(new ItemCode(10, "其他"));
		return list;
	}

	/** 单位性质 */

	public static List<ItemCode> getCompanyType() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Company types use codes 1 to 7, with 7 as other.
		list.add(new ItemCode(1, "机关事业单位"));
		list.add(new ItemCode(2, "国企/上市公司"));
		list.add(new ItemCode(3, "外资"));
		list.add(new ItemCode(4, "合资"));
		list.add(new ItemCode(5, "民营企业"));
		list.add(new ItemCode(6, "个体"));
		list.add(new ItemCode(7, "其他"));
		return list;
	}

	/** 职务 */

	public static List<ItemCode> getJobTitleType() {
		// Nine job levels run from head (1) down to retired (8), with 9 as other.
		List<ItemCode> list = new ArrayList<ItemCode>();
		list.add(new ItemCode(1, "负责人"));
		list.add(new ItemCode(2, "高级管理人员"));
		list.add(new ItemCode(3, "中级管理人员"));
		list.add(new ItemCode(4, "一般管理人员"));
		list.add(new ItemCode(5, "一般正式员工"));
		list.add(new ItemCode(6, "派遣员工"));
		list.add(new ItemCode(7, "非正式员工"));
		list.add(new ItemCode(8, "退休人员"));
		list.add(new ItemCode(9, "其他"));
		return list;
	}

	/** 工资发放方式 */

	public static List<ItemCode> getPayRoll() {
		// Only two codes: 1 means salary is paid into a personal bank card, and 2 means salary is
		// paid in cash.
		List<ItemCode> list = new ArrayList<ItemCode>();
		list.add(new ItemCode(1, "由公司汇入个人银行卡"));
		list.add(new ItemCode(2, "现金发薪，公司不汇入个人银行卡"));
		return list;
	}

	/** 教育程度 */

	public static List<ItemCode> getEducation() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Codes rise with education level, from high school or below (1) to postgraduate or above
		// (4).
		list.add(new ItemCode(1, "高中或以下"));
		list.add(new ItemCode(2, "大专"));
		list.add(new ItemCode(3, "本科"));
		list.add(new ItemCode(4, "研究生或以上"));

		return list;
	}

	/** 婚姻状况 */

	public static List<ItemCode> getMarriage() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Married is 1 and unmarried is 2, followed by divorced (3) and widowed (4).
		list.add(new ItemCode(1, "已婚"));
		list.add(new ItemCode(2, "未婚"));
		list.add(new ItemCode(3, "离异"));
		list.add(new ItemCode(4, "丧偶"));
		return list;
	}

	/** 住房方式 */

	public static List<ItemCode> getLendHouseType() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Housing codes 1 to 5 run from owned property to other.
		list.add(new ItemCode(1, "自有产权"));
		list.add(new ItemCode(2, "与亲戚同住"));
		list.add(new ItemCode(3, "租赁"));
		list.add(new ItemCode(4, "公司宿舍"));
		list.add(new ItemCode(5, "其他"));
		return list;
	}

	// 购车情况 (汽车状态)
	public static List<ItemCode> getLendCarPropertyType() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// The car table and the house table below share one scheme: 1 means none, 2 owned with no
		// loan, and 3 owned with a loan.
		list.add(new ItemCode(1, "无车"));
		list.add(new ItemCode(2, "有车无贷"));
		list.add(new ItemCode(3, "有车有贷"));
		return list;
	}

	//// 住房 (房屋状态)
	public static List<ItemCode> getLendHousePropertyType() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		list.add(new ItemCode(1, "无房"));
		list.add(new ItemCode(2, "有房无贷"));
		list.add(new ItemCode(3, "有房有贷"));
		return list;
	}

	/**
	 * 其他收入来源
	 */
	public static List<ItemCode> getOtherIncomeOfMonthlyType() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Other-income sources use codes 1 to 9, with 9 as other.
		list.add(new ItemCode(1, "单位福利"));
		list.add(new ItemCode(2, "其他工作"));
		list.add(new ItemCode(3, "投资"));
		list.add(new ItemCode(4, "小买卖"));
		list.add(new ItemCode(5, "出租房屋"));
		list.add(new ItemCode(6, "退休金/补助"));
		list.add(new ItemCode(7, "理赔"));
		list.add(new ItemCode(8, "子女赡养"));
		list.add(new ItemCode(9, "其他"));
		return list;
	}

	/**
	 * 每种图片详细类型
	 */
	public static Map<Long, String> getDetailTypeMap() {
		// Keys are Long, so a lookup must pass a long such as 9L. An int key autoboxes to Integer
		// and finds nothing. Codes run from 9 to 19.
		Map<Long, String> m = new HashMap<Long, String>();
		m.put(9L, "身份证照片");
		m.put(10L, "居住证明");
		m.put(11L, "工作证明");
		m.put(12L, "经营证明");
		m.put(13L, "房产证证明");
		m.put(14L, "经营地址证明");
		m.put(15L, "其他证明");
		m.put(16L, "已婚证明");
		// This label ends with a space, as do several in getChannel and getHomeType. The space is
		// part of the returned string.
		m.put(17L, "子女证明 ");
		m.put(18L, "社保/公积金证明");
		m.put(19L, "学历/学位证明");
		return m;
	}

	/**
	 * 渠道
	 */
	public static List<ItemCode> getChannel() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Channel codes run from 1 to 11, with 11 as other.
		list.add(new ItemCode(1, "平面媒体"));
		list.add(new ItemCode(2, "网络"));
		list.add(new ItemCode(3, "外部派单"));
		list.add(new ItemCode(4, "活动"));
		list.add(new ItemCode(5, "电视/广播"));
		list.add(new ItemCode(6, "短信"));
		list.add(new ItemCode(7, "朋友介绍 "));
		list.add(new ItemCode(8, "电话直销 "));
		list.add(new ItemCode(9, "同业推荐 "));
		list.add(new ItemCode(10, "中介推荐 "));
		list.add(new ItemCode(11, "其他 "));
		return list;
	}

	/**
	 * 户籍
	 */
	public static List<ItemCode> getHomeType() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Household registration types use codes 1 to 4, with 4 as other.
		list.add(new ItemCode(1, "城镇/非农业家庭户"));
		list.add(new ItemCode(2, "农业家庭户"));
		list.add(new ItemCode(3, "集体户口"));
		list.add(new ItemCode(4, "其他 "));
		return list;
	}

	/**
	 * 所属行业
	 */
	public static List<ItemCode> getIndustryType() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Industry codes run from 1 to 16, with 16 as other.
		list.add(new ItemCode(1, "批发零售"));
		list.add(new ItemCode(2, "服务业（餐饮住宿等）"));
		list.add(new ItemCode(3, "制造业"));
		list.add(new ItemCode(4, "通信/计算机/互联网"));
		list.add(new ItemCode(5, "房地产/租赁"));
		list.add(new ItemCode(6, "建筑/装修"));
		list.add(new ItemCode(7, "广告/传媒"));
		list.add(new ItemCode(8, "交通/物流"));
		list.add(new ItemCode(9, "制药/医疗"));
		list.add(new ItemCode(10, "能源/环保"));
		list.add(new ItemCode(11, "农林牧渔"));
		list.add(new ItemCode(12, "金融/银行"));
		list.add(new ItemCode(13, "咨询"));
		list.add(new ItemCode(14, "教育"));
		list.add(new ItemCode(15, "政府/社会机构"));
		list.add(new ItemCode(16, "其他"));

		return list;

	}

	public static List<ItemCode> getShopType() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Online shop platforms use codes 1 to 6, with 6 as other.
		list.add(new ItemCode(1, "淘宝"));
		list.add(new ItemCode(2, "天猫"));
		list.add(new ItemCode(3, "京东"));
		list.add(new ItemCode(4, "微店"));
		list.add(new ItemCode(5, "微信"));
		list.add(new ItemCode(6, "其他"));

		return list;

	}

	public static List<ItemCode> getForeignTrade() {
		List<ItemCode> list = new ArrayList<ItemCode>();
		// Foreign-trade goods use codes 1 to 6, with 6 as other.
		list.add(new ItemCode(1, "珠宝"));
		list.add(new ItemCode(2, "原材料"));
		list.add(new ItemCode(3, "农产品（包括食品）"));
		list.add(new ItemCode(4, "机电产品"));
		list.add(new ItemCode(5, "服装"));
		list.add(new ItemCode(6, "其它"));

		return list;

	}

}
