package com.gartedor.lc.util;

import android.content.Context;
import android.text.TextUtils;

import com.gartedor.lc.AppData;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.ReqParam;
import com.gartedor.lc.http.ServerAdr;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.CommResponse;

public class ErrorUtils {

	/** 获取公钥，请求体为空所以不需要加密 */
	public static void getPublicKey(Context context) {
		HttpClientUtils.post(context, ServerAdr.PUBLIC_KEY, new ReqParam(),
				new HttpResonseHandler(new EmptyCallBack() {
					@Override
					public void onSuccess(BaseResponse base, String json) {
						// The cast relies on the handler parsing into the CommResponse passed
						// below.
						String key = ((CommResponse) base).pukey;
						// A missing or empty key leaves the stored key unchanged.
						if (!TextUtils.isEmpty(key)) {
							AppData.publicKey.set(key);
						}
					}
				}, new CommResponse()));
	}

	/** 上报定位 */
	public static void submitLocationInfo(Context context, double longitude, double latitude, String address) {
		ReqParam param = new ReqParam();
		param.put2("longitude", longitude);
		param.put2("latitude", latitude);
		param.put2("address", address);
		// The result is ignored; a failure is neither retried nor reported.
		HttpClientUtils.post(context, ServerAdr.submitCustomerGpsMethod, param,
				new HttpResonseHandler(new EmptyCallBack(), new BaseResponse()));
	}
}
