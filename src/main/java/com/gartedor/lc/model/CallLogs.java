package com.gartedor.lc.model;

/**
 * 通话记录（表 CALL_LOGS）
 */
public class CallLogs {

	/** ID,数据库自增 */
	private Long id;
	private Integer user_id;
	/** 对方号码 */
	private String number;
	/** 对方姓名 */
	private String name;
	/** 类型：来电、去电、未接 */
	private Integer type;
	/** 通话时间 */
	private Long date;
	/** 通话时长（秒） */
	private Long duration;

	public CallLogs() {
	}

	public CallLogs(Long id, Integer user_id, String number, String name, Integer type, Long date, Long duration) {
		this.id = id;
		this.user_id = user_id;
		this.number = number;
		this.name = name;
		this.type = type;
		this.date = date;
		this.duration = duration;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}
}
