package com.gartedor.lc.activity.kong;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.gartedor.puhuisoftkeyboard.view.PopuWindowTools;
import cn.gartedor.puhuisoftkeyboard.view.GartedorSoftKeyPopuwindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.BaseActivity;
import com.gartedor.lc.activity.TaobaoPhoneAuthActivity;
import com.gartedor.lc.http.protocol.TaobaoCodePro;
import com.gartedor.lc.http.protocol.TaobaoLoginPro;
import com.gartedor.lc.load.service.TimerService;
import com.gartedor.lc.model.TaobaoInfo;
import com.gartedor.lc.util.FristInDetailRequest;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MEditText;
import com.gartedor.lc.view.MyPasswordEditText;
import com.gartedor.lc.view.Switch;
import com.gartedor.lc.view.submit.SubmitController;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class TaobaoAuthActivity extends BaseActivity implements SubmitController.SubmitListener {
    private MEditText name;
    private MyPasswordEditText pass;
    private Button submit;
    private TextView recode;
    private EditText code;
    private boolean urlSubmited, canSubmit, hasKey;
    private ImageView codeImage;
    private LinearLayout codeLinear;
    private LinearLayout parentLayout;
    private Switch switchButton;
    private ProgressBar imgProgress;
    private SubmitController controller = new SubmitController();
    GartedorSoftKeyPopuwindow window;
    /**
     * Holds the last captcha image URL loaded by either request.
     */
    String tempUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_auth);
        findView();

        //请求接口前开启计时器
        MyApplication.getTimeService().startTime(this, TaobaoAuthActivity.class);

        // Sends the first-visit detail request for this screen.
        new FristInDetailRequest().request(TaobaoAuthActivity.this, 3L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHttpAgain() {
    }

    @Override
    public void findView() {
        imgProgress = (ProgressBar) findViewById(R.id.img_progress);
        imgProgress.setVisibility(View.GONE);

        name = (MEditText) findViewById(R.id.name);
        pass = (MyPasswordEditText) findViewById(R.id.pass);
        window = new GartedorSoftKeyPopuwindow(null, TaobaoAuthActivity.this);
        // Password input uses the custom letter keyboard popup. dispatchKeyEvent relies on window
        // being set here.
        PopuWindowTools.getInstance().addGartedorSoftKeyPopuwindow(window, pass, GartedorSoftKeyPopuwindow.InputTypeEnum.Letter, false);
        submit = (Button) findViewById(R.id.submit);
        code = (EditText) findViewById(R.id.code);
        recode = (TextView) findViewById(R.id.recode);
        codeImage = (ImageView) findViewById(R.id.imagecode);
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        submit.setOnClickListener(this);
        parentLayout.setOnClickListener(this);
        codeLinear = (LinearLayout) findViewById(R.id.code_linear);
        findViewById(R.id.back).setOnClickListener(this);
        controller.setSubmitListener(this);

        //失焦时若还没有验证码则获取验证码
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fetches a captcha only once the name field has lost focus, is not empty, and no
                // captcha is loaded yet.
                if (!hasFocus && !TextUtils.isEmpty(name.getText().toString()) && !hasKey) {
                    getCode(false);
                }
            }
        });

        //点击刷新图片
        recode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SynchOnClick.doubleClick guards against repeated taps that would send duplicate
                // captcha requests.
                if (!SynchOnClick.doubleClick())
                    getCode(false);
            }
        });

        code.addTextChangedListener(new TextWatcher() {
            String text = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it was before the edit, so afterTextChanged can tell an empty
                // to non-empty change from a normal edit.
                text = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

                // urlSubmited changes only when the captcha field goes from empty to non-empty or
                // back. Typing "a" then "ab" updates it once, on "a".
                if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(s.toString())) {
                    urlSubmited = true;
                    listener(controller.canSubmit());
                }
                if (!TextUtils.isEmpty(text) && TextUtils.isEmpty(s.toString())) {
                    urlSubmited = false;
                    listener(controller.canSubmit());
                }
            }
        });
        controller.addObserver(name);
        controller.addObserver(pass);
        // Sets the initial button state before any field changes; hasKey and urlSubmited both
        // start as false.
        submit.setEnabled(controller.canSubmit());
        switchButton = (Switch) findViewById(R.id.pwd_switch);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch only changes whether the password is shown as plain text or masked.
                pass.setPasswordInputType(isChecked);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the custom keyboard popup is open, any key event, including back, only closes the
        // popup and is consumed, so the activity does not finish.
        if (window.isShowing()) {
            window.close();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (!SynchOnClick.doubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.submit:
                    if (canSubmit) {
                        submit();
                    }
                    break;
                case R.id.parentLayout://验证码
                    // Tapping the background fetches a captcha under the same rules as leaving the
                    // name field.
                    if (!TextUtils.isEmpty(name.getText().toString())
                            && !hasKey) {
                        getCode(false);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void listener(boolean canSubmit) {
        if (hasKey) {
            if (canSubmit && urlSubmited) {
                this.canSubmit = true;
            } else {
                this.canSubmit = false;
            }
        } else {
            if (canSubmit) {
                this.canSubmit = true;
            } else {
                this.canSubmit = false;
            }
        }
        submit.setEnabled(this.canSubmit);
    }

    /**
     * Maps server error codes to messages. Unknown codes and null return the default "请求失败",
     * because equals on a constant with null is false.
     */
    public static String alzyErrorCode(String code) {
        String msg = "请求失败";
        if ("10001".equals(code)) {
            msg = "未登录";
        } else if ("10003".equals(code)) {
            msg = "获取验证码图片失败";
        } else if ("10004".equals(code)) {
            msg = "验证码错误";
        } else if ("10005".equals(code)) {
            msg = "用户名或者密码错误";
        } else if ("10006".equals(code)) {
            msg = "发送短信失败";
        } else if ("10007".equals(code)) {
            msg = "短信验证码错误";
        } else if ("10010".equals(code)) {
            msg = "淘宝登陆改版或二次短信验证失败";
        } else if ("10011".equals(code)) {
            msg = "请输入短信验证码";
        } else if ("10012".equals(code)) {
            msg = "发送验证码频繁";
        } else if ("10013".equals(code)) {
            msg = "发送验证码超时";
        } else if ("10014".equals(code)) {
            msg = "登陆支付宝失败";
        } else if ("10015".equals(code)) {
            msg = "登陆淘宝失败";
        } else if ("10016".equals(code)) {
            msg = "不支持的用户名";
        } else if ("20001".equals(code)) {
            msg = "用户名为空";
        } else if ("20004".equals(code)) {
            msg = "手机号为空";
        } else if ("20005".equals(code)) {
            msg = "淘宝账户已被冻结";
        }
        return msg;
    }

    /**
     * Posts name, password, captcha text and the elapsed time from the timer started in onCreate.
     * Progress is shown here and closed on every path except a failed login with no captcha URL and
     * a code other than 10011, where getCode(true) closes it when its own request finishes.
     */
    private void submit() {
        showProgress();
        getQdailyNetwork().getTaobaoAuthCodeMethod(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                TaobaoLoginPro pro = new TaobaoLoginPro();
                pro.parse(responseBody, getRequestURI().toString());
                // Only msgCode 1 goes on to errorCode checks. Any other value shows msgDesc and
                // stops.
                if (pro.msgCode == 1) {
                    if ("00000".equals(pro.errorCode)) { //登陆成功
                        // Login succeeded. A phone number sends the user to SMS verification.
                        // Otherwise an empty url means the data was accepted, and a url means a
                        // second captcha must be entered.
                        if (TextUtils.isEmpty(pro.phone)) {
                            if (TextUtils.isEmpty(pro.url)) { //提交成功
                                showToast("淘宝信息提交成功", 0);
                                finish();
                            } else {//二次身份验证
                                showToast("需要再次登录验证,请重填入验证码进行登录");
                                // As for a captcha after a failed login: the code row shows and
                                // submit waits for the code, whatever an earlier check said.
                                hasKey = true;
                                urlSubmited = !TextUtils.isEmpty(code.getText().toString());
                                listener(true);
                                codeLinear.setVisibility(View.VISIBLE);
                                Glide.with(mContext).load(pro.url).into(codeImage);
                            }
                        } else {//跳转手机号验证界面
                            Intent intent = new Intent(TaobaoAuthActivity.this, TaobaoPhoneAuthActivity.class);
                            intent.putExtra("phoneNum", pro.phone);
                            intent.putExtra("userName", name.getText().toString());
                            startActivity(intent);
                            finish();
                        }
                        closeProgress();
                    } else {//提交失败
                        // Failed login that returns a captcha URL. hasKey turns on, and
                        // listener(true) recomputes the submit state, so submit now also needs
                        // captcha text.
                        if (!TextUtils.isEmpty(pro.url)) { //需要输入验证码
                            hasKey = true;
                            urlSubmited = !TextUtils.isEmpty(code.getText().toString());
                            // Passing true means the controller check is taken as met; the result
                            // then depends only on urlSubmited.
                            listener(true);
                            Glide.with(mContext).load(tempUrl = pro.url).error(R.drawable.com_code_default).listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    imgProgress.setVisibility(View.GONE);
                                    // Returning false leaves Glide to show the error drawable or
                                    // the loaded image as usual.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    imgProgress.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(codeImage);
                            // The spinner is shown after the load starts; both Glide callbacks
                            // hide it whether the load succeeds or fails.
                            imgProgress.setVisibility(View.VISIBLE);
                            codeLinear.setVisibility(View.VISIBLE);
                            showToast(pro.message);
                            closeProgress();
                        } else {
                            // Code 10011 asks for an SMS code, so it goes to phone verification
                            // like a successful login with a phone number.
                            if ("10011".equals(pro.errorCode)) {
                                closeProgress();
                                Intent intent = new Intent(TaobaoAuthActivity.this, TaobaoPhoneAuthActivity.class);
                                intent.putExtra("phoneNum", pro.phone);
                                intent.putExtra("userName", name.getText().toString());
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other failure loads a new captcha, since the old one may no
                                // longer be valid, and shows the mapped error text.
                                getCode(true);
                                showToast(alzyErrorCode(pro.errorCode));
                            }
                        }
                    }
                } else {
                    showToast(pro.msgDesc);
                    closeProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                getCode(true);
                showToast("请求失败");
            }
        }, name.getText().toString(), pass.getText().toString(), code.getText().toString(), TimerService.getTime(MyApplication.getTimeService().taobaoTime) + "");
    }

    /**
     * Fetches the captcha for the current name. reCode is true when called after a submit: that
     * submit already shows progress, so it is not opened a second time, and this request's
     * handlers close it.
     */
    private void getCode(boolean reCode) {
        if (!reCode) {
            showProgress();
        }
        getQdailyNetwork().getTaobaoValiCodeMethod(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                TaobaoCodePro pro = new TaobaoCodePro();
                pro.parse(responseBody, getRequestURI().toString());
                if (pro.msgCode == 1) {
                    TaobaoInfo taobao = pro.taobao;
                    if (taobao != null) {
                        if ("00000".equals(taobao.errorCode)) {
                            // A URL means a captcha must be entered. Without one, urlSubmited is
                            // set so that only the name and password fields decide whether submit
                            // is enabled.
                            if (!TextUtils.isEmpty(taobao.url)) { //后台返回url地址
                                hasKey = true;
                                urlSubmited = !TextUtils.isEmpty(code.getText().toString());
                                // submit now also waits for the code
                                listener(controller.canSubmit());
                                Glide.with(mContext).load(tempUrl = taobao.url).error(R.drawable.com_code_default).listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        imgProgress.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        imgProgress.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).into(codeImage);
                                imgProgress.setVisibility(View.VISIBLE);
                                codeLinear.setVisibility(View.VISIBLE);
                            } else {//不需要进行验证码
                                urlSubmited = true;
                                submit.setEnabled(controller.canSubmit());
                            }
                        } else {
                            // Server-side errors are shown through alzyErrorCode. A null taobao
                            // shows nothing, but progress is still closed below.
                            showToast(alzyErrorCode(taobao.errorCode));
                        }
                    }

                } else {
                    showToast(pro.msgDesc);
                }
                // Runs for every parsed response, so progress from a non-reCode call is always
                // closed.
                closeProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgress();
                showToast("图片验证码获取失败");
            }
        }, name.getText().toString());
    }
}
