/*
 * Shows a four-page identity questionnaire in a swipeable pager, tracks how complete each page is,
 * and saves or submits the collected IdentityInfo. onCreate loads the cached IdentityInfo or a new
 * one, then builds one IndentityIcon per page holding its tab views, progress drawable, lazily
 * created fragment and a SubmitValueInject for that page's fields. Each control's listener calls
 * setProcess, which redraws the tab's progress and switches the button between save and submit.
 * Keyboard and layout callbacks share softKeySatus to hide or restore the button. Fragments write
 * into the shared IdentityInfo on submit and on destroy, and it is then cached.
 */
package com.gartedor.lc.activity.kong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.LoanReqInfoBaseActivity;
import com.gartedor.lc.activity.fragment.BaseInfoFragment;
import com.gartedor.lc.activity.fragment.IdentityFragment;
import com.gartedor.lc.activity.fragment.IncomeFragment;
import com.gartedor.lc.activity.fragment.LivingInfoFragment;
import com.gartedor.lc.activity.fragment.PropertyInfoFragment;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.IdentityRequestPro;
import com.gartedor.lc.load.service.TimerService;
import com.gartedor.lc.model.IdentityInfo;
import com.gartedor.lc.model.LoanOpHelper;
import com.gartedor.lc.util.FristInDetailRequest;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MyViewPaper;
import com.gartedor.lc.view.ProcessDrawable;
import com.gartedor.lc.view.SkLinearLayout;
import com.gartedor.lc.view.StackTransformer;
import com.gartedor.lc.view.submit.BindCodeOb;
import com.gartedor.lc.view.submit.BindOb;
import com.gartedor.lc.view.submit.SubmitValueInject;

import java.util.ArrayList;
import java.util.List;

public class IdentityInfoActivity extends LoanReqInfoBaseActivity implements View.OnClickListener, HttpCallBack {
	/**
	 * The one IdentityInfo shared by every page's SubmitValueInject and fragment; onSuccess may
	 * replace it, so each control is re-pointed at it afterwards.
	 */
	private IdentityInfo indentityInfo;
	private MyViewPaper viewPaper;
	private FragAdapter adapter;
	/**
	 * A quarter of the screen width, one slot per tab, used to place the sliding indicator.
	 */
	private int tabWidth;
	private View scrollTabView;
	/**
	 * The indicator's own LayoutParams object, mutated in place on every scroll step.
	 */
	private LinearLayout.LayoutParams lp;
	private Button submit;
	public static int NO_SOFTKEY = 0;
	public static int SOFTKEY_UP = 1;
	public static int SOFTKEY_DOWN = 2;
	public static int SOFTKEY_REFRASH = 3;
	private List<IndentityIcon> indentityIconList = new ArrayList<IdentityInfoActivity.IndentityIcon>();
	/**
	 * Written by the keyboard listener and by page selection, read and reset by the global layout
	 * listener, so each change is applied on only one layout pass.
	 */
	private int softKeySatus = NO_SOFTKEY;

	/**
	 * Set by setProcess when every page reaches 100 percent; submit() works from its own local
	 * flag instead.
	 */
	private boolean canSubmit;
	/**
	 * Remembered so the previously selected tab title can be reset to the default colour.
	 */
	private int currentPage = 0;
	private SkLinearLayout skLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indentity_info);
		findView();
		// Example: a 1080 px wide display gives 270 px per tab.
		tabWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() / 4.0f);
		indentityInfo = MyApplication.getDataCache().get(IdentityInfo.class);
		// Ensures indentityInfo is non-null before initFramentList passes it to each control's
		// setObject.
		getIdentityInfo();
		// Must run before initViewPager, because the adapter's page count and the page listener
		// both read indentityIconList.
		initFramentList();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		initViewPager();
		new FristInDetailRequest().request(this, 5L);
		getDateFromNet();

	}

	/**
	 * Builds the checks for the base page. tradeName, middleName and stateOther are registered
	 * with a value ("9", "10", "11") and understandWayOb, linking each to that code field.
	 */
	private SubmitValueInject getBaseSubmitControl() {
		SubmitValueInject submitControlInfo = new SubmitValueInject();
		BindOb understandWayOb = new BindCodeOb("了解渠道");
		submitControlInfo.addObserver("understandWay", understandWayOb);
		submitControlInfo.addObserver("tradeName", new BindOb("同业名称"), "9", understandWayOb);
		submitControlInfo.addObserver("middleName", new BindOb("中介名称"), "10", understandWayOb);
		submitControlInfo.addObserver("stateOther", new BindOb("其他渠道"), "11", understandWayOb);
		submitControlInfo.addObserver("nation", new BindOb("民族"));
		submitControlInfo.addObserver("education", new BindCodeOb("学历"));
		submitControlInfo.addObserver("email", new BindOb("电子邮件"));
		return submitControlInfo;
	}

	/**
	 * Builds the checks for the living page; livingTypeOther is tied to livingTypeOb with 5, and
	 * homeTypeOther to homeTypeOb with 4.
	 */
	private SubmitValueInject getLiveSubmitControl() {
		SubmitValueInject submitControlInfo = new SubmitValueInject();
		BindOb livingTypeOb = new BindCodeOb("居住情况不能为空");
		submitControlInfo.addObserver("livingType", livingTypeOb);
		submitControlInfo.addObserver("livingTypeOther", new BindOb("其他情况不能为空"), 5, livingTypeOb);
		submitControlInfo.addObserver("livingProvinceCode", new BindOb("现居住地不能为空"));
		submitControlInfo.addObserver("livingTown", new BindOb("街道不能为空"));
		submitControlInfo.addObserver("livingHouseNumber", new BindOb("详细地址不能为空"));
		submitControlInfo.addObserver("lifeYears", new BindOb("生活年限不能为空"));
		BindOb homeTypeOb = new BindCodeOb("户籍类型不能为空");
		submitControlInfo.addObserver("homeType", homeTypeOb);
		submitControlInfo.addObserver("homeTypeOther", new BindOb("户籍说明不能为空"), 4, homeTypeOb);
		return submitControlInfo;
	}

	/**
	 * Builds the checks for the property page. carPropertyType is registered twice, with two
	 * different BindCodeOb instances, and carBrand and factoryYear are tied to each, once with 3
	 * and once with 2; carMonthlyRepay is tied only to the first with 3.
	 */
	private SubmitValueInject getPropertySubmitControl() {
		SubmitValueInject submitControlInfo = new SubmitValueInject();
		BindOb carPropertyTypeOb = new BindCodeOb();
		submitControlInfo.addObserver("carPropertyType", carPropertyTypeOb);
		submitControlInfo.addObserver("carMonthlyRepay", new BindOb("月还款额不能为空"), 3, carPropertyTypeOb);
		submitControlInfo.addObserver("carBrand", new BindOb("品牌不能为空"), 3, carPropertyTypeOb);
		submitControlInfo.addObserver("factoryYear", new BindOb("出厂年限不能为空"), 3, carPropertyTypeOb);
		BindOb carPropertyTypeOb2 = new BindCodeOb("车产不能为空");
		submitControlInfo.addObserver("carPropertyType", carPropertyTypeOb2);
		submitControlInfo.addObserver("carBrand", new BindOb("品牌不能为空"), 2, carPropertyTypeOb2);
		submitControlInfo.addObserver("factoryYear", new BindOb("出厂年限不能为空"), 2, carPropertyTypeOb2);
		BindOb housePropertyTypeOb = new BindCodeOb("本市房产不能为空");
		submitControlInfo.addObserver("housePropertyType", housePropertyTypeOb);
		submitControlInfo.addObserver("houseMonthlyRepay", new BindOb("月还款额不能为空"), 3, housePropertyTypeOb);

		submitControlInfo.addObserver("creditCardCount", new BindOb("持有信用卡不能为空"));
		submitControlInfo.addObserver("creditCardMaxAmount", new BindOb("最高额度不能为空"));
		return submitControlInfo;
	}

	private SubmitValueInject getImcomeSubmitControl() {
		SubmitValueInject submitControlInfo = new SubmitValueInject();
		submitControlInfo.addObserver("otherMonthlyIncomeType", new BindOb("收入来源不能为空"));
		submitControlInfo.addObserver("annualIncome", new BindOb("年收入不能为空"));
		submitControlInfo.addObserver("otherMonthlyIncome", new BindOb("其他月收入不能为空"));
		submitControlInfo.addObserver("supportNumber", new BindOb("供养人数不能为空"));
		submitControlInfo.addObserver("monthlyIncome", new BindOb("月收入不能为空"));
		return submitControlInfo;
	}

	private void initViewPager() {
		adapter = new FragAdapter(getSupportFragmentManager());
		viewPaper = (MyViewPaper) findViewById(R.id.frame);
		// Runs after each layout pass, which is when a keyboard show or hide has taken effect, and
		// applies the pending softKeySatus.
		skLinear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {// 输入法弹出后布局已绘制完成
					@Override
					public void onGlobalLayout() {
						Log.e("onGlobalLayout", "onGlobalLayout:" + softKeySatus);
						if (softKeySatus == SOFTKEY_UP) {
							// The index checks keep the button from being removed twice or added
							// twice when the same state repeats.
							if (skLinear.indexOfChild(submit) >= 0) {
								skLinear.removeView(submit);
							}
						} else if (softKeySatus == SOFTKEY_DOWN) {
							if (skLinear.indexOfChild(submit) < 0) {
								skLinear.addView(submit);
							}
						} else if (softKeySatus == SOFTKEY_REFRASH) {
							viewPaper.requestLayout();
						}
						// Resetting here means later layout passes do nothing until a listener
						// sets a new state.
						softKeySatus = NO_SOFTKEY;
					}
				});
		skLinear.setSoftKeyListener(new SkLinearLayout.SoftKeyListener() {// 输入法弹出监听
					@Override
					public void listener(boolean isUp) {
						// Swiping is disabled while the keyboard is up and enabled again once it
						// goes down.
						viewPaper.setIsScrollable(!isUp);
						if (isUp) {
							softKeySatus = SOFTKEY_UP;
						} else {
							softKeySatus = SOFTKEY_DOWN;
						}
						Log.e("softKeySatus", "softKeySatus" + softKeySatus);
					}

				});
		viewPaper.setIsScrollable(true);
		viewPaper.setAdapter(adapter);
		// Keeps one page on either side of the current one alive.
		viewPaper.setOffscreenPageLimit(1);
		viewPaper.setPageTransformer(true, new StackTransformer());
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indentityIconList.get(currentPage).title.setTextColor(getResources().getColor(R.color.identity_tit_default_color));
				currentPage = position;
				indentityIconList.get(position).title.setTextColor(getResources().getColor(R.color.identity_tit_finish_color));
				// A page change gets the pager re-laid out on the next global layout pass.
				softKeySatus = SOFTKEY_REFRASH;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Follows the finger between tabs. Example: tabWidth 270, position 1, offset 0.5
				// gives 270 + 135 = 405 px.
				lp.leftMargin = (int) (tabWidth * position + tabWidth * positionOffset);
				scrollTabView.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Returns this page's completion as an integer percent and sets the button for the whole form.
	 * Example: 3 of 7 fields ready gives 300 / 7 = 42. The loop sums each page's percent the same
	 * way, and the button reads 提交 only when the sum equals 100 times the page count; with four
	 * pages at 100, 100, 100 and 85 the sum is 385, so it stays 保存.
	 */
	private int setProcess(final IndentityIcon inIcon) {
		int ready = inIcon.submitControl.getCurrentReady();
		int total = inIcon.submitControl.getCount();
		int process = (ready * 100) / total;
		inIcon.drawable.setProcess(process, false);
		int allProcess = 0;
		for (IndentityIcon i : indentityIconList) {
			allProcess += (i.submitControl.getCurrentReady() * 100) / i.submitControl.getCount();
		}
		if (allProcess == indentityIconList.size() * 100) {
			submit.setText("提交");
			canSubmit = true;
		} else {
			submit.setText("保存");
			canSubmit = false;
		}
		return process;
	}

	/**
	 * Builds the four pages in order, so each list position equals its page field and the index
	 * the tab clicks and getSubmitValueInject use. Each listener passes its own icon to setProcess
	 * and switches to the finished image at exactly 100.
	 */
	private void initFramentList() {

		final IndentityIcon baseIcon = new IndentityIcon();
		baseIcon.page = 0;
		baseIcon.title = (TextView) findViewById(R.id.iniconBaseTtitleTv);
		baseIcon.drawable = new ProcessDrawable(getResources().getColor(R.color.identity_tit_default_color),
				getResources().getColor(R.color.identity_tit_finish_color));
		baseIcon.icon = (ImageView) findViewById(R.id.iniconBaseIv);
		baseIcon.icon.setBackgroundDrawable(baseIcon.drawable);
		baseIcon.submitControl = getBaseSubmitControl();
		baseIcon.submitControl.setSubmitListener(new SubmitValueInject.SubmitInjectListener() {

			@Override
			public void canSubmit(final boolean canSubmit) {
				if (setProcess(baseIcon) == 100) {
					baseIcon.icon.setImageResource(R.drawable.identity_icon_base_finish);
				} else {
					baseIcon.icon.setImageResource(R.drawable.identity_icon_base);
				}
			}
		});
		// Binding the object after the listener is set lets the control report its initial state
		// through that listener.
		baseIcon.submitControl.setObject(indentityInfo);
		baseIcon.fragmentName = BaseInfoFragment.class.getName();
		indentityIconList.add(baseIcon);

		final IndentityIcon livingIcon = new IndentityIcon();
		livingIcon.page = 1;
		livingIcon.title = (TextView) findViewById(R.id.iniconLiveTtitleTv);
		livingIcon.drawable = new ProcessDrawable(getResources().getColor(R.color.identity_tit_default_color),
				getResources().getColor(R.color.identity_tit_finish_color));
		livingIcon.icon = (ImageView) findViewById(R.id.iniconLiveIv);
		livingIcon.icon.setBackgroundDrawable(livingIcon.drawable);
		livingIcon.submitControl = getLiveSubmitControl();
		livingIcon.submitControl.setSubmitListener(new SubmitValueInject.SubmitInjectListener() {
			@Override
			public void canSubmit(boolean canSubmit) {
				if (setProcess(livingIcon) == 100) {
					livingIcon.icon.setImageResource(R.drawable.identity_icon_live_finish);
				} else {
					livingIcon.icon.setImageResource(R.drawable.identity_icon_live);
				}
			}
		});
		livingIcon.submitControl.setObject(indentityInfo);
		livingIcon.fragmentName = LivingInfoFragment.class.getName();
		indentityIconList.add(livingIcon);

		final IndentityIcon propertyIcon = new IndentityIcon();
		propertyIcon.page = 2;
		propertyIcon.title = (TextView) findViewById(R.id.iniconPorpertyTtitleTv);
		propertyIcon.drawable = new ProcessDrawable(getResources().getColor(R.color.identity_tit_default_color),
				getResources().getColor(R.color.identity_tit_finish_color));
		propertyIcon.icon = (ImageView) findViewById(R.id.iniconPorpertyIv);
		propertyIcon.fragmentName = PropertyInfoFragment.class.getName();
		propertyIcon.submitControl = getPropertySubmitControl();
		propertyIcon.icon.setBackgroundDrawable(propertyIcon.drawable);
		propertyIcon.submitControl.setSubmitListener(new SubmitValueInject.SubmitInjectListener() {
			@Override
			public void canSubmit(boolean canSubmit) {
				if (setProcess(propertyIcon) == 100) {
					propertyIcon.icon.setImageResource(R.drawable.identity_icon_property_finish);
				} else {
					propertyIcon.icon.setImageResource(R.drawable.identity_icon_property);
				}
			}
		});
		propertyIcon.submitControl.setObject(indentityInfo);
		indentityIconList.add(propertyIcon);

		final IndentityIcon incomeIcon = new IndentityIcon();
		incomeIcon.page = 3;
		incomeIcon.title = (TextView) findViewById(R.id.iniconIncomeTtitleTv);
		incomeIcon.drawable = new ProcessDrawable(getResources().getColor(R.color.identity_tit_default_color),
				getResources().getColor(R.color.identity_tit_finish_color));
		incomeIcon.icon = (ImageView) findViewById(R.id.iniconIncomeIv);
		incomeIcon.fragmentName = IncomeFragment.class.getName();
		incomeIcon.submitControl = getImcomeSubmitControl();
		incomeIcon.icon.setBackgroundDrawable(incomeIcon.drawable);
		incomeIcon.submitControl.setSubmitListener(new SubmitValueInject.SubmitInjectListener() {
			@Override
			public void canSubmit(boolean canSubmit) {
				if (setProcess(incomeIcon) == 100) {
					incomeIcon.icon.setImageResource(R.drawable.identity_icon_wage_finish);
				} else {
					incomeIcon.icon.setImageResource(R.drawable.identity_icon_wage);
				}
			}
		});
		incomeIcon.submitControl.setObject(indentityInfo);
		indentityIconList.add(incomeIcon);

	}

	@Override
	public void findView() {
		findViewById(R.id.back).setOnClickListener(this);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// Whether the button is hidden comes from LoanOpHelper for the same 5L value passed to
		// FristInDetailRequest.
		if (LoanOpHelper.submitButtonHide(5L)) {
			submit.setVisibility(View.GONE);
		}
		scrollTabView = findViewById(R.id.scrollTabView);
		skLinear = (SkLinearLayout) findViewById(R.id.skLinearLayout);
		lp = (LinearLayout.LayoutParams) scrollTabView.getLayoutParams();
		findViewById(R.id.iniconBaseLayout).setOnClickListener(this);
		findViewById(R.id.iniconLiveLayout).setOnClickListener(this);
		findViewById(R.id.iniconPorpertyLayout).setOnClickListener(this);
		findViewById(R.id.iniconIncomeLayout).setOnClickListener(this);
	}

	/**
	 * Creates a page's fragment on first request and caches it in the IndentityIcon, so the
	 * adapter, onSuccess, submit and onDestroy all reach the same instance; icon.fragment stays
	 * null for pages never requested.
	 */
	private Fragment getFragment(final int position) {
		final IndentityIcon inIcon = indentityIconList.get(position);
		if (inIcon.fragment == null) {
			inIcon.fragment = (IdentityFragment) Fragment.instantiate(this, indentityIconList.get(position).fragmentName,
					null);
		}
		return inIcon.fragment;
	}

	@Override
	public void onClick(final View v) {
		// Taps that SynchOnClick.doubleClick reports are dropped before any action runs.
		if (SynchOnClick.doubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			IdentityInfoActivity.this.finish();
			break;
		case R.id.submit:
			submit();
			break;

		// The four tab layouts select pages 0 to 3, matching the order of initFramentList.
		case R.id.iniconBaseLayout:
			viewPaper.setCurrentItem(0);
			break;

		case R.id.iniconLiveLayout:
			viewPaper.setCurrentItem(1);
			break;

		case R.id.iniconPorpertyLayout:
			viewPaper.setCurrentItem(2);
			break;

		case R.id.iniconIncomeLayout:
			viewPaper.setCurrentItem(3);
			break;
		}
	}

	/**
	 * Per-page state: tab title, icon, progress drawable, field checks, and the fragment class
	 * name plus its cached instance.
	 */
	public static class IndentityIcon {
		public int page;
		public IdentityFragment fragment;
		public String fragmentName;
		public ImageView icon;
		public ProcessDrawable drawable;
		public TextView title;
		public SubmitValueInject submitControl;
	}

	public class FragAdapter extends FragmentPagerAdapter {

		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return getFragment(arg0);
		}

		@Override
		public int getCount() {
			return indentityIconList.size();
		}

		/**
		 * Left empty, so a page that leaves the offscreen range keeps its fragment, and cached
		 * icon.fragment references stay valid.
		 */
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {

		}

	}

	@Override
	public void onHttpAgain() {

	}

	/**
	 * The progress shown here is closed in onSuccess or onFailure.
	 */
	private void getDateFromNet() {
		showProgress();
		getQdailyNetwork().getIdentityInfoMethod(new HttpResonseHandler(this, new IdentityRequestPro()), AppData.appLendRequestId.get());
	}

	@Override
	public void onSuccess(final BaseResponse res, final String json) {
		// Only the load request uses IdentityRequestPro; submit() sends a plain BaseResponse, so
		// any other response is the submit reply.
		if (res instanceof IdentityRequestPro) {
			IdentityRequestPro pro = (IdentityRequestPro) res;
			if (pro.identityInfo != null) {
				// A detailStatus above 1 replaces the whole local object with the server copy and
				// caches it; otherwise the local edits stay and only productType and
				// isProvideWageCard are taken from the server.
				if (pro.identityInfo.detailStatus > 1) {
					indentityInfo = pro.identityInfo;
					MyApplication.getDataCache().save(indentityInfo);
				} else {// 不在资料阶段更换不可编辑资料
					indentityInfo.productType = pro.identityInfo.productType;
					indentityInfo.isProvideWageCard = pro.identityInfo.isProvideWageCard;
				}
				// Fragments that already exist reload from the object, and every control is
				// re-bound, which matters when the object was just replaced.
				for (IndentityIcon icon : indentityIconList) {
					if (icon.fragment != null) {
						icon.fragment.setData();
					}
					icon.submitControl.setObject(indentityInfo);
				}
			}
		} else {
			showToast("提交成功");
			finish();
		}
		closeProgress();
	}

	@Override
	public void onFailure(final int error, final String message, final BaseResponse errorResponse) {
		closeProgress();
		super.onFailure(error, message, errorResponse);
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onFinish() {
	}

	/**
	 * Collects data from all pages, stamps timings, caches, then picks one of three outcomes: warn
	 * when nothing is filled, validate and send when every page's control allows it, or report
	 * that the data was only saved.
	 */
	private void submit() {
		// ready counts ready fields across all pages. It is 0 only when nothing has been filled in.
		int ready = 0;
		boolean canSubmit = true;
		for (int i = 0; i < indentityIconList.size(); i++) {
			IndentityIcon icon = indentityIconList.get(i);
			// Once one page refuses, the flag stays false; the loop keeps going so every page
			// still adds to ready and saves its data.
			if (canSubmit && !icon.submitControl.canSubmit()) {
				canSubmit = false;
			}
			ready += icon.submitControl.getCurrentReady();
			if (icon.fragment != null) {
				// Pages whose fragment was never created have nothing to save, and their values
				// remain as already held in indentityInfo.
				icon.fragment.saveData();
			}
		}

		TimerService timeService = MyApplication.getTimeService();
		indentityInfo.appLendRequestId = AppData.appLendRequestId.get();
		indentityInfo.startTime = TimerService.getTime(timeService.identityStartTime);
		indentityInfo.baseTime = TimerService.getTime(timeService.identityBaseTime);
		indentityInfo.livingTime = TimerService.getTime(timeService.identityLivingTime);
		indentityInfo.propertyTime = TimerService.getTime(timeService.identityPropertyTime);
		indentityInfo.incomeTime = TimerService.getTime(timeService.identityIncomeTime);
		indentityInfo.houseTime = TimerService.getTime(timeService.identityHouseTime);
		indentityInfo.operateTime = TimerService.getTime(timeService.identityOperateTime);
		// The data is cached before any branch, so even the warning and saved-only outcomes keep
		// the latest input.
		MyApplication.getDataCache().save(indentityInfo);
		if (ready == 0) {// 未填资料
			showToast("有未填写完的信息", 1);
		} else if (canSubmit) {// 提交
			int errorPage = -1;
			String message = null;
			// The checks run in order and the message == null guards keep the first failure.
			// Example: 0 cards with a maximum of 500 gives the first message and page 2; 2 cards
			// with a maximum of 800 gives the second.
			if (indentityInfo.creditCardCount <= 0 && indentityInfo.creditCardMaxAmount > 0 && message == null) {
				message = "持有信用卡数为0张，最高额度必须为0元";
				errorPage = 2;
			}
			if (indentityInfo.creditCardMaxAmount < 1000 && indentityInfo.creditCardCount > 0 && message == null) {
				message = "最高金额过低，请重新填写";
				errorPage = 2;
			}
			if (indentityInfo.livingPhone.contains("X") && message == null) {
				message = "固定电话格式错误";
				errorPage = 1;
			}

			// On a failure the pager jumps to the page holding the bad field before the toast is
			// shown.
			if (errorPage >= 0) {
				viewPaper.setCurrentItem(errorPage);
				showToast(message);
			} else {
				showProgress();
				// The plain BaseResponse sends the reply to onSuccess's else branch, which shows a
				// toast and closes the screen.
				getQdailyNetwork().submitIdentityInfoMethod(new HttpResonseHandler(this, new BaseResponse()), indentityInfo);
			}

		} else {// 不能提交
			showToast("您的信息已保存", 0);
		}

	}

	/**
	 * Creates an empty IdentityInfo when none was cached, so callers always get a non-null object.
	 */
	public IdentityInfo getIdentityInfo() {
		if (indentityInfo == null) {
			indentityInfo = new IdentityInfo();
		}
		return indentityInfo;
	}

	/**
	 * The index is a page position from 0 to 3, in the order built by initFramentList.
	 */
	public SubmitValueInject getSubmitValueInject(int viewPageIndex) {
		return indentityIconList.get(viewPageIndex).submitControl;
	}

	@Override
	protected void onDestroy() {
		// Saves the input from every created fragment and caches it, so edits survive leaving the
		// screen without submitting.
		for (IndentityIcon icon : indentityIconList) {
			if (icon.fragment != null) {
				icon.fragment.saveData();
			}
		}
		MyApplication.getDataCache().save(indentityInfo);
		super.onDestroy();
	}

}
