/*
 * Shows a web page whose address and title come from the baseUrl and title extras, falling back to
 * a fixed address and title when there are no extras, and ends when a URL contains the
 * closeWebView call.
 */
package com.gartedor.lc.activity;

import android.os.Bundle;
import android.text.TextUtils;

public class PhotoH5Activity extends PublicH5Activity {


	@Override
	protected String getURL() {
		return getIntent() != null && getIntent().getExtras() !=  null ?getIntent().getExtras().getString("baseUrl") : "http://www.finance-portal.example";
	}

	@Override
	protected String getH5Title() {
		Bundle bun = getIntent().getExtras();
		return bun != null ? bun.getString("title", "说明") : "说明";
	}

	@Override
	protected boolean finshPage(String url) {
		return !TextUtils.isEmpty(url) && url.contains("js-call://customer/closeWebView");
	}


}
