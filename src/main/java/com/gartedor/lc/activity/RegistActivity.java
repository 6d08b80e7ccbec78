/*
 * Runs the first registration step: phone number, picture check code, SMS code and password.
 * SubmitController watches the four inputs and calls listener to enable or disable the submit
 * button. Getting an SMS code first needs a valid phone number and a matching picture code. That
 * request starts a 60-second countdown on success, and a failure refreshes the picture. Submitting
 * checks the SMS code on the server. onSuccess tells the two requests apart by response type and,
 * for the check, opens RegistNextActivity with the phone number and password.
 */
package com.gartedor.lc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gartedor.puhuisoftkeyboard.view.PopuWindowTools;
import cn.gartedor.puhuisoftkeyboard.view.GartedorSoftKeyPopuwindow;

import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.CheckRegisVerifyResponse;
import com.gartedor.lc.photo.activity.view.TimeCount;
import com.gartedor.lc.util.Code;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MEditText;
import com.gartedor.lc.view.MyPasswordEditText;
import com.gartedor.lc.view.Switch;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartario.libs.xutil.CommonUtils;

public class RegistActivity extends BaseActivity implements HttpCallBack,
		TimeCount.TimeCountInterface, SubmitController.SubmitListener {
	/**用户名*/
	private MEditText mLogin_name;
	/**登录密码*/
	private MyPasswordEditText register_psword;
	/**显示密码开关*/
	private Switch switchButton;
	/**下一步*/
	private Button submitBt;
	/**
	 * Its listener and observers are set in findView, and it reports whether all observed inputs
	 * allow submitting.
	 */
	private SubmitController controller = new SubmitController();
	/**验证码*/
	private MEditText login_code;
	/**获取验证码*/
	private TextView mReset_getcode_tv;
	/**
	 * Built with a 60000 ms total and 1000 ms step, so onTick runs about once a second, then
	 * onFinish.
	 */
	private TimeCount timer;
	/**
	 * Seconds left on the countdown, e.g. onTick with 59000 ms stores 59.
	 */
	private long countMins;
	private GartedorSoftKeyPopuwindow window;
	
	/**图形验证码*/
	private MEditText mEtCode;
	private ImageView mIvCode;
	private TextView mTvResetCode;
	/**
	 * Expected picture code, compared case-insensitively before an SMS code is requested.
	 */
	private String realCode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		findView();
		timer = new TimeCount(60000, 1000);
		timer.setInterface(this);
	}

	@Override
	public void onHttpAgain() {

	}

	@Override
	public void findView() {
		mLogin_name = (MEditText) findViewById(R.id.rigister2_username);
		this.delegeteInputEdit(mLogin_name);

		login_code = (MEditText) findViewById(R.id.register_code);
		mReset_getcode_tv = (TextView) findViewById(R.id.register_getcode_tv);
		mReset_getcode_tv.setOnClickListener(this);
		controller.setSubmitListener(this);
		register_psword = (MyPasswordEditText) findViewById(R.id.register_psword);

		window = new GartedorSoftKeyPopuwindow(null, this);
		// Puts a letter-mode custom keyboard popup on the password field; dispatchKeyEvent closes
		// it.
		PopuWindowTools.getInstance().addGartedorSoftKeyPopuwindow(window,
				register_psword, GartedorSoftKeyPopuwindow.InputTypeEnum.Letter ,false);
		
		controller.addObserver(mLogin_name);
		controller.addObserver(login_code);
		controller.addObserver(register_psword);
		findViewById(R.id.back).setOnClickListener(this);
		submitBt = (Button) findViewById(R.id.submit);
		submitBt.setOnClickListener(this);

		// Sets the button's initial state before any input changes.
		change(submitBt, controller.canSubmit());

		switchButton = (Switch) findViewById(R.id.regist_pwd_switch);
		switchButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						register_psword.setPasswordInputType(isChecked);
					}
				});
		//图形验证码
		mEtCode = findView(R.id.code);
		controller.addObserver(mEtCode);
		mIvCode = findView(R.id.imagecode);
		mIvCode.setImageBitmap(Code.getInstance().createBitmap());
		// realCode is re-read each time a new bitmap is made, so the check in onClick compares
		// against Code's latest value.
		realCode = Code.getInstance().getCode();
		mTvResetCode = findView(R.id.recode);
		mTvResetCode.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// While the keyboard popup is open, any key, including Back, only closes it and is
		// consumed.
		if (window.isShowing()) {
			window.close();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		// When SynchOnClick.doubleClick() returns true, the click is dropped.
		if (SynchOnClick.doubleClick())
			return;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			showProgress();
			// The CheckRegisVerifyResponse type here is what onSuccess uses to know this request
			// succeeded.
			getQdailyNetwork().checkRegisterVerifyMethod(
					mLogin_name.getText().toString(),
					login_code.getText().toString(),
					register_psword.getText().toString(),
					new HttpResonseHandler(this,
							new CheckRegisVerifyResponse()));
			break;
		case R.id.register_getcode_tv:
			// Checks run in order: phone format, empty picture code, then a mismatch, and each
			// shows its own toast.
			if (!LcUtils.checkPhone(mLogin_name.getText().toString())) {
				showToast("手机号格式不正确");
				break;
			}
			if(TextUtils.isEmpty(mEtCode.getText().toString())){
				showToast("请输入校验码");
				break;
			}
			if (!mEtCode.getText().toString().toLowerCase().equals(realCode.toLowerCase())) {
				showToast("校验码输入错误");
				break;
			}
			showProgress();
			getQdailyNetwork().getVerifyCodeMethod(
					new HttpResonseHandler(this,
							new BaseResponse<Object>()),
							mLogin_name.getText().toString());
			break;
		case R.id.recode:
			mIvCode.setImageBitmap(Code.getInstance().createBitmap());
			realCode = Code.getInstance().getCode();
			mEtCode.setText("");
			break;
		}
	}

	@Override
	public void onSuccess(BaseResponse res, String json) {
		closeProgress();
		if (res instanceof CheckRegisVerifyResponse) {
			Bundle b = new Bundle();
			b.putString("phone_no", mLogin_name.getText().toString());
			b.putString("password", register_psword.getText().toString());
			CommonUtils.xStartActivity(this, RegistNextActivity.class, b);
		} else {
			// Only the SMS code request reaches this branch; the countdown blocks another request
			// until it ends.
			timer.start();
		}

	}

	@Override
	public void onFailure(int error, String message, BaseResponse errorRes) {
		// Error -1 stops the countdown at once and makes the get-code button usable again.
		if(error == -1)
		{
			timer.cancel();
			mReset_getcode_tv.setText(getResources().getString(R.string.hint_getmms_code));
			mReset_getcode_tv.setClickable(true);
			countMins = 60;
		}
		// E.g. a failed SMS request with error 500 gets a new picture and cleared input; a failed
		// submit, or an error of 1000 or more, keeps the current picture.
		if (!(errorRes instanceof CheckRegisVerifyResponse) && error < 1000) {
			//刷新图形验证码
			mIvCode.setImageBitmap(Code.getInstance().createBitmap());
			realCode = Code.getInstance().getCode();
			mEtCode.setText("");
		}
		closeProgress();
		// The progress view is closed before the base class handles the failure.
		super.onFailure(error, message, errorRes);
	}

	@Override
	public void onFinish() {
		mReset_getcode_tv.setText(getResources().getString(R.string.hint_getmms_code));
		mReset_getcode_tv.setClickable(true);
		countMins = 60;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Clicks stay disabled on each tick until onFinish or an error -1 re-enables them.
		mReset_getcode_tv.setClickable(false);
		countMins = millisUntilFinished / 1000;
		mReset_getcode_tv.setText(countMins + "秒后重新获取");
	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void listener(boolean canSubmit) {
		change(submitBt, canSubmit);
	}

	@Override
	protected void onDestroy() {
		// A countdown still running would keep updating this screen's views after it is gone.
		timer.cancel();
		super.onDestroy();
	}
}
