/*
 * Opens the carrier identity-verification web page through PublicH5Activity at path "tel_auth",
 * closing it on the closeWebView js-call URL.
 */
package com.gartedor.lc.activity.kong;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartedor.lc.activity.PublicH5Activity;
import com.gartedor.lc.util.FristInDetailRequest;

/***
 * 手机运营商验证
 */
public class PhoneOperatorsActivity extends PublicH5Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new FristInDetailRequest().request(this, 4L);
	}

	@Override
	protected String getURL() {
		return "tel_auth";
	}

	@Override
	protected String getH5Title() {
		return "运营商身份验证";
	}

	@Override
	protected boolean finshPage(String url) {
		// A null or empty URL never closes the page.
		return !TextUtils.isEmpty(url) && url.contains("js-call://customer/closeWebView");
	}

}
