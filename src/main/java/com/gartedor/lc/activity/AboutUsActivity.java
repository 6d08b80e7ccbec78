/*
 * Shows the about screen, whose only content is a label with the app name, the letter "V" and the
 * version name read through LcUtils.
 */
package com.gartedor.lc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.util.LcUtils;

/**
 * 关于页面
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
        TextView versionTv = (TextView) findViewById(R.id.about_version);
        // For example, a version name of 1.2.0 shows the app name followed by "V1.2.0".
        versionTv.setText(getResources().getString(R.string.app_name)+"V"+LcUtils.getVersionName(mContext));
	}

	@Override
	public void onHttpAgain() {
		
	}

	@Override
	public void findView() {
	}

	@Override
	public void onClick(View v) {
		
	}

}
