/*
 * Customer hotline screen: it shows a static layout, backBtnClick closes it, and phoneNumClick
 * opens the dialer with SERVICEHOTNUM through an ACTION_VIEW tel: intent.
 */
package com.gartedor.lc.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gartedor.lc.R;

/**
 * 客服热线
 */

public class ServiceHot extends Activity {
	private String SERVICEHOTNUM = "4000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicehot_layout);
	}

	/**
	 * 返回按钮
	 */
	public void backBtnClick(View v) {
		finish();
	}

	/**
	 * 便捷拨打电话 拨打电话
	 */
	public void phoneNumClick(View v) {
		Uri uri = Uri.parse("tel:" + SERVICEHOTNUM);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}
}
