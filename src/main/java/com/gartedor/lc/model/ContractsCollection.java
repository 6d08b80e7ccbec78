/*
 * Serializable bundle of the contacts for one lend request, split into lineal, work and other
 * lists. It also holds the location, an upload time per group, a start time and a detail status.
 * Lists are stored and returned by reference, and no field is validated.
 */
package com.gartedor.lc.model;

import java.io.Serializable;
import java.util.List;

public class ContractsCollection implements Serializable{
	/**
	 * A fixed serial id keeps instances serialized by one build readable by another, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -7958276580400073542L;
	
	/**
	 * Defaults to 0 until set. Nothing here checks that it names a real request.
	 */
	private long appLendRequestId;

	/** 直系联系人*/
	private List<ContactsInfo> linealItems;
	/** 工作联系人*/
	private List<ContactsWork> workItems;
	/** 其他联系人*/
	private List<ContactsOther> otherItems;
	/**
	 * Both coordinates are 0.0 until set, so an unset location cannot be told apart from 0,0.
	 */
	private double longitude;
	private double latitude;
	/** 直系上传时间*/
	private long familyTime;
	/** 工作上传时间*/
	private long occupationTime;
	/** 其他上传时间*/
	private long otherTime;
	/** 开始时间*/
	private long startTime;
	/**
	 * Defaults to 0, the not-submitted value. The listed values skip 2.
	 */
	private int detailStatus;//0未提交   1已提交  3 已完成
	
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public long getAppLendRequestId() {
		return appLendRequestId;
	}
	
	public void setAppLendRequestId(long appLendRequestId) {
		this.appLendRequestId = appLendRequestId;
	}
	
	/**
	 * Null until set. Callers must check for null before iterating.
	 */
	public List<ContactsInfo> getLinealItems() {
		return linealItems;
	}
	
	public void setLinealItems(List<ContactsInfo> linealItems) {
		this.linealItems = linealItems;
	}
	
	public List<ContactsWork> getWorkItems() {
		return workItems;
	}
	
	public void setWorkItems(List<ContactsWork> workItems) {
		this.workItems = workItems;
	}
	
	public List<ContactsOther> getOtherItems() {
		return otherItems;
	}
	
	public void setOtherItems(List<ContactsOther> otherItems) {
		this.otherItems = otherItems;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Each group's upload time is 0 until its setter is called.
	 */
	public long getFamilyTime() {
		return familyTime;
	}
	
	public void setFamilyTime(long familyTime) {
		this.familyTime = familyTime;
	}
	
	public long getOccupationTime() {
		return occupationTime;
	}
	
	public void setOccupationTime(long occupationTime) {
		this.occupationTime = occupationTime;
	}
	
	public long getOtherTime() {
		return otherTime;
	}
	
	public void setOtherTime(long otherTime) {
		this.otherTime = otherTime;
	}

	public int getDetailStatus() {
		return detailStatus;
	}

	public void setDetailStatus(int detailStatus) {
		this.detailStatus = detailStatus;
	}
	
}
