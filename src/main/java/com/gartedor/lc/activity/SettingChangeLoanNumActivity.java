/*
 * Loan account settings menu: each row opens another screen, and the logout button sends a logout
 * request with a progress dialog. On success it writes a masked token line to the log, sends
 * ThreadUtil message 1, deletes the saved user icon file unless a new icon is flagged, and clears
 * the stored icon path. Failure closes the progress dialog and delegates to the base handler;
 * onFinish sends the same message.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.util.LogSave;
import com.gartedor.lc.util.SynchOnClick;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;

import java.io.File;

/**
 * 借款设置登录设置界面
 */
public class SettingChangeLoanNumActivity extends BaseActivity implements
		HttpCallBack {
	private LinearLayout mSettingChangePhoneNu_ll;
	private LinearLayout mSettingChangeSS_ll;
	private LinearLayout mSettingChangeLoanPw_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lognnam_pas_settings);
		bindView();

	}

	private void bindView() {
		findViewById(R.id.back).setOnClickListener(this);
		mSettingChangeLoanPw_ll = (LinearLayout) findViewById(R.id.setting_changeLoanPw_ll);
		mSettingChangeLoanPw_ll.setOnClickListener(this);
		mSettingChangePhoneNu_ll = (LinearLayout) findViewById(R.id.setting_changePhoneNu_ll);
		mSettingChangePhoneNu_ll.setOnClickListener(this);
		mSettingChangeSS_ll = (LinearLayout) findViewById(R.id.setting_changeSS_ll);
		mSettingChangeSS_ll.setOnClickListener(this);
		findViewById(R.id.setting_aboutus_ll).setOnClickListener(this);
		findViewById(R.id.setting_logout_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// While doubleClick reports true, the click is ignored.
		if (SynchOnClick.doubleClick()) {

		} else {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.setting_changePhoneNu_ll:
				CommonUtils.xStartActivity(this, SettingChangePhone.class, null);
				break;
			case R.id.setting_changeLoanPw_ll:
				CommonUtils.xStartActivity(this, SettingChangeLoanPwActivity.class,
						null);
				break;
			case R.id.setting_changeSS_ll:// 修改手势密码
				Intent intent = new Intent(this,
						GesturePasswordActivity.class);
				// setFlags replaces all intent flags with the raw value 100 instead of adding to
				// them.
				intent.setFlags(100);
				startActivity(intent);
				break;
			case R.id.setting_aboutus_ll:
				CommonUtils.xStartActivity(this, AboutUsH5Activity.class,
						null);
				break;
			case R.id.setting_logout_bt:
				showProgress();
				getQdailyNetwork().CustomerLoginOutMethod(
						new HttpResonseHandler(this,
								new BaseResponse<BaseResponse>()));
				break;
			}
		}
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onSuccess(BaseResponse res, String json) {
		LogSave.getInstance(mContext).writeLog(
				SettingsActivity.class.getSimpleName() + "-token = ***"
						+ "\n");
		ThreadUtil.sendMessage(1);
		File file = new File(SettingsActivity.userIconPath);
		// The icon file is deleted only when it exists and haveNewUesrIcon is false.
		if (file.exists() && !AppData.haveNewUesrIcon.get()){
			file.delete();// 删除图片
		}
		// The stored path is cleared in every case, even when the file is kept.
		AppData.userIconPath.set(""); // 图片路径 变为空
	}

	@Override
	public void onFailure(int error, String message, BaseResponse errorResponse) {
		closeProgress();
		super.onFailure(error, message, errorResponse);
	}

	@Override
	public void onFinish() {
		ThreadUtil.sendMessage(1);
	}
}
