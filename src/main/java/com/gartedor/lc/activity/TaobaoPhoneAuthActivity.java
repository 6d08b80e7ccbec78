/*
 * Runs an SMS verification step for Taobao authorization. Shortly after the screen opens, it
 * requests a code for the phone number and user name passed in the launching Intent. The user then
 * types into the input field and submits. Both requests go through the shared network helper with
 * this activity as HttpCallBack, and onSuccess tells them apart by response type: TaobaoPhoneNoPro
 * for sending, TaobaoPhonePro for submitting. A successful send starts a 60-second TimeCount whose
 * ticks lock the resend link and whose finish unlocks it; a successful submit returns to
 * MainActivityGroup.
 */
package com.gartedor.lc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.TaobaoAuthActivity;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.TaobaoPhoneNoPro;
import com.gartedor.lc.http.protocol.TaobaoPhonePro;
import com.gartedor.lc.load.service.TimerService;
import com.gartedor.lc.photo.activity.view.TimeCount;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MEditText;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartario.libs.xutil.ThreadUtil;

public class TaobaoPhoneAuthActivity extends BaseActivity implements
		HttpCallBack,TimeCount.TimeCountInterface,SubmitController.SubmitListener{

	private Button submit;
	private MEditText phone;
	private TextView resend;
	/**
	 * Watches the input field and calls listener() when the submit condition changes, which
	 * enables or disables the submit button.
	 */
	private SubmitController controller=new SubmitController();
	private String phoneNum;//发送短信号码
	private String userName;
	private long countMins=60;
	private Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao_phone_auth);
		findView();
		MyApplication.getTimeService().startTime(this, TaobaoPhoneAuthActivity.class);
		Intent intent=getIntent();
		if (intent!=null) {
			phoneNum=intent.getStringExtra("phoneNum");
			userName=intent.getStringExtra("userName");
		}
		
		// 60000 ms total with a 1000 ms interval, so onTick fires about once a second; the
		// countdown is started only after a send succeeds.
		timer=new TimeCount(60000, 1000);//实例化计时器
		timer.setInterface(this);//设置监听器
		// The first send is posted 300 ms later on the UI handler instead of running inline, so it
		// happens after onCreate has returned.
		ThreadUtil.getUIHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sendMsg();
			}
		}, 300);
	}
	@Override
	public void onLoadStart() {
		
	}
	@Override
	public void onHttpAgain() {
		
	}
	@Override
	public void findView() {
		submit=(Button)findViewById(R.id.submit);
		resend=(TextView)findViewById(R.id.resend);
		phone=(MEditText)findViewById(R.id.phone);
		delegeteInputEdit(phone);
		
		submit.setOnClickListener(this);
		resend.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		controller.setSubmitListener(this);
		controller.addObserver(phone);
		// Sets the button state once from the current field contents; after that, listener() keeps
		// it in step.
		change(controller.canSubmit());
	}
	
	private void change(boolean isEnable){
		submit.setEnabled(isEnable);
	}
	@Override
	public void onClick(View v) {
		// A click that SynchOnClick reports as a rapid repeat is dropped, so one tap cannot fire
		// two requests.
		if (SynchOnClick.doubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
			
		case R.id.submit:
			if (controller.canSubmit()) {
				submit();
			}
			break;
			
		case R.id.resend:
			sendMsg();
			break;

		default:
			break;
		}
	}
	@Override
	public void listener(boolean isEnable) {
		submit.setEnabled(isEnable);
	}
	
	private void submit(){
		showProgress();
		// Sends the user name, the text in the input field, and the value TimerService.getTime
		// derives from taobaoPhoneTime, turned into a String by appending an empty string.
		getQdailyNetwork().getTaobaoPhoneAuthMethod(new HttpResonseHandler(this, new TaobaoPhonePro()), userName,
				phone.getText().toString(),TimerService.getTime(MyApplication.getTimeService().taobaoPhoneTime)+"");
	}
	
	@Override
	public void onSuccess(BaseResponse res, String json) {
		closeProgress();
		if (res instanceof TaobaoPhoneNoPro) {
			TaobaoPhoneNoPro pro=(TaobaoPhoneNoPro)res;
			// "00000" leads to the success check, which decides whether the SMS went out; any
			// other code shows the server message, or the text alzyErrorCode maps from the code
			// when that message is empty.
			if ("00000".equals(pro.errorCode)) {
				if (pro.success==1) {
					// Starting the countdown only here means the resend link stays clickable when
					// sending failed.
					timer.start();	
				}else {
					showToast(TextUtils.isEmpty(pro.msg)?"发送失败":pro.msg);
				}
			}else {
				showToast(TextUtils.isEmpty(pro.msg)?TaobaoAuthActivity.alzyErrorCode(pro.errorCode):pro.msg);
			}
		}else if (res instanceof TaobaoPhonePro) {
			TaobaoPhonePro pro=(TaobaoPhonePro)res;
			if ("00000".equals(pro.errorCode)) {
				if (pro.success==1) {
					showToast("淘宝信息提交成功",0);
					back();
				}else {
					showToast(TextUtils.isEmpty(pro.msg)?TaobaoAuthActivity.alzyErrorCode(pro.errorCode):pro.msg);
				}
			}else {
				showToast(TextUtils.isEmpty(pro.msg)?TaobaoAuthActivity.alzyErrorCode(pro.errorCode):pro.msg);
			}
		}
	}
	private void sendMsg(){
		showProgress();
		getQdailyNetwork().taobaoSendMsgMethod(new HttpResonseHandler(this, new TaobaoPhoneNoPro()), userName, phoneNum);
	}
	
	@Override
	public void onFailure(int tag, String errorMsg, BaseResponse bsRes) {
		// Hides the progress that submit() or sendMsg() showed before the base class handles the
		// error.
		closeProgress();
		super.onFailure(tag, errorMsg, bsRes);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key so it goes through back() instead of the default finish.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void back(){
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v=getCurrentFocus();
		if (v!=null&&imm.isActive(v)) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		Intent homeIntent = new Intent(TaobaoPhoneAuthActivity.this,
				MainActivityGroup.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivityGroup in the task to the front,
		// removes activities above it, and delivers the Intent to that instance instead of
		// creating a new one.
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(homeIntent);
	}
	
	TimeCount timer;
	@Override
	public void onFinish() {
		resend.setText("点击获取验证码");
		resend.setClickable(true);
		countMins=60;
	}
	@Override
	public void onTick(long millisUntilFinished) {
		resend.setClickable(false);
		// Integer division truncates: 42300 ms left gives countMins 42 and the text "42秒后重新获取";
		// the link stays unclickable until onFinish.
		countMins=millisUntilFinished/1000;
		resend.setText(countMins+"秒后重新获取");
	}

	@Override
	protected void onDestroy() {
		// A countdown still running would keep updating this screen's views after it is gone.
		timer.cancel();
		super.onDestroy();
	}
}
