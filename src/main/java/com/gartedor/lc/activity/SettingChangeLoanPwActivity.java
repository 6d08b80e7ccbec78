/*
 * Loan password change screen: old and new password fields each get a popup letter keyboard, and a
 * SubmitController watches both fields and reports through listener so the next-step button
 * follows their state. The switch toggles how the new password is displayed. Next step checks the
 * new password with LcUtils.is6_18, then sends the user id, old and new passwords; success shows a
 * toast, logs a masked token line and sends ThreadUtil message 1.
 */
package com.gartedor.lc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.gartedor.puhuisoftkeyboard.view.PopuWindowTools;
import cn.gartedor.puhuisoftkeyboard.view.GartedorSoftKeyPopuwindow;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.util.LogSave;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MEditText;
import com.gartedor.lc.view.MyPasswordEditText;
import com.gartedor.lc.view.Switch;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartario.libs.xutil.ThreadUtil;

/**
 * 借款设置修改借款密码
 */
public class SettingChangeLoanPwActivity extends BaseActivity implements
		HttpCallBack, SubmitController.SubmitListener {
	private ImageView mBack;
	private MEditText mChangepw_old;
	private MyPasswordEditText mChange_new;
	private Button mNext_step;
	private Switch switchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_change_pw);
		// findView is overridden to call bindViews, so all wiring happens here.
		findView();

	}

	private void bindViews() {

		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mChangepw_old = (MEditText) findViewById(R.id.change_pw_old);
		// Each popup is kept in a field because dispatchKeyEvent closes it.
		windowOld = new GartedorSoftKeyPopuwindow(null, this);
		PopuWindowTools.getInstance().addGartedorSoftKeyPopuwindow(windowOld,
				mChangepw_old, GartedorSoftKeyPopuwindow.InputTypeEnum.Letter, false);
		// delegeteInputEdit is applied to the old-password field only.
		delegeteInputEdit(mChangepw_old);
		mChange_new = (MyPasswordEditText) findViewById(R.id.change_pw_new);
		windowNew = new GartedorSoftKeyPopuwindow(null, this);
		PopuWindowTools.getInstance().addGartedorSoftKeyPopuwindow(windowNew,
				mChange_new, GartedorSoftKeyPopuwindow.InputTypeEnum.Letter, false);

		mNext_step = (Button) findViewById(R.id.next_step);
		mNext_step.setOnClickListener(this);
		controller.setSubmitListener(this);
		controller.addObserver(mChangepw_old);
		controller.addObserver(mChange_new);
		// Sets the button from canSubmit before any input; later changes arrive through listener.
		change(mNext_step, controller.canSubmit());

		switchButton = (Switch) findViewById(R.id.regist_pwd_switch);
		switchButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The switch's checked state is passed straight to the new-password
						// field's input type.
						mChange_new.setPasswordInputType(isChecked);
					}
				});

	}

	/**
	 * The initializer runs at construction, before onCreate, so the controller exists when
	 * bindViews uses it.
	 */
	private SubmitController controller = new SubmitController();
	GartedorSoftKeyPopuwindow windowOld;
	GartedorSoftKeyPopuwindow windowNew;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isHandled = true;
		// While a popup keyboard is showing, any key event closes it and is consumed, so Back
		// dismisses the keyboard before it can finish the screen. The old-password popup is
		// checked first, and one event closes at most one popup.
		if (windowOld.isShowing()) {
			windowOld.close();
		} else if (windowNew.isShowing()) {
			windowNew.close();
		} else {
			isHandled = super.dispatchKeyEvent(event);
		}
		return isHandled;
	}

	@Override
	public void onHttpAgain() {

	}

	@Override
	public void findView() {
		bindViews();
	}

	@Override
	public void onClick(View v) {
		if (SynchOnClick.doubleClick()) {

		} else {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.next_step:
				// Only the new password is checked locally; on failure the toast shows and no
				// progress dialog or request starts.
				if (!LcUtils.is6_18(mChange_new.getText().toString())) {
					showToast(getResources()
							.getString(R.string.password_alert));
					return;
				}
				showProgress();
				getQdailyNetwork()
						.modifyPasswordMethod(
								new HttpResonseHandler(this,
										new BaseResponse<BaseResponse>()), ""
										+ AppData.userId.get(),
								mChangepw_old.getText().toString(),
								mChange_new.getText().toString());
				break;
			}
		}
	}

	@Override
	public void listener(boolean isChanged) {
		// The controller's flag is passed to change for the next-step button.
		change(mNext_step, isChanged);
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onSuccess(BaseResponse res, String json) {
		closeProgress();
		// Uses the toast overload that also takes 0.
		showToast(
				getResources().getString(R.string.change_pw_sussece), 0);
		LogSave.getInstance(mContext).writeLog(
				SettingChangeLoanPwActivity.class.getSimpleName()
						+ "-token = ***" + "\n");
		ThreadUtil.sendMessage(1);
	}

	@Override
	public void onFailure(int error, String message, BaseResponse errorResponse) {
		closeProgress();
		super.onFailure(error, message, errorResponse);
	}

	@Override
	public void onFinish() {
	}

}
