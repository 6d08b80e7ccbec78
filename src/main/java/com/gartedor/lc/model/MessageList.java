package com.gartedor.lc.model;

/**
 * 消息列表项；isSeparators 为 true 时是日期分隔行
 */
public class MessageList {
	public String context;
	public long mid;
	public long createTime;
	/** 1已读 2未读 */
	public int isRead;
	public boolean isSeparators;
	public String separatorDay;

	public MessageList() {
	}

	/**
	 * Separator rows carry only the day text. Message fields keep their defaults, with isRead 0.
	 */
	public MessageList(boolean isSeparators, String separatorDay) {
		this.isSeparators = isSeparators;
		this.separatorDay = separatorDay;
	}
}
