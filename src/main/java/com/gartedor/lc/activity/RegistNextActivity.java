/*
 * Runs the second registration step: it collects personal details through custom form widgets,
 * binds a customer manager looked up by staff number, and requires agreement to the user protocol
 * before sending the registration. onCreate calls findView, which wires the widgets and then
 * registers them with a SubmitValueInject controller under request field keys; the controller
 * reports readiness back through canSubmit. The submit button is enabled only when the controller
 * is ready, a manager lookup has succeeded and the protocol box is checked. onSuccess tells the
 * manager lookup apart from the registration reply by response type. A registration reply stores
 * the user and manager locally, resets app state and opens the gesture password screen.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.dao.Sales;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.PublicNoBodyResponse;
import com.gartedor.lc.http.protocol.RegistNextResponse;
import com.gartedor.lc.http.protocol.SelesManagerPro;
import com.gartedor.lc.manager.ItemCodeManager;
import com.gartedor.lc.manager.SalesManager;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.SalesManagerMode;
import com.gartedor.lc.model.request.Register;
import com.gartedor.lc.util.LogSave;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.submit.BindCodeOb;
import com.gartedor.lc.view.submit.BindOb;
import com.gartedor.lc.view.submit.SChidEditText;
import com.gartedor.lc.view.submit.SEditText;
import com.gartedor.lc.view.submit.SMutilSelectorView;
import com.gartedor.lc.view.submit.SRadioGroup;
import com.gartedor.lc.view.submit.SubmitValueInject;
import com.gartario.libs.xutil.CommonUtils;

import java.util.Locale;

/**
 * 注册第二部类
 */
public class RegistNextActivity extends BaseActivity implements HttpCallBack, SubmitValueInject.SubmitInjectListener {
    /**
     * Registration reply saved in onSuccess; its uid becomes the local user and customer id.
     */
    RegistNextResponse registerPro;
    private ImageView mBack;
    private ScrollView mScrollvieww;
    private SEditText mRigister2_username;                       //姓名
    private SRadioGroup<Integer> mRegister2_gender_rgroup;       // 性别
    private SRadioGroup<Integer> mRegister2_shebao_rgroup;       // 是否缴纳公积金 code
    private SMutilSelectorView mRegister2_marriage_selectview;   // 婚姻状况
    private SRadioGroup<Integer> mRegister2_child_rgroup;        // 是否有子女
    private SChidEditText childCoutEt;                           // 子女数量
    private SRadioGroup<Integer> mRegister2_occ_rgroup;          // 职业性质 code
    private SMutilSelectorView register2_payroll_selectview;             // 工资发放形式
    private SRadioGroup<Integer> mRegister2_house_rgroup;        // 是否提供房产
    private Register register;
    private ImageView mRelation_icon; // 头像
    private TextView mRelation_tel; // 联系方式
    private TextView mRelation_address; // 地址
    private TextView mRelation_zhiwei; // 职位
    private TextView mRelation_code; // 编号
    private TextView mRelation_name; // 名称
    private SEditText mRegist2_usercode; // 身份证
    private SEditText mRegist_relation_et; // 绑定客户经理
    private TextView mRegist_relation_event; // 绑定事件
    private Button mSubmit; //提交按钮
    /**
     * Manager details from the last successful lookup. It stays null until then, and canSubmit
     * keeps the button disabled while it is null.
     */
    private SalesManagerMode salesMode;
    /**
     * Manager contact built from the lookup; after registration it receives the new customer id
     * and is stored through SalesManager.
     */
    private Sales sales;
    private ViewStub mRelation_view;

    CheckBox checkBox;

    /**
     * Collects field values under request keys and calls canSubmit on this activity whenever
     * readiness changes.
     */
    private SubmitValueInject controller = new SubmitValueInject();
    private LinearLayout childLayout;
    private String TAG = RegistNextActivity.class.getSimpleName();
    /**
     * Stays null until the ViewStub is inflated, so responseRelationPerson inflates the manager
     * card only once.
     */
    private LinearLayout regist_relation_layout;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_regist_next);
        findView();
    }

    private void bindViews() {
        checkBox = (CheckBox) findViewById(R.id.regist_next_checbox);
        // Agreement starts checked. Toggling it re-checks the button against the cached controller
        // state, because the box is not registered with the controller.
        checkBox.setChecked(true);
        controller.setSubmitListener(this);
        mBack = (ImageView) findViewById(R.id.back);
        mScrollvieww = (ScrollView) findViewById(R.id.scrollvieww);
        mRigister2_username = (SEditText) findViewById(R.id.rigister2_username);//姓名
        mRegister2_gender_rgroup = (SRadioGroup) findViewById(R.id.register2_gender_rgroup);// 性别
        // bindCode maps each radio button id to the code sent in the request. Here man is 1 and
        // woman is 2; the yes/no groups below use 1 for yes and 2 for no.
        mRegister2_gender_rgroup.bindCode(R.id.man, 1);
        mRegister2_gender_rgroup.bindCode(R.id.woman, 2);
        mRegister2_shebao_rgroup = (SRadioGroup) findViewById(R.id.register2_shebao_rgroup);//是否缴纳公积金 code
        mRegister2_shebao_rgroup.bindCode(R.id.shebao_yes, 1);
        mRegister2_shebao_rgroup.bindCode(R.id.shebao_no, 2);
        mRegister2_marriage_selectview = (SMutilSelectorView) findViewById(R.id.register2_marriage_selectview);// 婚姻状况
        mRegister2_marriage_selectview.setTextHint("婚姻状况", "请选择");// 提示文字
        mRegister2_marriage_selectview.initListView(ItemCodeManager.getMarriage(), 1);// 设置参数
        mRegister2_child_rgroup = (SRadioGroup) findViewById(R.id.register2_child_rgroup);// 是否有子女 code
        childLayout = (LinearLayout) findViewById(R.id.register2_child_layout);
        childCoutEt = (SChidEditText) findViewById(R.id.regist2_child_et);
        mRegister2_child_rgroup.bindCode(R.id.child_yes, 1);
        mRegister2_child_rgroup.bindCode(R.id.child_no, 2);
        // Ties the child count field and its row to code 1 (child_yes). onClick likewise parses
        // the count only when this group's code is 1.
        mRegister2_child_rgroup.bindView(1, childCoutEt, findViewById(R.id.register2_child_layout));
        mRegister2_occ_rgroup = (SRadioGroup) findViewById(R.id.register2_occupation_rgroup);// 职业性质 code
        mRegister2_occ_rgroup.bindCode(R.id.occ_coding, 1);
        mRegister2_occ_rgroup.bindCode(R.id.occ_boss, 2);
        mRegister2_occ_rgroup.bindView(1, register2_payroll_selectview, mRegister2_shebao_rgroup);
        register2_payroll_selectview = (SMutilSelectorView) findViewById(R.id.register2_payroll_selectview);//工资发放形式
        register2_payroll_selectview.setTextHint("工资发放", "请选择");// 提示文字
        // The payroll selector starts hidden. onClick sends salaryGetForm only while it is
        // VISIBLE.
        register2_payroll_selectview.setVisibility(View.GONE);// 隐藏
        register2_payroll_selectview.initListView(ItemCodeManager.getPayRoll(), 1);// 设置参数

        // Occupation code 1 (occ_coding) is linked to the fund group, the payroll selector and
        // their divider and container views.
        mRegister2_occ_rgroup.bindView(1, mRegister2_shebao_rgroup, register2_payroll_selectview, findView(R.id.register2_payroll_selectview_line), findView(R.id.register2_payroll_selectview), findView(R.id.register2_shebao_rgroup_line), findView(R.id.register2_shebao_rgroup_linear));
        mRegister2_house_rgroup = (SRadioGroup) findViewById(R.id.register2_house_rgroup);//是否提供房产
        mRegister2_house_rgroup.bindCode(R.id.house_yes, 1);
        mRegister2_house_rgroup.bindCode(R.id.house_no, 2);
        mRegist2_usercode = (SEditText) findViewById(R.id.regist2_usercode);// 身份证
        mRegist_relation_et = (SEditText) findViewById(R.id.regist_relation_et);//绑定客户经理
        mRegist_relation_event = (TextView) findViewById(R.id.regist_relation_event);//绑定事件
        mRelation_view = (ViewStub) findViewById(R.id.relation_view);  //获取约束信息控件
        findViewById(R.id.regist_relation_event).setOnClickListener(this);
        findView(R.id.ph_Protocol).setOnClickListener(this);
        mSubmit = (Button) findViewById(R.id.submit);

        mSubmit.setOnClickListener(this);
        // Starts disabled; only canSubmit turns it on once all conditions hold.
        mSubmit.setEnabled(false);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the readiness cached from the controller's last callback.
                canSubmit(isCanSubit);
            }
        });
        change(mSubmit, controller.canSubmit());
    }

    @Override
    public void findView() {
        findViewById(R.id.back).setOnClickListener(this);
        bindViews();
        controlTheView();
    }

    private void controlTheView() {
        controller.setSubmitListener(this);
        // Keys match the Register properties that onClick fills, so each widget's value is tracked
        // under its request field.
        controller.addObserver("customerName", mRigister2_username);
        controller.addObserver("idNo", mRegist2_usercode);
        controller.addObserver("gender", mRegister2_gender_rgroup);
        controller.addObserver("occupationNature", mRegister2_occ_rgroup);
        controller.addObserver("accumulationFund", mRegister2_shebao_rgroup);
        controller.addObserver("salaryGetForm", register2_payroll_selectview);
        controller.addObserver("marriage", mRegister2_marriage_selectview);
        controller.addObserver("isExistChildren", mRegister2_child_rgroup);
        controller.addObserver("childrenNumber", childCoutEt);
        controller.addObserver("isProvideHouseProperty", mRegister2_house_rgroup);

//必须监测数据，才能变绿
        controller.addObserver("customerName", new BindOb());
        controller.addObserver("idNo", new BindOb());
        controller.addObserver("gender", new BindOb());
        BindOb occupationOb, accumulationFundOb, salaryGetFormOb;
        // Coded fields get BindCodeOb. bind(1, ...) makes the fund and salary-form observers
        // depend on occupation code 1, mirroring the view binding in bindViews.
        controller.addObserver("occupationNature", occupationOb = new BindCodeOb());
        controller.addObserver("accumulationFund", accumulationFundOb = new BindCodeOb());
        controller.addObserver("salaryGetForm", salaryGetFormOb = new BindCodeOb());
        occupationOb.bind(1, accumulationFundOb, salaryGetFormOb);
        controller.addObserver("marriage", new BindCodeOb());
        BindOb isExistChildrenOb, childrenNumberOb, isProvideHousePropertyOb;
        controller.addObserver("isExistChildren", isExistChildrenOb = new BindCodeOb());
        controller.addObserver("childrenNumber", childrenNumberOb = new BindOb());
        // Child count is tracked only as a dependant of has-children code 1, matching the bindView
        // on the child group.
        isExistChildrenOb.bind(1, childrenNumberOb);
        controller.addObserver("isProvideHouseProperty", isProvideHousePropertyOb = new BindCodeOb());
        // Sets the button state once at startup, before any field has been edited.
        canSubmit(controller.canSubmit());
    }

    @Override
    public void onClick(View v) {
        // When SynchOnClick.doubleClick returns true, the click is ignored, so quick repeats do
        // not send two requests.
        if (!SynchOnClick.doubleClick())
            switch (v.getId()) {
                case R.id.back: //退出页面
                    finish();
                    break;
                case R.id.submit:
                    if (checkBox.isChecked()) {  //判断用户是否同意遵守协议
                        // Submission goes ahead only if the number in the field still equals
                        // salesNo from the last lookup; otherwise nothing is sent and no message
                        // is shown. For example, looking up 1001 and then typing 1002 requires a
                        // new lookup.
                        if (mRegist_relation_et.getText().toString().equals(salesMode.salesNo)) {

                            showProgress();
                            register = new Register();
                            // Mobile number and password come from the extras passed by the first
                            // registration step.
                            register.setMobile(getIntent().getExtras().getString("phone_no"));
                            register.setPassword(getIntent().getExtras().getString("password"));
                            register.setCustomerName(mRigister2_username.getText().toString());
                            register.setGender(mRegister2_gender_rgroup.getCode()); //性别
                            // An unanswered fund group gives a null code, which is sent as 0.
                            register.setAccumulationFund(mRegister2_shebao_rgroup.getCode() == null ? 0 : mRegister2_shebao_rgroup.getCode());//是否缴纳公积金
                            if (register2_payroll_selectview.getVisibility() == View.VISIBLE) {
                                register.setSalaryGetForm(register2_payroll_selectview.getCodeInt());
                            }
                            register.setOccupationNature(mRegister2_occ_rgroup.getCode());//职业性质
                            register.setMarriage(mRegister2_marriage_selectview.getCodeInt()); //婚姻状况
                            register.setIsExistChildren(mRegister2_child_rgroup.getCode());//是否有子女
                            // getCode is compared with 1 here; for child_yes the count text is
                            // parsed, so "2" is sent as 2 children.
                            if (mRegister2_child_rgroup.getCode() == 1) {
                                register.setChildrenNumber(Integer.parseInt(childCoutEt.getText().toString()));//子女数量
                            }
                            register.setIsProvideHouseProperty(mRegister2_house_rgroup.getCode());

                            // Upper-casing with Locale.CHINA turns a lowercase x in the ID number
                            // into X.
                            register.setIdNo(mRegist2_usercode.getText().toString().toUpperCase(Locale.CHINA)); //身份证
                            register.setSalesId((int) salesMode.salesId);
                            register.setSalesName(salesMode.salesName);
                            register.setSalesMobile(salesMode.SalesMobile);
                            // Passing a RegistNextResponse lets onSuccess and onFailure recognise
                            // this request by its response type.
                            getQdailyNetwork().registerMethod(new HttpResonseHandler(this, new RegistNextResponse()), register);
                        }
                    } else {
                        showToast("请勾选注册协议，才能注册");
                    }
                    break;
                case R.id.regist_relation_event:  //绑定经理 获取信息
                    // A lookup is sent only for a non-empty number. The SelesManagerPro response
                    // type routes the reply to the manager branch of onSuccess.
                    if (!TextUtils.isEmpty(mRegist_relation_et.getText().toString())) {
                        showProgress();
                        getQdailyNetwork().getSalesNoMethod(new HttpResonseHandler(this,
                                new SelesManagerPro()), mRegist_relation_et.getText().toString());
                    } else {
                        showToast("请输入客户经理工号");
                    }

                    break;
                case R.id.ph_Protocol:

                    Bundle bundle = new Bundle();
                    // The protocol page URL comes from HttpClientUtils for user_protocol.jsp and
                    // opens in PhotoH5Activity with a fixed title.
                    bundle.putString("baseUrl",
                            HttpClientUtils
                                    .getPublich5HttpUrl("user_protocol.jsp"));
                    bundle.putString("title", "协议说明");
                    CommonUtils.xStartActivity(this, PhotoH5Activity.class, bundle);
                    break;
            }
    }

    /**
     * Fills the manager card from salesMode and shows or hides it. The stub is inflated only on
     * the first call, and salesMode must already be set.
     */
    public void responseRelationPerson(boolean isShow) {
        if (regist_relation_layout == null) {   //判断约束客户经理View是否加载

            ViewStub mRelation_view = (ViewStub) findViewById(R.id.relation_view);  //获取约束信息控件
            mRelation_view.inflate();
        }
        // Looked up again on each call, because the layout exists only after the stub has been
        // inflated.
        regist_relation_layout = (LinearLayout) findViewById(R.id.regist_relation_layout);

        mRelation_icon = (ImageView) findViewById(R.id.relation_icon);

        mRelation_tel = (TextView) findViewById(R.id.relation_tel);
        mRelation_tel.setText(salesMode.SalesMobile);

        mRelation_address = (TextView) findViewById(R.id.relation_address);
        mRelation_address.setText(salesMode.shopName);

        mRelation_zhiwei = (TextView) findViewById(R.id.relation_zhiwei);
        mRelation_zhiwei.setText(salesMode.positionType);

        mRelation_code = (TextView) findViewById(R.id.relation_code);
        mRelation_code.setText(salesMode.salesNo);

        mRelation_name = (TextView) findViewById(R.id.relation_name);
        mRelation_name.setText(salesMode.salesName);
        if (isShow) {
            regist_relation_layout.setVisibility(View.VISIBLE);
        } else {
            regist_relation_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpAgain() {
    }

    /**
     * 返回正确信息，成功
     */
    @Override
    public void onSuccess(BaseResponse res, String json) {
        // Manager lookup reply: stores the manager, re-checks the button, keeps a contact record
        // and shows the card.
        if (res instanceof SelesManagerPro) {
            closeProgress();
            salesMode = ((SelesManagerPro) res).mode;
            // salesMode is now set, so the cached readiness can enable the button if the other
            // conditions already hold.
            canSubmit(isCanSubit);
            sales = new Sales();
            //客户经理信息保存
            sales.setSalesMobile(salesMode.SalesMobile);
            sales.setSalesName(salesMode.salesName);
            sales.setSalesId(salesMode.salesId);
            responseRelationPerson(true);
            mRegist_relation_event.setTextColor(getResources().getColor(R.color.green_dark));
        } else if (res instanceof RegistNextResponse) {
            showToast(getResources().getString(R.string.welcome_gartedor), 0);
            LogSave.getInstance(mContext).writeLog("注册成功\n");
            registerPro = (RegistNextResponse) res;
            // Registration reply: the server uid becomes the app's current user id and the key of
            // the local user and manager records.
            AppData.userId.set(registerPro.uid);
            UserManager userManager = new UserManager(mContext);
            User user = new User();//没有的字段直接赋值，以方便写的代码比较少
            user.setCustomerId(registerPro.uid);
            user.setAppLendRequestId(-1l);
            // Values are copied from the Register that onClick built, widened to long for the User
            // entity.
            user.setAccumulationFund((long) register.getAccumulationFund());
            user.setChildrenNumber((long) register.getChildrenNumber());
            user.setCustomerName(register.getCustomerName());
            user.setEducation((long) register.getEducation());
            user.setGender((long) register.getGender());
            user.setIsExistChildren((long) register.getIsExistChildren());
            user.setIsProvideHouseProperty((long) register.getIsProvideHouseProperty());
            user.setMarriage((long) register.getMarriage());
            user.setMobile(register.getMobile());
            user.setOccupationNature((long) register.getOccupationNature());
            user.setProductName(-1L);
            user.setSalaryGetForm((long) register.getSalaryGetForm());
            // insertOrReplace leaves one local row for this customer even if a row with that id
            // already exists.
            userManager.insertOrReplace(user);
            SalesManager salesManager = new SalesManager(mContext);
            // The manager contact from the lookup is linked to the new customer before it is
            // stored.
            sales.setCustomerId(registerPro.uid);
            salesManager.insertContact(sales);
            AppData.initUserInfo(getIntent().getExtras().getString("phone_no"), mRigister2_username.getText().toString(), registerPro.uid, -1L);
            // Both lock patterns are cleared so GesturePasswordActivity starts with no pattern
            // set; this screen then finishes.
            AppData.lockPattern.set("");
            AppData.lockPattern2.set("");
            startActivity(new Intent(this, GesturePasswordActivity.class));
            finish();
        }
    }


    @Override
    public void onFailure(int error, String message, BaseResponse errorResponse) {
        closeProgress();
        // Messages are chosen by the type of the failed request's response; other types show the
        // server's msgDesc.
        if (errorResponse instanceof SelesManagerPro) {
            showToast("获取客户经理资料失败");
        } else {
            if (errorResponse instanceof PublicNoBodyResponse) {
                showToast("获取验证码失败");
            } else {
                showToast(errorResponse.msgDesc);
            }
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Last readiness reported by the controller, reused when the checkbox or a manager lookup
     * changes without a controller callback.
     */
    private boolean isCanSubit;

    @Override
    public void canSubmit(boolean canSubmit) {
        isCanSubit = canSubmit;

        if (canSubmit == false) {
            mSubmit.setEnabled(false);
        } else {
            if (salesMode == null) {
                mSubmit.setEnabled(false);
            } else if (checkBox.isChecked() == false) {
                mSubmit.setEnabled(false);
            } else {
                mSubmit.setEnabled(true);
            }


        }
    }
}
