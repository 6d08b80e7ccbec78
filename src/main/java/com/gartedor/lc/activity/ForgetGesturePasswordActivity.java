/*
 * Asks the user to re-enter the login password, typed on a custom letter keyboard, before the
 * gesture password can be set again. The next button is enabled only while the SubmitController
 * allows it, and pressing it sends the password to be checked. On success the stored pattern is
 * moved to lockPattern2, lockPattern is cleared and GesturePasswordActivity is opened. On failure
 * the screen stays open.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.gartedor.puhuisoftkeyboard.view.PopuWindowTools;
import cn.gartedor.puhuisoftkeyboard.view.GartedorSoftKeyPopuwindow;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MEditText;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartario.libs.xutil.CommonUtils;

/**
 * 手势密码忘记密码跳转界面
 */
public class ForgetGesturePasswordActivity extends BaseActivity implements HttpCallBack, SubmitController.SubmitListener {
    private ImageView back;
    private MEditText password;
    private Button ok;

    private SubmitController controller = new SubmitController();

    GartedorSoftKeyPopuwindow window;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_change_forgetges);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onHttpAgain() {

    }

    @Override
    public void findView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        findViewById(R.id.reset_getpw).setOnClickListener(this);
        ok = (Button) findViewById(R.id.next_step);
        ok.setOnClickListener(this);
        // Disabled until the controller reports that the field can be submitted.
        ok.setEnabled(false);
        password = (MEditText) findViewById(R.id.change_pw);
        window = new GartedorSoftKeyPopuwindow(null, this);
        // Attaches the custom keyboard popup to the password field in letter mode, in place of the
        // system keyboard.
        PopuWindowTools.getInstance().addGartedorSoftKeyPopuwindow(window, password, GartedorSoftKeyPopuwindow.InputTypeEnum.Letter, false);
        delegeteInputEdit(password);

        controller.setSubmitListener(this);
        controller.addObserver(password);
        change(controller.canSubmit());
    }

    /**
     * While the keyboard popup is open, any key event, including back, only closes it and is
     * consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (window.isShowing()) {
            window.close();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    private void change(boolean canSubmit) {
        if (canSubmit) {
            ok.setEnabled(true);
        } else {
            ok.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that SynchOnClick reports as double clicks are ignored.
        if (!SynchOnClick.doubleClick()) {
            switch (v.getId()) {
                // 返回按键
                case R.id.back:
                    finish();
                    break;
                // 下一步,校验登录密码后进入手势密码设置
                case R.id.next_step:
                    // A blank or whitespace-only password sends nothing. A non-blank one is sent
                    // as typed, without trimming.
                    if (!password.getText().toString().trim().equals("")) {
                        showProgress();
                        getQdailyNetwork().checkPasswordMethod(new HttpResonseHandler(this, new BaseResponse()), password.getText().toString());
                    }
                    break;
                // 忘记密码
                case R.id.reset_getpw:
                    CommonUtils.xStartActivity(ForgetGesturePasswordActivity.this, ForgetPwdActivity.class, null);
                    break;
            }
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onSuccess(BaseResponse res, String json) {
        closeProgress();
        // The current pattern is copied to lockPattern2 before lockPattern is emptied.
        AppData.lockPattern2.set(AppData.lockPattern.get());
        AppData.lockPattern.set("");
        Intent intent = new Intent(this, GesturePasswordActivity.class);
        intent.setFlags(102);
        startActivity(intent);
    }

    @Override
    public void onFailure(int error, String message, BaseResponse errorResponse) {
        // A failed check only closes the progress, and the user stays here to retry.
        super.onFailure(error, message, errorResponse);
        closeProgress();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void listener(boolean canSubmit) {
        change(canSubmit);
    }
}
