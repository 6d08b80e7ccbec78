package com.gartedor.lc.load.service;

import android.content.Context;

/**
 * 记录各资料页面的进入时间，提交时换算成停留时间
 */
public class TimerService {
	public long productsIntruH5Time;
	public long photoUpPhoneTime;
	public long taobaoPhoneTime;
	public long taobaoTime;
	public long loanStartTime;
	public long loanFirstStartTime;
	public long occupationStartTime;
	public long identityStartTime;
	public long identityBaseTime;
	public long identityLivingTime;
	public long identityPropertyTime;
	public long identityIncomeTime;
	public long identityHouseTime;
	public long identityOperateTime;
	public long contactStartTime;
	public long contactFamilyTime;
	public long contactOccupationTime;
	public long contactOtherTime;

	/** 记录页面开始时间 */
	public void startTime(Context context, Class<?> clazz) {
		long now = System.currentTimeMillis();
		switch (clazz.getSimpleName()) {
		case "ProductsIntruH5": productsIntruH5Time = now; break;
		case "PhotoUploadStartActivity": photoUpPhoneTime = now; break;
		case "TaobaoPhoneAuthActivity": taobaoPhoneTime = now; break;
		case "TaobaoAuthActivity": taobaoTime = now; break;
		case "LoanActivity":
			loanStartTime = now;
			if (loanFirstStartTime == 0) {
				loanFirstStartTime = now;
			}
			break;
		case "OccupationInfoActivity": occupationStartTime = now; break;
		case "BaseInfoFragment": identityBaseTime = now; break;
		case "LivingInfoFragment": identityLivingTime = now; break;
		case "PropertyInfoFragment": identityPropertyTime = now; break;
		case "IncomeFragment": identityIncomeTime = now; break;
		case "ContactInfoFramgent": contactFamilyTime = now; break;
		case "ContactCompanyFramgent": contactOccupationTime = now; break;
		case "ContactOtherFramgent": contactOtherTime = now; break;
		}
	}

	/** 停留时间(毫秒)，未开始计时返回0 */
	public static long getTime(long startTime) {
		return startTime <= 0 ? 0 : System.currentTimeMillis() - startTime;
	}
}
