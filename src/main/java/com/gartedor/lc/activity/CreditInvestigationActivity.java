/*
 * Web page for requesting a credit report that loads "login" through PublicH5Activity, sends a
 * FristInDetailRequest with 1L on creation, and closes once a loaded URL contains the closeWebView
 * js-call.
 */
package com.gartedor.lc.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartedor.lc.util.FristInDetailRequest;

/**
 * 征信调查报告
 * 
 */
public class CreditInvestigationActivity extends PublicH5Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FristInDetailRequest detailRequest = new FristInDetailRequest();
		detailRequest.request(this, 1L);
	}

	@Override
	protected String getURL() {
		return "login";
	}

	@Override
	protected String getH5Title() {
		return "申请征信报告";
	}
	
		@Override
	protected boolean finshPage(String loadUrl) {
		return !TextUtils.isEmpty(loadUrl) &&loadUrl.contains("js-call://customer/closeWebView");
	}
	

	
}
