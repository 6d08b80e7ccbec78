/*
 * Shows and submits the employment details of one loan request, keeping a single OccupationInfo
 * model in step with the views, the app's data cache and the server. onCreate wires the views,
 * then setText loads the cached model, registers every field with a SubmitValueInject controller,
 * fills the views and asks the server for its copy. The server's answer arrives in onSuccess,
 * which replaces and caches the model and refills the views. On submit, setData checks the phone
 * and copies the views back into the model, and commitDateToNet posts it. Both requests report to
 * onSuccess, which tells them apart by response type.
 */
package com.gartedor.lc.activity.kong;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.LoanReqInfoBaseActivity;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.OccupationInfoPro;
import com.gartedor.lc.http.protocol.OccupationInfoProSubmit;
import com.gartedor.lc.load.service.TimerService;
import com.gartedor.lc.manager.ItemCodeManager;
import com.gartedor.lc.model.OccupationInfo;
import com.gartedor.lc.util.FristInDetailRequest;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.util.ParseTool;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MLinearLayout;
import com.gartedor.lc.view.submit.BindCodeOb;
import com.gartedor.lc.view.submit.BindOb;
import com.gartedor.lc.view.submit.SCitySelectorView;
import com.gartedor.lc.view.submit.SDateView;
import com.gartedor.lc.view.submit.SEditText;
import com.gartedor.lc.view.submit.SMutilSelectorView;
import com.gartedor.lc.view.submit.SRadioGroup;
import com.gartedor.lc.view.submit.SubmitValueInject;

/**
 * Implements HttpCallBack so both network requests report back here, and SubmitInjectListener so
 * the controller can enable or disable the submit button through canSubmit.
 */
public class OccupationInfoActivity extends LoanReqInfoBaseActivity implements
        HttpCallBack, SubmitValueInject.SubmitInjectListener {
    /**
     * The one model shared by the cache, the views and the network calls. It may be null after a
     * cache miss, so setDataFromDb and setData both create an empty one before use.
     */
    private OccupationInfo occupationInfo;
    private SDateView officialJobTime;
    private SEditText companyName, staffCount, companyHouseNumber, companyTown,
            shopTypeOther, foreignTradeOther, industryTypeOther;

    /**
     * The phone is split over three inputs: area code, number and extension part. Only mPhoneArea
     * is registered with the controller under "phone".
     */
    private SEditText mPhoneArea, mPhoneNum;
    private EditText mphonePart;
    private Button submit;

    /**
     * Codes are 1 for the yes button and 2 for the no button, as bound in findView. Code 1 is the
     * value that opens the dependent fields.
     */
    private SRadioGroup<Integer> isExistShop, isExistForeignTrade;

    private SMutilSelectorView shopType, foreignTradeType, industryType;
    /**
     * Maps model field names to views and BindOb rules, receives the loaded model through
     * setObject and reports through canSubmit whether submitting is allowed.
     */
    private SubmitValueInject submitController = new SubmitValueInject();

    private SCitySelectorView companyAddress;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_occupation_hs);
        // Starts the timer for this screen. commitDateToNet later reads occupationStartTime from
        // the same service as the model's start time.
        MyApplication.getTimeService().startTime(this,OccupationInfoActivity.class);
        // 关联相关控件
        findView();
        // Must run after findView, because setText registers and fills the views that findView
        // looks up.
        setText();
        // 7 is the detail type of the occupation item.
        new FristInDetailRequest().request(this, 7L);
    }

    @Override
    public void onHttpAgain() {

    }

    @Override
    public void findView() {
        // The activity itself handles both back and submit clicks in onClick.
        findViewById(R.id.back).setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        mPhoneArea = (SEditText)findViewById(R.id.phone_area);
        mPhoneNum = (SEditText)findViewById(R.id.phone_num);
        mphonePart = (EditText)findViewById(R.id.phone_part);
        staffCount = (SEditText) findViewById(R.id.staffCount);

        companyAddress = (SCitySelectorView)findViewById(R.id.company_address);
        companyName = (SEditText) findViewById(R.id.company_name);
        companyTown = (SEditText) findViewById(R.id.company_town);
        companyHouseNumber = (SEditText) findViewById(R.id.company_house_number);
        industryType = (SMutilSelectorView) findViewById(R.id.industryType);

        shopType = (SMutilSelectorView) findViewById(R.id.shopType);
        shopTypeOther = (SEditText) findViewById(R.id.shopTypeOther);
        foreignTradeType = (SMutilSelectorView) findViewById(R.id.isForeignTrade);
        foreignTradeOther = (SEditText) findViewById(R.id.foreignTradeOther);
        industryTypeOther = (SEditText) findViewById(R.id.industryTypeOther);

        officialJobTime = (SDateView)findViewById(R.id.officialJobTime);
        officialJobTime.setTextHint("工作时间", "正式参加工作时间");
        // Restricts the picker to month precision for the job start date.
        officialJobTime.onlyMonth();

        isExistShop = findView(R.id.isExistShop);
        // Radio ids map to codes 1 and 2. bindView then ties shopType and its divider line to code
        // 1, so the platform selector belongs to the yes answer.
        isExistShop.bindCode(R.id.isExistShop_yes, 1);
        isExistShop.bindCode(R.id.isExistShop_no, 2);
        isExistShop.bindView(1, shopType, findViewById(R.id.shopType_line));
        shopType.setTextHint("选择平台", "请选择");
        shopType.initListView(ItemCodeManager.getShopType());
        // Shop option code "6" is linked to the free-text shopTypeOther field, its line and its
        // container. The controller uses the same code in controlTheView.
        shopType.bindView("6",findView(R.id.shopTypeOther),findView(R.id.shopTypeOtherLine),findView(R.id.shopTypeOtherLinear));


        isExistForeignTrade = (SRadioGroup<Integer>) findViewById(R.id.isExistForeignTrade);
        isExistForeignTrade.bindCode(R.id.isExistForeignTrade_yes, 1);
        isExistForeignTrade.bindCode(R.id.isExistForeignTrade_no, 2);
        // Foreign trade uses the same yes/no codes, and code 1 is tied to the foreignTradeType
        // selector.
        isExistForeignTrade.bindView(1, foreignTradeType);

        companyAddress.setTextHint("现单位地址", "请选择");
        industryType.initListView(ItemCodeManager.getIndustryType());
        industryType.setTextHint("所属行业", "请选择");
        // Industry option "16" links the industry "other" text field and its container. The BindOb
        // rule in controlTheView repeats this value.
        industryType.bindView("16", findViewById(R.id.industryTypeOther), findViewById(R.id.industryTypeOtherLinear), findViewById(R.id.industryTypeOtherLine));
        foreignTradeType.initListView(ItemCodeManager.getForeignTrade());
        foreignTradeType.setTextHint("选择类型", "请选择");
        // Foreign trade option "6" links its own "other" text field, separate from the shop option
        // with the same code.
        foreignTradeType.bindView("6", findViewById(R.id.foreignTradeOther), findViewById(R.id.foreignTradeOtherLine), findViewById(R.id.foreignTradeOtherLinear));

        ((MLinearLayout)findViewById(R.id.parentLayout)).setReadySubmit(OccupationInfoActivity.class, submit, 0, getIsStartedFromMesgAct(),
                new View[]{companyAddress.getLine(), companyAddress.getArrow(),
                industryType.getLine(), industryType.getArrow(),
                officialJobTime.getLine(), officialJobTime.getArrow(),
                foreignTradeType.getLine(), foreignTradeType.getArrow(),
                shopType.getLine(), shopType.getArrow()});
    }

    /**
     * Pushes the model into the views. It runs once after the cache is read and again after every
     * fetch response, including one where the server sent no info. Shop and foreign-trade
     * sub-fields are filled only when their flag is 1. The method ends by handing the model to the
     * controller.
     */
    protected void setDataFromDb() {
        if (occupationInfo == null)
            occupationInfo = new OccupationInfo();

        companyName.setText(occupationInfo.getCompanyName());
        companyHouseNumber.setText(occupationInfo.getCompanyHousenumber());
        companyTown.setText(occupationInfo.getCompanyTown());
        officialJobTime.setTime(occupationInfo.getOfficialJobTime());
        // The stored staff count goes through ParseTool.flaterNum before display. setData parses
        // the text back with ParseTool.ParseInteger.
        staffCount.setText(ParseTool.flaterNum(occupationInfo.getStaffCountFormat()));

        isExistShop.setCode(occupationInfo.getIsExistShop());
        isExistForeignTrade.setCode(occupationInfo.getIsExistForeignTrade());

        industryType.setCode(occupationInfo.getIndustryType());
        industryTypeOther.setText(occupationInfo.getIndustryTypeOther());

        String tel = occupationInfo.getPhone();
        // getPhoneText returns three parts: index 0 is the area code, 1 the number and 2 the
        // extension. setData joins them again with getPhoneValue.
        String[] phone = LcUtils.getPhoneText(tel);
        mPhoneArea.setText(phone[0]);
        mPhoneNum.setText(phone[1]);
        mphonePart.setText(phone[2]);

        // This mirrors setData, which blanks the shop fields when the flag is not 1. Filling them
        // only for code 1 keeps the hidden selector empty.
        if(occupationInfo.getIsExistShop() == 1){
            shopType.setCode(occupationInfo.getShopType());
            shopTypeOther.setText(occupationInfo.getShopOther());
        }

        if(occupationInfo.getIsExistForeignTrade() == 1){
            foreignTradeType.setCode(occupationInfo.getForeignTradeType());
            foreignTradeOther.setText(occupationInfo.getForeignTradeOther());
        }

        companyAddress.setText(occupationInfo.getCompanyProvince(),
                occupationInfo.getCompanyCity(), occupationInfo.getCompanyDist());
        companyAddress.setCode(occupationInfo.getCompanyProvinceCode(),
                occupationInfo.getCompanyCityCode(), occupationInfo.getCompanyDistCode());

        // Called after every view is filled, so the controller sees the loaded values when it
        // decides whether submit is enabled.
        submitController.setObject(occupationInfo);
    }

    /**
     * The cache is read first, then the observers are registered before setDataFromDb calls
     * setObject. The network fetch comes last, and its result overwrites what the cache showed.
     */
    private void setText() {
        occupationInfo = MyApplication.getDataCache().get(OccupationInfo.class);

        controlTheView();
        setDataFromDb();
        getDateFromNet();
    }

    /**
     * Shows progress and requests the server copy for the current AppData.appLendRequestId. The
     * OccupationInfoPro result returns to onSuccess or onFailure, and both close the progress.
     */
    private void getDateFromNet() {
        showProgress();
        getQdailyNetwork().getOccupationInfoMethod(
                new HttpResonseHandler(this, new OccupationInfoPro()),
                AppData.appLendRequestId.get());
    }

    /**
     * Nothing is sent when setData returns false, which happens only when the phone check fails.
     * The progress is shown only once the request is actually made.
     */
    private void commitDateToNet() {
        if (setData()) {
            occupationInfo.setStartTime(TimerService.getTime(MyApplication.getTimeService().occupationStartTime));
            showProgress();
            getQdailyNetwork().submitOccupationInfoMethod(
                    new HttpResonseHandler(this,
                            new OccupationInfoProSubmit()), occupationInfo);
        }

    }

    /**
     * Falls back to finishing this activity when gotToMainGroup reports that it did not navigate.
     */
    public void gotToMainPage() {
        if (!gotToMainGroup())
            finish();
    }

    /**
     * Returns false only when the phone check fails, before any field is copied. Otherwise it
     * writes every view into the model and saves it to the cache before any network call. The
     * cache then keeps the edits even if the later submit fails.
     */
    protected boolean setData() {
        if (occupationInfo == null)
            occupationInfo = new OccupationInfo();

        if(!LcUtils.chekcPhone(this, mPhoneArea.getText().toString(),
                mPhoneNum.getText().toString(), mphonePart.getText().toString()))
            return false;

        occupationInfo.setAppLendRequestId(AppData.appLendRequestId.get());
        occupationInfo.setCompanyName(companyName.getText().toString());
        occupationInfo.setOfficialJobTime(officialJobTime.getTime());
        occupationInfo.setCompanyHousenumber(companyHouseNumber.getText()
                .toString());
        occupationInfo.setCompanyTown(companyTown.getText().toString());
        occupationInfo.setPhone(LcUtils.getPhoneValue(mPhoneArea, mPhoneNum, mphonePart));

        occupationInfo.setCompanyProvince(companyAddress.getProvince());
        occupationInfo.setCompanyProvinceCode(companyAddress.getProvinceCode());
        occupationInfo.setCompanyCity(companyAddress.getCity());
        occupationInfo.setCompanyCityCode(companyAddress.getCityCode());
        occupationInfo.setCompanyDist(companyAddress.getDist());
        occupationInfo.setCompanyDistCode(companyAddress.getDistCode());

        occupationInfo.setIsExistShop(isExistShop.getCode());
        occupationInfo.setIsExistForeignTrade(isExistForeignTrade.getCode());

        occupationInfo.setIndustryType(industryType.getCode());
        occupationInfo.setIndustryTypeOther(industryTypeOther.getText().toString());
        // Staff count text is parsed to an integer here. flaterNum formats it again when the model
        // is shown.
        occupationInfo.setStaffCount(ParseTool.ParseInteger(staffCount.getText().toString()));

        // When the flag is not 1, the shop fields are set to empty strings, so values picked
        // before switching to no are not stored or sent.
        if(isExistShop.getCode() == 1){
            occupationInfo.setShopType(shopType.getCode());
            occupationInfo.setShopOther(shopTypeOther.getText().toString());
        }else{
            occupationInfo.setShopType("");
            occupationInfo.setShopOther("");
        }
        if(isExistForeignTrade.getCode() == 1){
            occupationInfo.setForeignTradeType(foreignTradeType.getCode());
            occupationInfo.setForeignTradeOther(foreignTradeOther.getText().toString());
        }else{
            occupationInfo.setForeignTradeType("");
            occupationInfo.setForeignTradeOther("");
        }
        MyApplication.getDataCache().save(occupationInfo);
        return true;
    }

    /**
     * Registers each model field twice under the same key: once with its view and once with a
     * BindOb rule. The BindOb chains repeat the view conditions from findView. industryTypeOther
     * depends on industryType being "16". shopOther depends on shopType being "6", and shopType
     * depends on isExistShop being 1. Foreign trade follows the same pattern.
     */
    protected void controlTheView() {
        submitController.setSubmitListener(this);
        submitController.addObserver("officialJobTime", officialJobTime);
        submitController.addObserver("companyName", companyName);
        submitController.addObserver("industryType", industryType);
        submitController.addObserver("industryTypeOther", industryTypeOther);
        submitController.addObserver("staffCount", staffCount);
        submitController.addObserver("companyProvinceCode", companyAddress);
        submitController.addObserver("companyTown", companyTown);
        submitController.addObserver("companyHousenumber", companyHouseNumber);
        submitController.addObserver("phone", mPhoneArea);
        submitController.addObserver("isExistShop", isExistShop);
        submitController.addObserver("shopType", shopType);
        submitController.addObserver("shopOther", shopTypeOther);
        submitController.addObserver("isExistForeignTrade", isExistForeignTrade);
        submitController.addObserver("foreignTradeType", foreignTradeType);
        submitController.addObserver("foreignTradeOther", foreignTradeOther);


        // These are the rule objects for the keys registered above. Keys must match the model
        // field names, such as "companyHousenumber".
        submitController.addObserver("officialJobTime", new BindOb());
        submitController.addObserver("companyName", new BindOb());
        BindOb industryTypeOb = new BindOb();
        submitController.addObserver("industryType", industryTypeOb);
        submitController.addObserver("industryTypeOther", new BindOb(), "16", industryTypeOb);
        submitController.addObserver("staffCount", new BindOb());
        submitController.addObserver("companyProvinceCode", new BindOb());
        submitController.addObserver("companyTown", new BindOb());
        submitController.addObserver("companyHousenumber", new BindOb());
        submitController.addObserver("phone", new BindOb());
        // BindCodeOb is used for the yes/no groups, whose codes are integers. The type selectors
        // below bind string codes such as "6".
        BindOb isExistShopOb = new BindCodeOb();
        submitController.addObserver("isExistShop", isExistShopOb);
        BindOb shopTypeOb = new BindOb();
        submitController.addObserver("shopType", shopTypeOb);
        BindOb shopTypeOtherOb = new BindOb();
        submitController.addObserver("shopOther", shopTypeOtherOb);
        // Links the rules into a chain: the shop other text matters only under shop type "6",
        // which itself matters only when the shop answer is 1.
        isExistShopOb.bind(1, shopTypeOb);
        shopTypeOb.bind("6", shopTypeOtherOb);


        BindOb isExistForeignTradeOb = new BindCodeOb();
        submitController.addObserver("isExistForeignTrade", isExistForeignTradeOb);
        BindOb foreignTradeTypeOb = new BindOb();
        submitController.addObserver("foreignTradeType", foreignTradeTypeOb);
        BindOb foreignTradeOtherOb = new BindOb();
        submitController.addObserver("foreignTradeOther", foreignTradeOtherOb);
        isExistForeignTradeOb.bind(1, foreignTradeTypeOb);
        foreignTradeTypeOb.bind("6", foreignTradeOtherOb);
    }

    /**
     * On later resumes the model is reloaded from the cache, but the views are not refilled here.
     */
    @Override
    public void onResume(boolean isFirst) {
        if (!isFirst)
            occupationInfo = MyApplication.getDataCache().get(OccupationInfo.class);

    }

    @Override
    public void onClick(View v) {
        // Ignores a click that SynchOnClick treats as a repeated tap.
        if (SynchOnClick.doubleClick())
            return;
        switch (v.getId()) {

            case R.id.back:
                // In this branch the back button only toggles the soft keyboard when it is active,
                // and no navigation happens here.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.submit:
                // Submits only when the controller currently allows it. commitDateToNet still runs
                // its own phone check.
                if (submitController.canSubmit())
                    commitDateToNet();
                break;

            default:
                break;
        }

    }

    @Override
    public void onLoadStart() {

    }

    /**
     * Tells the two responses apart by type. For a submit, msgCode 1 means success, and any other
     * code shows msgDesc and stays on the screen. For a fetch, a non-null model replaces and
     * caches the current one and updates the layout's submit state from its detail status.
     * setDataFromDb runs either way, so a null result leaves the cached values shown.
     */
    @Override
    public void onSuccess(BaseResponse res, String json) {
        closeProgress();
        if (res instanceof OccupationInfoProSubmit) {
            OccupationInfoProSubmit pro = (OccupationInfoProSubmit) res;
            if (pro.msgCode != 1) {
                showToast(pro.msgDesc);
            } else {
                showToast("提交成功", 0);
                gotToMainPage();
            }
        } else if (res instanceof OccupationInfoPro) {
            OccupationInfoPro pro = (OccupationInfoPro) res;
            if (pro.occupationInfo != null) {
                occupationInfo = pro.occupationInfo;
                MyApplication.getDataCache().save(occupationInfo);
                ((MLinearLayout)findViewById(R.id.parentLayout)).setReadySubmit(OccupationInfoActivity.class, submit,
                        occupationInfo.getDetailStatus());
            }
            setDataFromDb();
        }
    }

    /**
     * Closes the progress first, then leaves error handling to the base activity.
     */
    @Override
    public void onFailure(int error, String message, BaseResponse errorResponse) {
        closeProgress();
        super.onFailure(error, message, errorResponse);
    }

    @Override
    public void onFinish() {

    }

    /**
     * Called by the controller whenever the fields' state changes, and passes the result to
     * change() for the submit button.
     */
    @Override
    public void canSubmit(boolean canSubmit) {
        change(submit, canSubmit);
    }
}
