package com.gartedor.lc.util;

import android.content.Context;

import com.gartedor.lc.AppData;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.ReqParam;
import com.gartedor.lc.http.ServerAdr;
import com.gartedor.lc.http.protocol.BaseResponse;

/**
 * 进入资料页面时通知服务器(记录首次进入)，不处理结果
 */
public class FristInDetailRequest {

	public void request(Context context, long detailType) {
		ReqParam param = new ReqParam();
		// The request id is read from AppData at call time.
		param.put("appLendRequestId", AppData.appLendRequestId.get());
		param.put("detailType", detailType);
		// Fire and forget: success and failure are both ignored.
		HttpClientUtils.post(context, ServerAdr.firstInDetailsMethod, param,
				new HttpResonseHandler(new EmptyCallBack(), new BaseResponse()));
	}
}
