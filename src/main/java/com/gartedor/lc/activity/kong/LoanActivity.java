/*
 * Shows and submits a loan-request form. onCreate loads the current user, starts the page timer,
 * wires the views, and fills them first from the cached LoanDetail and then from the server.
 * SubmitValueInject ties each view to a LoanDetail property name and calls back into canSubmit to
 * enable or disable the submit button. On submit, the form values are copied into LoanDetail,
 * cached and sent. A successful reply stores the new request id and moves on through goTo.
 */
package com.gartedor.lc.activity.kong;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.ChangeProductActivity;
import com.gartedor.lc.activity.LoanReqInfoBaseActivity;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.LoanReqPro;
import com.gartedor.lc.http.protocol.LoanSubPro;
import com.gartedor.lc.load.service.TimerService;
import com.gartedor.lc.manager.ItemCodeManager;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.LoanDetail;
import com.gartedor.lc.util.FristInDetailRequest;
import com.gartedor.lc.util.Number2TextWatcher;
import com.gartedor.lc.util.ParseTool;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MLinearLayout;
import com.gartedor.lc.view.submit.BindOb;
import com.gartedor.lc.view.submit.SEditText;
import com.gartedor.lc.view.submit.SMutilSelectorView;
import com.gartedor.lc.view.submit.SubmitValueInject;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;

/**
 *  借款需求
 */
public class LoanActivity extends LoanReqInfoBaseActivity implements HttpCallBack,
        SubmitValueInject.SubmitInjectListener {

    private ImageView back;
    private Button submit;

    private LoanDetail loanDetail;
    /**
     * Maps LoanDetail property names to views and BindOb observers. Its SubmitInjectListener
     * callback is this activity's canSubmit.
     */
    private SubmitValueInject controller = new SubmitValueInject();
    private MLinearLayout parentLayout;

    private SEditText loanNumber;
    private SMutilSelectorView loanLong;// 借款期数
    private SEditText repaymentNumber;
    private SMutilSelectorView loanUse;
    private SEditText loanUseOther;

    /**
     * Starts at 1 but findView overwrites it from the user's occupation nature. It chooses both
     * the purpose list and the period list.
     */
    private long productType = 1;

    User user;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_loan);
        // Must run before findView, because findView reads several fields of this user.
        user = new UserManager(mContext).getUser(AppData.userId.get());
        // The timer started here supplies loanStartTime and loanFirstStartTime, which
        // commitDateToNet copies into the request.
        MyApplication.getTimeService().startTime(this, LoanActivity.class);
        findView();
        setText();
        new FristInDetailRequest().request(this, 6L);
    }

    @Override
    public void onHttpAgain() {
    }

    @Override
    public void findView() {
        parentLayout = (MLinearLayout) findViewById(R.id.parentLayout);
        back = (ImageView) findViewById(R.id.back);
        submit = (Button) findViewById(R.id.submit);

        back.setOnClickListener(this);

        // A user who already has a request id and a product gets a visible back arrow and the edit
        // texts. Otherwise the arrow is INVISIBLE, so it still takes its space in the layout.
        if (user.getAppLendRequestId() > 0 && user.getProductName() > 0) {
            back.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title)).setText("借款需求");
            submit.setText("提交申请");
        } else {
            back.setVisibility(View.INVISIBLE);
        }

        loanNumber = (SEditText) findViewById(R.id.loan_number);
        loanNumber.addTextChangedListener(new Number2TextWatcher());
        loanLong = (SMutilSelectorView) findViewById(R.id.loan_long);
        repaymentNumber = (SEditText) findViewById(R.id.repayment_number);
        repaymentNumber.addTextChangedListener(new Number2TextWatcher());
        loanUse = (SMutilSelectorView) findViewById(R.id.loan_use);
        loanUseOther = (SEditText) findViewById(R.id.other_et);

        loanUse.setTextHint("借款用途", "请选择");
        loanLong.setTextHint("还款期数", "请选择");

        productType = user.getOccupationNature();
        // A value of 1 loads the coding purpose list; any other value loads the boss list.
        if (productType == 1) {
            loanUse.initListView(ItemCodeManager.getPurposeTypeCoding(), 1);
        } else {
            loanUse.initListView(ItemCodeManager.getPurposeTypeBoss(), 1);
        }
        loanUse.bindView(10, findView(R.id.other_et), findView(R.id.other_layout),
                findView(R.id.other_layout_line));
        loanLong.initListView(ItemCodeManager.getLoanLong(productType), 1);

        submit.setOnClickListener(this);
        parentLayout.setReadySubmit(LoanActivity.class, submit, 0, getIsStartedFromMesgAct(),
                loanUse.getLine(), loanUse.getArrow(),loanLong.getLine(), loanLong.getArrow());
    }

    /**
     * Fetches the saved request for AppData.appLendRequestId. The reply reaches onSuccess as a
     * LoanReqPro.
     */
    private void getDateFromNet() {
        getQdailyNetwork().getLendRequestMethod(new HttpResonseHandler(this, new LoanReqPro()),
                AppData.appLendRequestId.get());
    }

    private void commitDateToNet() {
        // The amount text is parsed as a double. For example, "999" gives 999 < 1000, so only the
        // toast is shown and nothing is saved or sent.
        if (ParseTool.ParseDouble(loanNumber.getText().toString()) < 1000) {
            showToast("期望金额至少等于1000元");
        } else {
            saveData();
            // The first-stay time is filled in only when there is no request id yet (below 1), so
            // an existing request keeps its original first time.
            if (AppData.appLendRequestId.get() < 1) {// 新增不覆盖第一次停留时间
                loanDetail.setFirstStartTime(TimerService.getTime(MyApplication.getTimeService().loanFirstStartTime));
            }
            loanDetail.setStartTime(TimerService.getTime(MyApplication.getTimeService().loanStartTime));
            showProgress();
            getQdailyNetwork().submitLendRequestMethod(new HttpResonseHandler(this, new LoanSubPro()),
                    loanDetail);
        }
    }

    /**
     * The order matters: the observers are registered before setTextFromDb calls
     * controller.setObject, and the cached values are shown before the network reply can replace
     * them.
     */
    private void setText() {
        loanDetail = MyApplication.getDataCache().get(LoanDetail.class);
        controlTheView();
        setTextFromDb();
        // 网络接口，先本地显示优先。
        getDateFromNet();
    }

    private void setTextFromDb() {
        // With an empty cache, the form shows the defaults of a new LoanDetail, and later code
        // never sees a null loanDetail.
        if (loanDetail == null) {
            loanDetail = new LoanDetail();
        }
        loanNumber.setText(ParseTool.flaterNum(loanDetail.getLoanAmount()));
        repaymentNumber.setText(ParseTool.flaterNum(loanDetail.getMonthlyRepayBear()));
        loanUse.setCode(loanDetail.getLoanPurposeType());
        loanUseOther.setText(loanDetail.getLoanPurposeTypeOther());
        // Concatenating with "" turns the numeric period into the string code the selector
        // expects.
        loanLong.setCode(loanDetail.getLoanPeriod() + "");
        controller.setObject(loanDetail);
    }

    /**
     * Copies all five form values back into loanDetail and caches it. The cache therefore holds
     * them even if the submit that follows fails.
     */
    private void saveData() {
        loanDetail.setLoanAmount(ParseTool.ParseDouble(loanNumber.getText().toString()));
        loanDetail.setLoanPeriod(loanLong.getCodeInt());
        loanDetail.setLoanPurposeType(loanUse.getCode());
        loanDetail.setLoanPurposeTypeOther(loanUseOther.getText().toString());
        loanDetail.setMonthlyRepayBear(ParseTool.ParseDouble(repaymentNumber.getText().toString()));
        MyApplication.getDataCache().save(loanDetail);
    }

    private void controlTheView() {
        controller.setSubmitListener(this);

        controller.addObserver("loanPurposeType", loanUse);
        controller.addObserver("loanPurposeTypeOther", loanUseOther);
        controller.addObserver("loanPeriod", loanLong);
        controller.addObserver("loanAmount", loanNumber);
        controller.addObserver("monthlyRepayBear", repaymentNumber);

        // 允许提交设置
        controller.addObserver("loanPeriod", new BindOb());
        controller.addObserver("loanAmount", new BindOb());
        controller.addObserver("monthlyRepayBear", new BindOb());

        // This purpose observer is shared: the "other" text observer is registered with it and
        // with 10, the same code given to loanUse.bindView.
        BindOb loanUseOb = new BindOb();
        controller.addObserver("loanPurposeType", loanUseOb);
        controller.addObserver("loanPurposeTypeOther", new BindOb(), 10, loanUseOb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * With an existing request and product, this tries gotToMainGroup and finishes only when that
     * returns false. Otherwise it opens ChangeProductActivity and closes this screen.
     */
    private void goTo() {
        // 有申请流程进入MENU
        if (user.getAppLendRequestId() > 0 && user.getProductName() > 0) {
            if (!gotToMainGroup()) {
                finish();
            }
        } else {// 等待产品界面
            CommonUtils.xStartActivity(this, ChangeProductActivity.class, null);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that SynchOnClick.doubleClick flags are dropped entirely.
        if (!SynchOnClick.doubleClick()) {
            switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Submits only when the controller reports every bound field as ready, which is
                // the same state canSubmit uses for the button.
                if (controller.canSubmit()) {
                    commitDateToNet();
                }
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
        // Both request types share this callback, and the response class tells them apart.
        if (res instanceof LoanSubPro) {
            LoanSubPro pro = (LoanSubPro) res;
            // -1 means the reply carries no id. Otherwise the id goes to AppData and is stored on
            // the user before goTo, so goTo's checks see the new id.
            if (pro.appLendRequestId != -1) {
                // 新增自己赋值
                AppData.appLendRequestId.set(pro.appLendRequestId);
                ThreadUtil.sendMessage(998);
                UserManager manager = new UserManager(mContext);
                user.setAppLendRequestId(pro.appLendRequestId);
                manager.insertOrReplace(user);
            }
            goTo();
            showToast(res.msgDesc, 0);
        } else if (res instanceof LoanReqPro) {
            LoanReqPro pro = (LoanReqPro) res;
            // Server data replaces the cached detail, and its status drives setReadySubmit.
            // setTextFromDb runs either way and redisplays whatever loanDetail now holds.
            if (pro.loanDetail != null) {
                loanDetail = pro.loanDetail;
                MyApplication.getDataCache().save(loanDetail);
                parentLayout.setReadySubmit(LoanActivity.class, submit, loanDetail.getDetailStatus());
            }
            setTextFromDb();
        }
    }

    @Override
    public void onFailure(int error, String message, BaseResponse errorResponse) {
        closeProgress();
        super.onFailure(error, message, errorResponse);
    }

    @Override
    public void onFinish() {

    }

    /**
     * Starts at 0, so the first back press always exceeds the 2000 ms gap and shows the toast.
     */
    long firstTime;// 记录第一次点击时间

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        // The press-twice-to-exit handling applies only while there is no request id (-1). For
        // example, with presses at t and t+1500 the second sends message 14. If the second press
        // comes at t+2500 instead, it shows the toast again and resets firstTime.
        if (AppData.appLendRequestId.get() == -1
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            // 如果两次按键时间间隔大于2秒，则不退出
            if (secondTime - firstTime > 2000) {
                // 更新firstTime
                firstTime = secondTime;
                showToast("再按一次退出程序");
            } else { // 两次按键小于2秒时，退出应用
                ThreadUtil.sendMessage(14);
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Called by the controller whenever the bound fields change whether the form can be submitted.
     */
    @Override
    public void canSubmit(boolean isCan) {
        submit.setEnabled(isCan);
    }
}
