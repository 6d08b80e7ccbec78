/*
 * Lets the user view and edit the occupation part of a loan request, kept in one OccupationInfo
 * object. onCreate calls findView to look up the widgets and set which extra fields appear for
 * which codes. It then calls setText, which loads the cached object, registers the submit rules,
 * fills the form and asks the server for fresh data. onSuccess either refills the form from the
 * fetched object or handles the submit result. A submit click that passes submitController's check
 * runs setData, which copies the form back into the object, caches it and sends it.
 */
package com.gartedor.lc.activity.kong;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.gartedor.lc.view.submit.BindOb;
import com.gartedor.lc.view.submit.SCitySelectorView;
import com.gartedor.lc.view.submit.SDateView;
import com.gartedor.lc.view.submit.SEditText;
import com.gartedor.lc.view.submit.SMutilSelectorView;
import com.gartedor.lc.view.submit.SRadioGroup;
import com.gartedor.lc.view.submit.SubmitValueInject;

public class OccupationInfoHXActivity extends LoanReqInfoBaseActivity implements HttpCallBack,
    SubmitValueInject.SubmitInjectListener {
    
    /**
     * The one model shared by every method: replaced from the cache in setText and
     * onResume(false), replaced by the server copy in onSuccess, and created empty by
     * setDataFromDb or setData when it is null.
     */
    private OccupationInfo occupationInfo;
    
    private SCitySelectorView companyAddress;
    private SEditText companyName, department, companyHouseNumber, companyTown, staffCount, companyTypeOther;
    private EditText mphonePart;
    private SMutilSelectorView companyType;
    private LinearLayout companyTypeLinear;
    private View companyTypeLine;
    private SEditText mPhoneArea, mPhoneNum, industryTypeOther;
    private SDateView inCompanyDate;
    private SDateView officialJobTime;
    private SMutilSelectorView jobTitleType, industryType;
    private SEditText jobTitleRemarks;
    private LinearLayout jobTitleRemarksLinear;
    private View jobTitleRemarksLine;
    
    private SRadioGroup<Integer> isExistShop;
    
    private SMutilSelectorView shopType;
    private SEditText shopTypeOther;
    
    /**
     * Links OccupationInfo field names to widgets and BindOb rules; its canSubmit() gates the
     * submit click, and it calls back canSubmit(boolean) to restyle the button.
     */
    private SubmitValueInject submitController = new SubmitValueInject();
    private Button submit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occupation);
        // Timing is keyed to OccupationInfoActivity.class; commitDateToNet later reads
        // occupationStartTime from the same time service and stores it as the start time.
        MyApplication.getTimeService().startTime(this, OccupationInfoActivity.class);
        findView();
        setText();
        new FristInDetailRequest().request(this, 7L);
    }
    
    @Override
    public void onHttpAgain() {
        
    }
    
    @Override
    public void findView() {
        findViewById(R.id.back).setOnClickListener(this);
        submit = (Button)findViewById(R.id.submit);
        submit.setOnClickListener(this);
        
        companyTypeLinear = (LinearLayout)findViewById(R.id.companyType_linear);
        companyTypeLine = findViewById(R.id.companyType_line);
        companyTypeOther = (SEditText)findViewById(R.id.companyType_other);
        
        staffCount = (SEditText)findViewById(R.id.staffCount);
        
        mPhoneArea = (SEditText)findViewById(R.id.phone_area);
        mPhoneNum = (SEditText)findViewById(R.id.phone_num);
        mphonePart = (EditText)findViewById(R.id.phone_part);
        
        companyAddress = (SCitySelectorView)findViewById(R.id.company_address);
        companyName = (SEditText)findViewById(R.id.company_name);
        // 现单位部门
        department = (SEditText)findViewById(R.id.department);
        jobTitleType = (SMutilSelectorView)findViewById(R.id.job_title_type);
        companyTown = (SEditText)findViewById(R.id.company_town);
        companyHouseNumber = (SEditText)findViewById(R.id.company_house_number);
        companyType = (SMutilSelectorView)findViewById(R.id.companyType);
        inCompanyDate = (SDateView)findViewById(R.id.in_company_date);
        industryType = (SMutilSelectorView)findViewById(R.id.industryType);
        officialJobTime = (SDateView)findViewById(R.id.officialJobTime);
        officialJobTime.setTextHint("工作时间", "正式参加工作时间");
        officialJobTime.onlyMonth();
        jobTitleRemarks = (SEditText)findViewById(R.id.job_title_remarks);
        jobTitleRemarksLinear = (LinearLayout)findViewById(R.id.job_title_remarks_linear);
        jobTitleRemarksLine = findViewById(R.id.job_title_remarks_line);
        
        // Uses the generic findView(id) helper, so no cast is needed for the SRadioGroup<Integer>.
        isExistShop = findView(R.id.isExistShop);
        industryTypeOther = (SEditText)findViewById(R.id.industryTypeOther);
        shopTypeOther = (SEditText)findViewById(R.id.shopTypeOther);
        
        // Integer codes for the radio buttons: 1 means yes and 2 means no; setDataFromDb and
        // setData only fill shop fields when the code is 1.
        isExistShop.bindCode(R.id.isExistShop_yes, 1);
        isExistShop.bindCode(R.id.isExistShop_no, 2);
        
        shopType = (SMutilSelectorView)findViewById(R.id.shopType);
        shopType.setTextHint("选择平台", "请选择");
        shopType.initListView(ItemCodeManager.getShopType());
        // Shop type code "6" shows the free-text "other" field, line and container; the same
        // string "6" is bound in controlTheView so the other text is only checked then.
        shopType.bindView("6", findViewById(R.id.shopTypeOther), findViewById(R.id.shopTypeOtherLine),
            findViewById(R.id.shopTypeOtherLinear));
        
        inCompanyDate.setTextHint("入职时间", "请选择");
        // 只选择年、月
        inCompanyDate.onlyMonth();
        companyAddress.setTextHint("现单位地址", "请选择");
        jobTitleType.setTextHint("现单位职位", "请选择您的职位");
        jobTitleType.initListView(ItemCodeManager.getJobTitleType(), 1);
        companyType.setTextHint("单位性质", "请选择");
        companyType.initListView(ItemCodeManager.getCompanyType(), 1);
        industryType.initListView(ItemCodeManager.getIndustryType());
        industryType.setTextHint("所属行业", "请选择");
        // Industry code "16" shows the industry "other" input, matching the "16" condition given
        // to the industryTypeOther observer in controlTheView.
        industryType.bindView("16", findViewById(R.id.industryTypeOther), findViewById(R.id.industryTypeOtherLinear),
            findViewById(R.id.industryTypeOtherLine));
        // 初始化提交按钮的状态
        ((MLinearLayout)findViewById(R.id.parentLayout)).setReadySubmit(OccupationInfoActivity.class, submit, 0,
            getIsStartedFromMesgAct(), new View[] {companyAddress.getLine(), companyAddress.getArrow(),
                jobTitleType.getLine(), jobTitleType.getArrow(), companyType.getLine(), companyType.getArrow(),
                officialJobTime.getLine(), officialJobTime.getArrow(), industryType.getLine(), industryType.getArrow(),
                shopType.getLine(), shopType.getArrow(), inCompanyDate.getLine(), inCompanyDate.getArrow()});
        // 有商铺（1）时显示平台选择
        isExistShop.bindView(1, shopType, findViewById(R.id.shopType));
        // 职位为其他（9）时显示职位备注
        jobTitleType.bindView(9, jobTitleRemarks, jobTitleRemarksLine, jobTitleRemarksLinear);
        // 单位性质为其他（7）时显示单位性质备注
        companyType.bindView(7, companyTypeOther, companyTypeLine, companyTypeLinear);
    }
    
    /**
     * 设置从数据缓存获取到的数据
     */
    protected void setDataFromDb() {
        // With no cached or fetched data an empty OccupationInfo is created, so every widget below
        // is filled from default values instead of failing on null.
        if (occupationInfo == null) {
            occupationInfo = new OccupationInfo();
        }
        // 现单位名称
        companyName.setText(occupationInfo.getCompanyName());
        // 所属部门
        department.setText(occupationInfo.getDepartment());
        // 现单位职位
        jobTitleType.setCode(occupationInfo.getJobTitleType() + "");
        // 现单位门牌号
        companyHouseNumber.setText(occupationInfo.getCompanyHousenumber());
        // 现单位街道
        companyTown.setText(occupationInfo.getCompanyTown());
        // 单位性质
        companyType.setCode(occupationInfo.getCompanyType() + "");
        // 正式参加工作时间
        officialJobTime.setTime(occupationInfo.getOfficialJobTime());
        // 所属行业
        industryType.setCode(occupationInfo.getIndustryType());
        // 是否有商铺
        isExistShop.setCode(occupationInfo.getIsExistShop());
        // The stored staff count goes through ParseTool.flaterNum before display; setData parses
        // the text back with ParseTool.ParseInteger.
        staffCount.setText(ParseTool.flaterNum(occupationInfo.getStaffCountFormat()));
        // 现单位电话
        String tel = occupationInfo.getPhone();
        // The stored phone is split into three parts, index 0 area code, 1 number, 2 extension;
        // setData rejoins the three widgets with LcUtils.getPhoneValue.
        String[] phone = LcUtils.getPhoneText(tel);
        mPhoneArea.setText(phone[0]);
        mPhoneNum.setText(phone[1]);
        mphonePart.setText(phone[2]);
        // 所属行业其他这一项
        industryTypeOther.setText(occupationInfo.getIndustryTypeOther());
        // 职位为其他时的备注
        if (occupationInfo.getJobTitleType() == 9) {
            // The remark is only restored for job title code 9, the same code that makes the
            // remark row visible.
            jobTitleRemarks.setText(occupationInfo.getJobTitleRemarks());
        }
        // 单位性质其他这一项
        if (occupationInfo.getCompanyType() == 7) {
            // The company remark is only restored for company type 7, which shows the company-type
            // "other" row.
            companyTypeOther.setText(occupationInfo.getCompanyRemarks());
        }
        // 有商铺时的平台信息
        if (occupationInfo.getIsExistShop() == 1) {
            // Platform and its "other" text are only restored when isExistShop is 1; setData
            // blanks them in every other case.
            shopType.setCode(occupationInfo.getShopType());
            shopTypeOther.setText(occupationInfo.getShopOther());
        }
        // 单位地理位置
        companyAddress.setText(occupationInfo.getCompanyProvince(), occupationInfo.getCompanyCity(),
            occupationInfo.getCompanyDist());
        // Names and codes are set separately because setData reads both back into separate
        // province, city and district fields.
        companyAddress.setCode(occupationInfo.getCompanyProvinceCode(), occupationInfo.getCompanyCityCode(),
            occupationInfo.getCompanyDistCode());
        // 入职日期
        inCompanyDate.setTime(occupationInfo.getEnterCompany());
        // 将所有的进行绑定
        submitController.setObject(occupationInfo);
    }
    
    /**
     * Order matters: controlTheView must register observers before setDataFromDb hands the object
     * to submitController.setObject. The network fetch runs last, and its onSuccess fills the form
     * a second time.
     */
    private void setText() {
        // 得到这个缓存的数据
        occupationInfo = MyApplication.getDataCache().get(OccupationInfo.class);
        // 绑定提交校验
        controlTheView();
        // 显示缓存的数据
        setDataFromDb();
        // 重新从网络获取服务器更新数据
        getDateFromNet();
    }
    
    // 从网络获取详细信息数据
    private void getDateFromNet() {
        // 显示加载动画
        showProgress();
        // 然后从网络上获取数据
        getQdailyNetwork().getOccupationInfoMethod(new HttpResonseHandler(this, new OccupationInfoPro()),
            AppData.appLendRequestId.get());
    }
    
    // 提交数据到网络
    private void commitDateToNet() {
        // 提交数据到网络
        if (setData()) {
            // The start time is stamped only after setData has passed, right before the request,
            // so a failed phone check leaves it untouched.
            occupationInfo.setStartTime(TimerService.getTime(MyApplication.getTimeService().occupationStartTime));
            // 显示加载等待动画
            showProgress();
            // The reply reaches onSuccess as an OccupationInfoProSubmit, or onFailure on error.
            getQdailyNetwork().submitOccupationInfoMethod(new HttpResonseHandler(this, new OccupationInfoProSubmit()),
                occupationInfo);
        }
    }
    
    public void gotToMainPage() {
        // When gotToMainGroup() returns false, the activity just closes.
        if (!gotToMainGroup()) {
            finish();
        }
    }
    
    // 给occupationInfo设置数据
    protected boolean setData() {
        // Guards against a null model when submit is pressed before any cache or server data has
        // arrived.
        if (occupationInfo == null) {
            occupationInfo = new OccupationInfo();
        }
        // 检测电话是否正确
        if (!LcUtils.chekcPhone(this, mPhoneArea.getText().toString(), mPhoneNum.getText().toString(), mphonePart
            .getText().toString())) {
            // A failed phone check returns before any field is copied, so neither the model nor
            // the cache changes and commitDateToNet sends nothing.
            return false;
        }
        
        // The request id comes from AppData, the same id used by getDateFromNet for the fetch.
        occupationInfo.setAppLendRequestId(AppData.appLendRequestId.get());
        occupationInfo.setOfficialJobTime(officialJobTime.getTime());
        occupationInfo.setCompanyName(companyName.getText().toString());
        occupationInfo.setDepartment(department.getText().toString());
        occupationInfo.setJobTitleType(jobTitleType.getCodeInt());
        occupationInfo.setCompanyHousenumber(companyHouseNumber.getText().toString());
        occupationInfo.setCompanyTown(companyTown.getText().toString());
        occupationInfo.setCompanyType(companyType.getCodeInt());
        occupationInfo.setPhone(LcUtils.getPhoneValue(mPhoneArea, mPhoneNum, mphonePart));
        occupationInfo.setEnterCompany(inCompanyDate.getTime());
        occupationInfo.setCompanyProvince(companyAddress.getProvince());
        occupationInfo.setCompanyProvinceCode(companyAddress.getProvinceCode());
        occupationInfo.setCompanyCity(companyAddress.getCity());
        occupationInfo.setCompanyCityCode(companyAddress.getCityCode());
        occupationInfo.setCompanyDist(companyAddress.getDist());
        occupationInfo.setCompanyDistCode(companyAddress.getDistCode());
        // Staff count text is parsed to an integer here; formatting is reversed in setDataFromDb.
        occupationInfo.setStaffCount(ParseTool.ParseInteger(staffCount.getText().toString()));
        occupationInfo.setIndustryType(industryType.getCode());
        occupationInfo.setIndustryTypeOther(industryTypeOther.getText().toString());
        occupationInfo.setIsExistShop(isExistShop.getCode());
        // 存在商铺
        if (isExistShop.getCode() == 1) {
            occupationInfo.setShopType(shopType.getCode());
            occupationInfo.setShopOther(shopTypeOther.getText().toString());
        } else {
            // Any shop code other than 1, including 2, clears platform and other text to empty
            // strings so earlier values are not sent.
            occupationInfo.setShopType("");
            occupationInfo.setShopOther("");
        }
        // 现单位职位为其他
        if (occupationInfo.getJobTitleType() == 9) {
            occupationInfo.setJobTitleRemarks(jobTitleRemarks.getText().toString());
        } else {
            // Remarks are only kept for job title 9; for example choosing 9, typing a remark and
            // then switching to another title sends an empty remark.
            occupationInfo.setJobTitleRemarks("");
        }
        // 单位类型为其他
        if (occupationInfo.getCompanyType() == 7) {
            occupationInfo.setCompanyRemarks(companyTypeOther.getText().toString());
        } else {
            // The company remark is kept only for type 7; any other type sends an empty string.
            occupationInfo.setCompanyRemarks("");
        }
        // 保存这个数据
        MyApplication.getDataCache().save(occupationInfo);
        // The object is cached before returning true, so onResume(false) or a reopened screen
        // reads the edited values even if the submit request fails.
        return true;
    }
    
    /**
     * 绑定字段与控件，控制提交按钮的可用状态
     */
    protected void controlTheView() {
        // The first block links each OccupationInfo field name to its widget; the second attaches
        // a BindOb per field, and bind(value, child) makes the child rule depend on the parent's
        // value.
        submitController.setSubmitListener(this);
        
        submitController.addObserver("officialJobTime", officialJobTime);
        submitController.addObserver("companyName", companyName);
        submitController.addObserver("companyHousenumber", companyHouseNumber);
        submitController.addObserver("companyTown", companyTown);
        // The phone is observed only through the area-code widget; setData assembles the full
        // number from all three parts.
        submitController.addObserver("phone", mPhoneArea);
        submitController.addObserver("industryType", industryType);
        submitController.addObserver("industryTypeOther", industryTypeOther);
        submitController.addObserver("isExistShop", isExistShop);
        // The address selector is tracked under the province code key, and setData writes names
        // and codes for all three levels.
        submitController.addObserver("companyProvinceCode", companyAddress);
        submitController.addObserver("shopType", shopType);
        submitController.addObserver("shopOther", shopTypeOther);
        submitController.addObserver("companyType", companyType);
        submitController.addObserver("companyRemarks", companyTypeOther);
        submitController.addObserver("jobTitleType", jobTitleType);
        submitController.addObserver("jobTitleRemarks", jobTitleRemarks);
        submitController.addObserver("enterCompany", inCompanyDate);
        submitController.addObserver("department", department);
        submitController.addObserver("staffCount", staffCount);
        
        submitController.addObserver("officialJobTime", new BindOb());
        // companyName
        submitController.addObserver("companyName", new BindOb());
        BindOb industryTypeOb = new BindOb();
        submitController.addObserver("industryType", industryTypeOb);
        // This overload ties industryTypeOther to industryTypeOb with the string "16", instead of
        // calling bind on the parent afterwards.
        submitController.addObserver("industryTypeOther", new BindOb(), "16", industryTypeOb);
        submitController.addObserver("companyProvinceCode", new BindOb());
        submitController.addObserver("companyTown", new BindOb());
        submitController.addObserver("companyHousenumber", new BindOb());
        submitController.addObserver("phone", new BindOb());
        submitController.addObserver("department", new BindOb());
        submitController.addObserver("staffCount", new BindOb());
        
        BindOb jobTitleTypeOb = new BindOb();
        submitController.addObserver("jobTitleType", jobTitleTypeOb);
        BindOb jobTitleRemarksOb = new BindOb();
        submitController.addObserver("jobTitleRemarks", jobTitleRemarksOb);
        // Job title 9 ties the remark rule to the job title, matching the row shown by the
        // bindView call with 9 in findView.
        jobTitleTypeOb.bind(9, jobTitleRemarksOb);
        
        BindOb companyTypeOb = new BindOb();
        submitController.addObserver("companyType", companyTypeOb);
        BindOb companyTypeOtherOb = new BindOb();
        submitController.addObserver("companyRemarks", companyTypeOtherOb);
        // Company type 7 ties the company remark rule to the type, as in findView.
        companyTypeOb.bind(7, companyTypeOtherOb);
        submitController.addObserver("enterCompany", new BindOb());
        
        BindOb isExistShopOb = new BindOb();
        submitController.addObserver("isExistShop", isExistShopOb);
        BindOb shopTypeOb = new BindOb();
        submitController.addObserver("shopType", shopTypeOb);
        BindOb shopTypeOtherOb = new BindOb();
        submitController.addObserver("shopOther", shopTypeOtherOb);
        // Two-level chain: shop code 1 (an Integer) ties in the platform rule, and platform "6" (a
        // String) ties in the other-text rule; the key types match those used in findView.
        isExistShopOb.bind(1, shopTypeOb);
        shopTypeOb.bind("6", shopTypeOtherOb);
    }
    
    @Override
    public void onResume(boolean isResume) {
        // When isResume is false the model is reloaded from the cache, picking up what setData or
        // onSuccess last saved; the widgets are not refilled here.
        if (!isResume) {
            occupationInfo = MyApplication.getDataCache().get(OccupationInfo.class);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Clicks are only handled when SynchOnClick.doubleClick() returns false.
        if (!SynchOnClick.doubleClick()) {
            switch (v.getId()) {
                // Back only toggles the soft keyboard when the input method is active; it does not
                // finish the activity.
                case R.id.back:
                    InputMethodManager imm =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // 切换软键盘
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                case R.id.submit:
                    // 提交到网络
                    if (submitController.canSubmit()) {
                        commitDateToNet();
                    }
                    break;
                
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onLoadStart() {
        
    }
    
    @Override
    public void onSuccess(BaseResponse res, String json) {
        // The progress dialog is closed first, because both the fetch and the submit show it.
        closeProgress();
        // 提交职业信息的结果
        if (res instanceof OccupationInfoProSubmit) {
            OccupationInfoProSubmit pro = (OccupationInfoProSubmit)res;
            // msgCode 1 means success and leads to gotToMainPage; any other code shows the
            // server's msgDesc and keeps the screen open.
            if (pro.msgCode != 1) {
                showToast(pro.msgDesc);
            } else {
                showToast("提交成功", 0);
                gotToMainPage();
            }
        }
        // 说明是得到详细信息
        else if (res instanceof OccupationInfoPro) {
            OccupationInfoPro pro = (OccupationInfoPro)res;
            // 保存这个数据
            if (pro.occupationInfo != null) {
                occupationInfo = pro.occupationInfo;
                // The fresh server copy replaces the cache, and the submit button state is reset
                // from its detail status.
                MyApplication.getDataCache().save(occupationInfo);
                // 更新按钮可否点击
                ((MLinearLayout)findViewById(R.id.parentLayout)).setReadySubmit(OccupationInfoActivity.class, submit,
                    occupationInfo.getDetailStatus());
            }
            // 对界面进行控制
            setDataFromDb();
        }
    }
    
    @Override
    public void onFailure(int statusCode, String error_msg, BaseResponse errorResponse) {
        closeProgress();
        // The progress dialog is closed before the base class handles the failure.
        super.onFailure(statusCode, error_msg, errorResponse);
    }
    
    @Override
    public void onFinish() {
        
    }
    
    /**
     * Called by submitController whenever submit readiness changes; change() updates the submit
     * button to match.
     */
    @Override
    public void canSubmit(boolean can) {
        // 显示提交状态
        change(submit, can);
    }
    
}
