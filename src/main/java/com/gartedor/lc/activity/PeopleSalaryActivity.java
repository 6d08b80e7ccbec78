package com.gartedor.lc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.gartedor.lc.util.FristInDetailRequest;

public class PeopleSalaryActivity extends PublicH5Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FristInDetailRequest fristInDetailRequest = new FristInDetailRequest();
		fristInDetailRequest.request(this,20L);
	}

	@Override
	protected String getH5Title() {
		return "提交常用流水";
	}

	@Override
	protected String getURL() {
		return  "common_flow";
	}

	@Override
	protected boolean finshPage(String url) {
		return !TextUtils.isEmpty(url) && url.contains("js-call://customer/closeWebView");
	}

	@Override
	protected boolean urlFilter(String url) {
		if (!TextUtils.isEmpty(url) && url.contains("js-call://customer/callTelephone?phone=")) {
			// The phone is whatever follows the last '=', e.g. "...phone=123" gives "123"; the URL
			// counts as handled even when that part is empty.
			int index = url.lastIndexOf("=");
			if (index >= 0) {
				String phone = url.subSequence(index + 1, url.length())
						.toString();
				if (!TextUtils.isEmpty(phone)) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			return true;
		}
		return false;
	}
}
