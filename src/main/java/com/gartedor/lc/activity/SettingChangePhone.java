/*
 * Runs the screen for changing the account's phone number, using the login password, the new
 * number, an SMS code and an image check code. A SubmitController watches those four fields and
 * calls listener, which enables or disables Next. Tapping "get code" checks the number's length
 * and the image code, then requests an SMS; when that request succeeds, the SMS field is cleared
 * and a 60-second countdown starts, blocking new requests. Next checks the password first and only
 * then sends the modify request. onSuccess and onFailure tell the SMS reply from the modify reply
 * by the response type each request was given.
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
import com.gartedor.lc.http.protocol.PublicNoBodyResponse;
import com.gartedor.lc.photo.activity.view.TimeCount;
import com.gartedor.lc.util.Code;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MEditText;
import com.gartedor.lc.view.MyPasswordEditText;
import com.gartedor.lc.view.Switch;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;

/**
 * 修改手机号
 */
public class SettingChangePhone extends BaseActivity implements HttpCallBack,TimeCount.TimeCountInterface,SubmitController.SubmitListener{
    /**返回按钮*/
    private ImageView mBack;
    /**登录密码*/
    private MyPasswordEditText user_pw;
    private Switch switchButton;
    private MEditText mChange_phone_tel;
    private MEditText mChange_phone_code;
    /**获取短信验证码*/
    private TextView mReset_getcode_tv;
    private Button mNext_step;
    private MEditText mEtCode;
    private ImageView mIvCode;
    /**
     * Text of the image check code now shown. It is replaced on refresh and after a failed SMS
     * request with an error below 1000.
     */
    private String realCode;
    TimeCount timer;
    /**
     * Seconds left on the countdown. onTick writes it and onFinish puts it back to 60.
     */
    long  countMins = 60;
    /**
     * Watches the password, phone, SMS code and image code fields, and reports through listener
     * whether Next may be pressed.
     */
    private SubmitController controller = new SubmitController();
    /**
     * Custom soft keyboard for the password field. dispatchKeyEvent closes it before any key
     * reaches the screen.
     */
    GartedorSoftKeyPopuwindow window;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_change_phone);
        // A 60000 ms total with a 1000 ms step. For example, millisUntilFinished = 42500 shows
        // "42秒后重新获取" in onTick.
        timer = new TimeCount(60000, 1000);// 构造倒计时对象
        timer.setInterface(this);
        bindViews();
    }
    
    private void bindViews(){
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        //登录密码
        user_pw = (MyPasswordEditText) findViewById(R.id.user_pw);  
        delegeteInputEdit(user_pw);
        window =  new GartedorSoftKeyPopuwindow(null, this);
        // The password field gets the letter keyboard from this popup.
        PopuWindowTools.getInstance().addGartedorSoftKeyPopuwindow(window,user_pw,GartedorSoftKeyPopuwindow.InputTypeEnum.Letter,false);
        //新手机号码
        mChange_phone_tel = (MEditText) findViewById(R.id.change_phone_tel);
        //短信验证码
        mChange_phone_code = (MEditText) findViewById(R.id.change_phone_code);
        mReset_getcode_tv = (TextView) findViewById(R.id.reset_getcode_tv);
        
        //绑定viewcontroller
        controller.setSubmitListener(this);
        controller.addObserver(user_pw);
        controller.addObserver(mChange_phone_tel);
        controller.addObserver(mChange_phone_code);
        //获取验证码
        mReset_getcode_tv.setOnClickListener(this);
        //下一步
        mNext_step = (Button) findViewById(R.id.next_step);
        mNext_step.setOnClickListener(this);
        // Next starts disabled, and the next call syncs it with the controller's current state.
        mNext_step.setEnabled(false);
        //点击忘记密码
        findViewById(R.id.reset_getpw).setOnClickListener(this);
        change(controller.canSubmit());
        //登录密码是否显示明文
        switchButton = (Switch) findViewById(R.id.logon_pwd_switch);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                user_pw.setPasswordInputType(isChecked);
            }
        });
        mEtCode = findView(R.id.code);
        mIvCode = findView(R.id.imagecode);
        // getCode is read after createBitmap, so realCode holds the value Code has after drawing
        // this bitmap.
        mIvCode.setImageBitmap(Code.getInstance().createBitmap());
        realCode = Code.getInstance().getCode();
        findView(R.id.recode).setOnClickListener(this);
        controller.addObserver(mEtCode);
    }
    

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the popup is showing, every key event is consumed to close it and does not reach
        // the activity.
        if (window.isShowing()) {  
            window.close();  
            return true;  
        } else {  
           return super.dispatchKeyEvent(event); 
        }  
    };
    
    public void onHttpAgain() {

    }

    @Override
    public void findView() {
        return;
    }

    @Override
    public void onClick(View v) {
        // A click is dropped whenever SynchOnClick.doubleClick() returns true.
        if(SynchOnClick.doubleClick()){
            return;
        }else{
            switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.reset_getcode_tv:
                // Only the length is checked. Empty input gets its own message, "138" gets
                // phoneNo_error, and 11 or more characters pass.
                if(mChange_phone_tel.getText().toString().length()<11){
                    if(mChange_phone_tel.getText().toString().length()==0){
                        showToast("请输入手机号码");
                    }else{
                        showToast(getResources().getString(R.string.phoneNo_error));
                    }
                }else{
                    if (TextUtils.isEmpty(mEtCode.getText().toString())) {
                        showToast("请输入校验码");
                    } else if (!mEtCode.getText().toString().toLowerCase().equals(realCode.toLowerCase())) {
                        showToast("校验码输入错误");
                    } else {
                        // PublicNoBodyResponse marks this as the SMS request, so onSuccess starts
                        // the countdown and onFailure may refresh the image code.
                        getQdailyNetwork().getPhoneVerifyCodeMethod(new HttpResonseHandler(this, new PublicNoBodyResponse()), mChange_phone_tel.getText().toString());
                    }
                }
                break;
            case R.id.recode:
                mIvCode.setImageBitmap(Code.getInstance().createBitmap());
                realCode = Code.getInstance().getCode();
                // The old entry is cleared because it was typed for the previous image.
                mEtCode.setText("");
                break;
            case R.id.next_step:
                submitChange();
                break;
            case R.id.reset_getpw:  //忘记密码
                Bundle bundle = new Bundle();
                // Status 2 is passed on to ForgetPwdActivity in the extras bundle.
                bundle.putInt("status",2);
                CommonUtils.xStartActivity(this, ForgetPwdActivity.class, bundle);
                break;
            }
        }
    }

    @Override
    public void onFinish() {
        // The label comes back and the button can be tapped again when the countdown ends.
        mReset_getcode_tv.setText(getResources().getString(R.string.hint_getmms_code));
        mReset_getcode_tv.setClickable(true);
        countMins =60;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Clickability is turned off on every tick, so the SMS request cannot be sent again until
        // onFinish.
        mReset_getcode_tv.setClickable(false);
        countMins=millisUntilFinished/1000;
        mReset_getcode_tv.setText( countMins+ "秒后重新获取");
    }

    @Override
    public void listener(boolean canSubmit) {
        change(canSubmit);
    }
    
    /**
     * Mirrors canSubmit straight onto the Next button.
     */
    private void change(boolean canSubmit) {
        if (canSubmit) {
            mNext_step.setEnabled(true);
        } else {
            mNext_step.setEnabled(false);
        }
    }

    @Override
    public void onLoadStart() {
        return;
    }

    @Override
    public void onSuccess(BaseResponse res, String json) {
        closeProgress();
        // The modify request uses a plain BaseResponse, so its success takes the else branch: a
        // toast, then finish, then message 1 through ThreadUtil.
        if (res instanceof PublicNoBodyResponse) {
            mChange_phone_code.setText("");
            timer.start();
        }else{
            showToast(getResources().getString(R.string.change_phone_sussece), 0);
            finish();
            ThreadUtil.sendMessage(1);
        }
    }

    @Override
    public void onFailure(int error, String message, BaseResponse errorResponse) {
        closeProgress();
        if(errorResponse instanceof PublicNoBodyResponse){
            // For the SMS request, an error code below 1000 draws a new image code and clears its
            // field, so the user must enter it again. The base class still handles the error
            // afterwards.
            if(error < 1000){
                mIvCode.setImageBitmap(Code.getInstance().createBitmap());
                realCode = Code.getInstance().getCode();
                mEtCode.setText("");
            }
        }
        super.onFailure(error, message, errorResponse);
    }
    public void submitChange(){
        // This progress is closed in the nested failure handler, or in this activity's onSuccess
        // or onFailure once the modify request returns.
        showProgress();
        getQdailyNetwork().checkPasswordMethod(new HttpResonseHandler(new HttpCallBack() {
            
            @Override
            public void onSuccess(BaseResponse res, String json) {
                timer.onFinish();
                // The modify request runs only after the password check succeeds, and it reports
                // back to this activity rather than to the nested callback.
                getQdailyNetwork().modifyPhoneMethod(new HttpResonseHandler(SettingChangePhone.this, new BaseResponse()), mChange_phone_tel.getText().toString(), mChange_phone_code.getText().toString());
                
            }
            
            @Override
            public void onLoadStart() {
                
            }
            
            @Override
            public void onFinish() {
                
            }
            
            @Override
            public void onFailure(int error, String message,BaseResponse errorResponse) {
                closeProgress();
                // Only error -1 clears the password field and shows msgDesc. Other errors just
                // close the progress.
                if(error == -1){
                    user_pw.setText("");
                    showToast(errorResponse.msgDesc);
                }
                
            }
        }, new BaseResponse()),user_pw.getText().toString());
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would keep updating this screen's views after it is gone.
        timer.cancel();
        super.onDestroy();
    }
}
