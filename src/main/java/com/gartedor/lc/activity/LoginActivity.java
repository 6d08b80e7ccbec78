/*
 * Runs the login screen: it collects a name and a password, turns the submit button on or off as
 * the SubmitController reports, and then makes two network calls in sequence. A successful login
 * stores the returned user info and asks for the customer's full record. When that record arrives,
 * it is merged with the login data and the stored lock pattern, saved with its sales contact, and
 * used to choose the next screen. The loginPro field carries the login response between the two
 * callbacks, so the record response must follow a successful login. Pressing back twice within two
 * seconds leaves the app.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import cn.gartedor.puhuisoftkeyboard.view.ISoftKeyBoardConfigListener;
import cn.gartedor.puhuisoftkeyboard.view.PopuWindowTools;
import cn.gartedor.puhuisoftkeyboard.view.GartedorSoftKeyPopuwindow;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.LoanActivity;
import com.gartedor.lc.dao.Sales;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.LoginPro;
import com.gartedor.lc.http.protocol.getCustomerInfoMethodPro;
import com.gartedor.lc.manager.SalesManager;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.util.location.LocationUtils;
import com.gartedor.lc.view.MEditText;
import com.gartedor.lc.view.MyPasswordEditText;
import com.gartedor.lc.view.Switch;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.XLog;

import java.io.File;

public class LoginActivity extends BaseActivity implements
        ISoftKeyBoardConfigListener, HttpCallBack, SubmitController.SubmitListener {

    private MEditText loginName;
    private MyPasswordEditText loginPass;
    /**
     * Watches both edit fields and calls listener(canSubmit) back whenever the submit state
     * changes.
     */
    private SubmitController controller = new SubmitController();
    private Button submit;
    private Switch switchButton;
    /**
     * Read from the launching intent; when true, the lock pattern utilities clear the lock before
     * the next screen is chosen.
     */
    private boolean clearPattern;
    GartedorSoftKeyPopuwindow window;

    /**
     * Time of the last back press. It starts at 0, so the first press is always treated as a first
     * press.
     */
    private long firstTime;

    /**
     * Set by the login response and read later by the customer-info branch and by startActivity(),
     * which both dereference it.
     */
    LoginPro loginPro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        clearPattern = getIntent().getBooleanExtra("clearPattern", false);
        findView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending toast and shuts down the LocationUtils singleton together with the
        // screen.
        cancelToast();
        LocationUtils.getInstance(mContext).onDestory();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the soft keyboard popup is open, any key event only closes it and is consumed, so
        // a back press there does not count toward exiting.
        if (window.isShowing()) {
            window.close();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast and is recorded; a press at 11500 ms
            // (1500 ≤ 2000) sends the message; a press at 13000 ms instead would start the window
            // again.
            if (secondTime - firstTime > 2000) {
                firstTime = secondTime;
                showToast("再按一次退出程序");
            } else {
                ThreadUtil.sendMessage(14);
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onHttpAgain() {

    }

    @Override
    public void findView() {
        loginName = (MEditText) findViewById(R.id.rigister2_username);
        loginPass = (MyPasswordEditText) findViewById(R.id.login_password);
        loginName.setOnClickListener(this);
        loginPass.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        findViewById(R.id.regist).setOnClickListener(this);
        findViewById(R.id.forgetpwd).setOnClickListener(this);
        switchButton = (Switch) findViewById(R.id.pwd_switch);
        switchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        loginPass.setPasswordInputType(isChecked);
                    }
                });
        controller.setSubmitListener(this);
        controller.addObserver(loginName);
        controller.addObserver(loginPass);
        // Attaches the custom soft keyboard to the password field in Letter mode.
        window = new GartedorSoftKeyPopuwindow(null, this);
        PopuWindowTools.getInstance().addGartedorSoftKeyPopuwindow(window, loginPass, GartedorSoftKeyPopuwindow.InputTypeEnum.Letter, false);
        // Sets the button's first state before any input arrives.
        change(controller.canSubmit());

    }

    @Override
    public void onClick(View v) {

        // Ignores clicks that SynchOnClick reports as a double click.
        if (SynchOnClick.doubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.submit:
                // Sends the request only when LcUtils.isNull reports neither field. Otherwise
                // nothing happens and no progress is shown. The progress shown here is closed in
                // onFailure or in the customer-info branch of onSuccess.
                if (!LcUtils.isNull(loginName) && !LcUtils.isNull(loginPass)) {
                    showProgress();
                    getQdailyNetwork().CustomerLoginMethod(new HttpResonseHandler(
                                    this, new LoginPro()), loginName.getText().toString(),
                            loginPass.getText().toString());
                }
                break;

            case R.id.regist:
                CommonUtils.xStartActivity(this, RegistActivity.class, null);
                break;

            case R.id.forgetpwd:
                CommonUtils.xStartActivity(this, ForgetPwdActivity.class, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void softKeyBoardCallBack() {

    }

    @Override
    public void listener(boolean canSubmit) {
        change(canSubmit);
    }

    /**
     * Passes the submit button to BaseActivity.change with the given state.
     */
    private void change(boolean canSubmit) {
        super.change(submit, canSubmit);
    }

    @Override
    public void onSuccess(BaseResponse pro, String json) {
        // The response type tells which step finished: first the login, then the customer info.
        if (pro instanceof LoginPro) {
            loginPro = (LoginPro) pro;
            AppData.userId.set(loginPro.userInfo.getCustomerId());
            MyApplication.getDataCache().save(loginPro.userInfo);
            if (loginPro.collections != null)
                MyApplication.getDataCache().save(loginPro.collections);
            // The progress stays open until this second request answers.
            getQdailyNetwork().getCustomerInfoMethod(
                    loginPro.userInfo.getCustomerId(), new HttpResonseHandler(
                            LoginActivity.this, new getCustomerInfoMethodPro()));
            // Deletes the cached icon file unless haveNewUesrIcon is set; the stored icon path is
            // cleared in both cases.
            File f = new File(SettingsActivity.userIconPath);
            if (f.exists() && !AppData.haveNewUesrIcon.get()) {
                f.delete();
            }
            AppData.userIconPath.set("");
        } else if (pro instanceof getCustomerInfoMethodPro) {
            closeProgress();
            getCustomerInfoMethodPro customerInfo = ((getCustomerInfoMethodPro) pro);
            UserManager m = new UserManager(mContext);
            User user = m.getUser(AppData.userId.get());
            // Copies the lock pattern already stored for this user onto the fetched record,
            // because insertOrReplace below writes the fetched record in its place.
            if (user != null) {
                customerInfo.customerInfo
                        .setLockPattern(user.getLockPattern());
            }
            // Id, lend request id and product name come from the login response, not from the
            // fetched record.
            customerInfo.customerInfo.setCustomerId(loginPro.userInfo.getCustomerId());
            customerInfo.customerInfo.setAppLendRequestId(loginPro.userInfo.getAppLendRequestId());
            customerInfo.customerInfo.setProductName(loginPro.userInfo.getProductName());
            m.insertOrReplace(customerInfo.customerInfo);
            Sales sales = customerInfo.sales;
            sales.setCustomerId(loginPro.userInfo.getCustomerId());
            SalesManager sm = new SalesManager(mContext);
            sm.insertContact(sales);
            startActivity();
        }

    }

    /**
     * Chooses the next screen. An empty lock pattern leads to GesturePasswordActivity. Otherwise
     * an appLendRequestId ≤ 0 leads to LoanActivity with start=false. If that is set, a
     * productName ≤ 0 leads to ChangeProductActivity with from=1001, and any other case goes to
     * MainActivityGroup.
     */
    private void startActivity() {
        if (clearPattern) {
            MyApplication.getInstance().getLockPatternUtils().clearLock();
        }
        // Reads the record just written by insertOrReplace in onSuccess.
        UserManager m = UserManager.getInstance(mContext);
        User user = m
                .getUser(loginPro.userInfo.getCustomerId());
        AppData.initUserInfo(user.getMobile(), user.getCustomerName(),
                user.getCustomerId(), loginPro.userInfo.getAppLendRequestId());
        // Keeps the password text as typed.
        AppData.passWord.set(loginPass.getText().toString());
        if (TextUtils.isEmpty(user.getLockPattern())) {
            // 设置手势密码
            AppData.lockPattern.set("");
            AppData.lockPattern2.set("");
            startActivity(new Intent(this, GesturePasswordActivity.class));
        } else {
            // lockPattern2 is cleared in both branches; only lockPattern differs.
            AppData.lockPattern.set(user.getLockPattern());
            AppData.lockPattern2.set("");
            UserManager userManager = new UserManager(LoginActivity.this);
            // Reloads the record by AppData.getUserId(), which onSuccess set from the login
            // response.
            User storedUser = userManager.getUser(AppData.getUserId());
            //是否申请贷款
            if (storedUser.getAppLendRequestId() <= 0) {
                Intent in = new Intent(this, LoanActivity.class);
                in.putExtra("start", false);
                startActivity(in);
            } else {
                if (storedUser.getProductName() <= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1001);
                    CommonUtils.xStartActivity(this, ChangeProductActivity.class, bundle);
                } else {
                    startActivity(new Intent(this, MainActivityGroup.class));
                }
            }
        }
        // Removes the login screen in every branch, so back does not return to it.
        finish();

    }

    @Override
    public void onFailure(int ErrCode, String errMessage, BaseResponse pro) {
        // Progress is closed for every failure. A customer-info failure shows its own message, and
        // any other failure, including the login, goes to BaseActivity.onFailure.
        closeProgress();
        if (pro instanceof getCustomerInfoMethodPro) {
            showToast("获取个人信息失败,请重新登录");
        } else {
            super.onFailure(ErrCode, errMessage, pro);
        }
    }

    @Override
    public void onFinish() {
        XLog.iTag("onFinish", "onFinish");
    }

    @Override
    public void onLoadStart() {
        XLog.iTag("NET", "onLoadStart");
    }

}
