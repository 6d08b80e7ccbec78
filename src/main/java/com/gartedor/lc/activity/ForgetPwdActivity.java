package com.gartedor.lc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.gartedor.puhuisoftkeyboard.view.PopuWindowTools;
import cn.gartedor.puhuisoftkeyboard.view.GartedorSoftKeyPopuwindow;

import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.PublicNoBodyResponse;
import com.gartedor.lc.photo.activity.view.TimeCount;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MEditText;
import com.gartedor.lc.view.MyPasswordEditText;
import com.gartedor.lc.view.Switch;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartario.libs.xutil.ThreadUtil;

/**
 * 找回登录密码：手机号+短信验证码，设置新密码
 */
public class ForgetPwdActivity extends BaseActivity implements HttpCallBack,
		TimeCount.TimeCountInterface, SubmitController.SubmitListener {
	private MEditText mPhone;
	private MEditText mCode;
	/**获取验证码*/
	private TextView mGetCode;
	/**新密码*/
	private MyPasswordEditText mNewPw;
	/**再次输入新密码*/
	private MyPasswordEditText mNewPwAgain;
	private Switch switchButton;
	private Button mNext_step;
	private SubmitController controller = new SubmitController();
	private TimeCount timer;
	/**
	 * Seconds left in the resend countdown; reset to 60 when it ends.
	 */
	private long countMins = 60;
	GartedorSoftKeyPopuwindow window;
	GartedorSoftKeyPopuwindow windowAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		findView();
		// 60-second countdown ticking each second, drives the resend button text.
		timer = new TimeCount(60000, 1000);
		timer.setInterface(this);
	}

	@Override
	public void findView() {
		findViewById(R.id.back).setOnClickListener(this);
		mPhone = (MEditText) findViewById(R.id.reset_phone_et);
		delegeteInputEdit(mPhone);
		mCode = (MEditText) findViewById(R.id.reset_code_et);
		mGetCode = (TextView) findViewById(R.id.reset_getcode_tv);
		mGetCode.setOnClickListener(this);
		mNewPw = (MyPasswordEditText) findViewById(R.id.reset_new_pw);
		mNewPwAgain = (MyPasswordEditText) findViewById(R.id.change_pw_new);
		// Both password fields type through the custom keyboard in Letter mode.
		window = new GartedorSoftKeyPopuwindow(null, this);
		PopuWindowTools.getInstance().addGartedorSoftKeyPopuwindow(window, mNewPw,
				GartedorSoftKeyPopuwindow.InputTypeEnum.Letter, false);
		windowAgain = new GartedorSoftKeyPopuwindow(null, this);
		PopuWindowTools.getInstance().addGartedorSoftKeyPopuwindow(windowAgain, mNewPwAgain,
				GartedorSoftKeyPopuwindow.InputTypeEnum.Letter, false);

		mNext_step = (Button) findViewById(R.id.next_step);
		mNext_step.setOnClickListener(this);
		controller.setSubmitListener(this);
		controller.addObserver(mPhone);
		controller.addObserver(mCode);
		controller.addObserver(mNewPw);
		controller.addObserver(mNewPwAgain);
		// Sets the button state before any field has changed.
		change(mNext_step, controller.canSubmit());

		switchButton = (Switch) findViewById(R.id.new_pwd_switch);
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mNewPw.setPasswordInputType(isChecked);
				mNewPwAgain.setPasswordInputType(isChecked);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While either custom keyboard is open, any key, back included, only closes it.
		if (window.isShowing()) {
			window.close();
			return true;
		}
		if (windowAgain.isShowing()) {
			windowAgain.close();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Repeated fast clicks are dropped.
		if (SynchOnClick.doubleClick())
			return;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.reset_getcode_tv:
			// On a bad phone format no code request is sent.
			if (!LcUtils.checkPhone(mPhone.getText().toString())) {
				showToast("手机号格式不正确");
				break;
			}
			showProgress();
			getQdailyNetwork().getPhoneVerifyCodeMethod(
					new HttpResonseHandler(this, new PublicNoBodyResponse()),
					mPhone.getText().toString());
			break;
		case R.id.next_step:
			String pw = mNewPw.getText().toString();
			// Length is checked before the match, so its message shows first.
			if (!LcUtils.is6_18(pw)) {
				showToast(getResources().getString(R.string.password_alert));
				break;
			}
			if (!pw.equals(mNewPwAgain.getText().toString())) {
				showToast(getResources().getString(R.string.pw_differ));
				break;
			}
			showProgress();
			// Phone, code and new password go in one request; the code is only checked by the
			// server.
			getQdailyNetwork().modifyPasswordByPhoneMethod(
					new HttpResonseHandler(this, new BaseResponse()),
					mPhone.getText().toString(), mCode.getText().toString(), pw);
			break;
		}
	}

	@Override
	public void onSuccess(BaseResponse res, String json) {
		closeProgress();
		// The response type tells which request succeeded: PublicNoBodyResponse is the code
		// request.
		if (res instanceof PublicNoBodyResponse) {
			showToast(getResources().getString(R.string.VerifyCode_success));
			// The countdown only starts after the server accepted the code request.
			timer.start();
		} else {
			// Stops the countdown so no more ticks reach this finishing activity.
			timer.cancel();
			showToast(getResources().getString(R.string.forgetpwd_success), 0);
			finish();
			// 从修改手机号进入(status 2)时已登录，密码改了就和修改登录密码一样重新登录
			if (getIntent().getIntExtra("status", 0) == 2) {
				ThreadUtil.sendMessage(1);
			}
		}
	}

	@Override
	public void onFailure(int error, String message, BaseResponse errorRes) {
		closeProgress();
		super.onFailure(error, message, errorRes);
	}

	@Override
	public void onFinish() {
		mGetCode.setText(getResources().getString(R.string.hint_getmms_code));
		// Resend is allowed again only once the countdown ends.
		mGetCode.setClickable(true);
		countMins = 60;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mGetCode.setClickable(false);
		// Whole seconds left, e.g. 59500 ms shows 59.
		countMins = millisUntilFinished / 1000;
		mGetCode.setText(countMins + "秒后重新获取");
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void listener(boolean canSubmit) {
		change(mNext_step, canSubmit);
	}
}
