package com.gartedor.lc.model;

/**
 * 消息详情
 */
public class MessageDetailBean {
	/**
	 * Plain public fields: numbers default to 0 and strings to null when absent.
	 */
	public String context;
	public long createTime;
	/** 相关资料类型，-1 为普通通知 */
	public long detailType;
	public int detailStatus;
	public String salesName;
	public String salesPhone;
}
