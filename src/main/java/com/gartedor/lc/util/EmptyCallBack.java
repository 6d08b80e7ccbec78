package com.gartedor.lc.util;

import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.protocol.BaseResponse;

/**
 * 不关心结果的请求回调
 */
class EmptyCallBack implements HttpCallBack {

	/**
	 * Every method is a no-op. Subclasses override only what they need, as ErrorUtils does with
	 * onSuccess.
	 */
	@Override
	public void onLoadStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onSuccess(BaseResponse base, String json) {
	}

	@Override
	public void onFailure(int statusCode, String msg, BaseResponse base) {
	}
}
