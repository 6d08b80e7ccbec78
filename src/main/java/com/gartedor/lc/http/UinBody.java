/*
 * Base body for upload requests. Its field initializers capture the current AppData location and
 * address, plus a start time read through TimerService from the application's timer service, at
 * the moment each object is constructed.
 */
package com.gartedor.lc.http;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.load.service.TimerService;

/**
 * 
 * 签代模型接口基础类
 *
 */
public class UinBody {

     public double longitude = AppData.longitude;
     public double latitude = AppData.latitude;
     public String address = AppData.address;
     public long annexType;
     public long appLendRequestId;
     public long startTime = TimerService.getTime(MyApplication.getTimeService().photoUpPhoneTime);
     public int fileCount;
     public String fileName;
}
