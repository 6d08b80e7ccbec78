/*
 * Shows a loan application's progress in one of two layouts, driven by a LoanOperationCollection
 * taken from the app data cache or fetched from the server. onCreate registers a callback for
 * message 998; each 998 reuses the cached collection and, unless told no network is needed,
 * requests fresh status. changeView then picks the layout: states 3 and 4 load the loan detail
 * into a pull-to-refresh summary, other states show a two-tab pager whose fragments get the
 * collection's items. onSuccess and onFailure update the cache and re-run changeView; the static
 * currentPageChange lets other screens choose the tab for the next 998.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.fragment.BaseMainGridFragment;
import com.gartedor.lc.activity.fragment.LoanNextFragment;
import com.gartedor.lc.activity.fragment.PickPhotoOpFragment;
import com.gartedor.lc.dao.Sales;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.DetailStatusRequestPro;
import com.gartedor.lc.http.protocol.LoanReqPro;
import com.gartedor.lc.manager.ItemCodeManager;
import com.gartedor.lc.manager.SalesManager;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.ItemCode;
import com.gartedor.lc.model.LoanDetail;
import com.gartedor.lc.model.LoanOperationCollection;
import com.gartedor.lc.model.ProductBean;
import com.gartedor.lc.util.HandlerThreadls;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.util.TabTextviewAnimtion;
import com.gartedor.lc.view.MyViewPaper;
import com.gartedor.lc.view.SlideTabView;
import com.gartedor.lc.view.StackTransformer;
import com.gartario.libs.xutil.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class LoanNextTabActivity extends LoanReqInfoBaseActivity implements
		View.OnClickListener, HttpCallBack {
	private SlideTabView mTabView;
	/**
	 * Tab requested for the next 998 message; -1 means no request, and the callback copies it into
	 * currentPage and resets it to -1.
	 */
	public static int currentPageChange = -1;
	private int currentPage = 0;
	private List<BaseMainGridFragment> fragments;
	private BaseMainGridFragment mLoanFragment, mPicFragment;
	private FragAdapter adapter;
	private MyViewPaper viewPaper;
	private TabTextviewAnimtion mTabAnimtion;
	private LinearLayout tabLayout, titleCenter;

	private LoanOperationCollection collection;
	private LoanDetail loanDetail;
	private PullToRefreshScrollView scrollview;
	private LinearLayout parentLayout;
	private TextView loanAmount, loanPeriod, monthlyRepayBear, loanPurposeType,
			occupationNature, managerName, managerPhone, productName;
	private ImageView statusImg, mLoadingIcon;
	/**
	 * True until the first network-backed 998 has drawn cached data; loadGridView uses it to
	 * choose between first-time setup and a tab switch.
	 */
	private boolean firstStart = true;

	private TextView statusTv;

	private View titleTop, titleBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loantab);
		mLoadingIcon = (ImageView) findViewById(R.id.loanding_icon);
		mLoadingIcon.setBackgroundResource(R.anim.top_fresh);
		drawable = (AnimationDrawable) mLoadingIcon.getBackground();
		UserManager pro = new UserManager(this);
		User user = pro.getUser(AppData.getUserId());
		// The user record must exist here, as it is used directly; proInt later selects the
		// purpose-type code list.
		proInt = user.getOccupationNature();
		currentPageChange = 0;
		// From here the screen is driven by message 998; the loading icon stays on until onSuccess
		// or onFailure turns it off.
		HandlerThreadls.getInstance().regMsg(998, this.callBack);
		showLoading(true);
	}

	public void showLoading(boolean flag) {
		if (flag) {
			startAnimation(drawable);
			mLoadingIcon.setVisibility(View.VISIBLE);
		} else {
			stopAnimation(drawable);
			mLoadingIcon.setVisibility(View.GONE);
		}
	}

	public AnimationDrawable drawable;

	private void startAnimation(AnimationDrawable animation) {
		if (animation != null) {
			if (!animation.isRunning()) {
				animation.run();
			}
		}
	}

	private void stopAnimation(AnimationDrawable animation) {
		if (animation != null) {
			if (animation.isRunning()) {
				animation.stop();
			}
		}
	}

	// 998: 使用缓存数据或重新请求状态
	private Handler.Callback callBack = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (998 == msg.what) {
				Boolean noNeedNetWork = (Boolean) msg.obj;
				// A pending tab request is applied before the view is rebuilt, so loadGridView
				// switches to that tab.
				if (currentPageChange != -1) {
					currentPage = currentPageChange;
					currentPageChange = -1;
				}
				// msg.obj must be a Boolean or null; null or false means fresh status is wanted.
				if (noNeedNetWork != null && noNeedNetWork) {
					collection = MyApplication.getDataCache().get(
							LoanOperationCollection.class);
					changeView();
				} else {

					// On the first networked request the cached collection is drawn at once, so
					// the screen is filled while the request is in flight.
					if (firstStart) {
						collection = MyApplication.getDataCache().get(
								LoanOperationCollection.class);
						changeView();
						firstStart = false;
					}
					getLoanInfoStatus();
				}
			}
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the 998 callback so messages stop reaching this screen once destroyed.
		ThreadUtil.unRegMsg(callBack);
		super.onDestroy();
	}

	/**
	 * The first time, both fragments get the items directly; later calls re-select the current
	 * tab, which refreshes only that fragment.
	 */
	private void loadGridView() {
		initFragViewPage();
		if (scrollview != null) {
			scrollview.setVisibility(View.GONE);
		}
		if (parentLayout != null) {
			parentLayout.setVisibility(View.GONE);
		}
		tabLayout.setVisibility(View.VISIBLE);
		if (firstStart) {
			viewPaper.setCurrentItem(currentPage);
			fragments.get(0).setList(collection.getItems());
			fragments.get(1).setList(collection.getItems());
		} else {
			if (currentPage == 0) {
				leftTabChange();
			} else {
				rightTabChange();
			}
		}
	}

	/**
	 * Looks the summary views up again on each call, then fills them from the collection's state
	 * and audit state; nothing is filled while loanDetail is null.
	 */
	private void loadLoanView() {
		int status = collection.getState();
		int auditState = collection.getAuditState();
		initStatusReadyView();
		if (tabLayout != null) {
			tabLayout.setVisibility(View.GONE);
		}
		scrollview.setVisibility(View.VISIBLE);
		parentLayout.setVisibility(View.VISIBLE);
		refashStatusReadyView(status, auditState);
	}

	/**
	 * States 3 and 4 use the summary layout through getLoanDetail, which may fetch the detail
	 * first; every other state uses the tabs.
	 */
	public void changeView() {

		if (collection.getState() == 3 || collection.getState() == 4) {
			getLoanDetail();
		} else {
			loadGridView();
		}

	}

	/**
	 * The pull-to-refresh listener re-requests status; productType and the product name come from
	 * the stored user record.
	 */
	private void initStatusReadyView() {
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getLoanInfoStatus();
					}
				});

		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
		loanAmount = (TextView) findViewById(R.id.loanAmount);
		loanPeriod = (TextView) findViewById(R.id.loanPeriod);
		monthlyRepayBear = (TextView) findViewById(R.id.monthlyRepayBear);
		loanPurposeType = (TextView) findViewById(R.id.loanPurposeType);
		occupationNature = (TextView) findViewById(R.id.occupationNature);
		managerName = (TextView) findViewById(R.id.managerName);
		managerPhone = (TextView) findViewById(R.id.managerPhone);
		productName = (TextView) findViewById(R.id.productName);
		titleCenter = (LinearLayout) findViewById(R.id.title_center);
		statusImg = (ImageView) findViewById(R.id.status_img);
		statusTv = (TextView) findViewById(R.id.status_tv);
		titleTop = (View) findViewById(R.id.title_top);
		titleBottom = (View) findViewById(R.id.title_bottom);
		UserManager manager = new UserManager(mContext);
		com.gartedor.lc.db.User user = manager.getUser(AppData.userId.get()
				.longValue());
		productType = user.getOccupationNature();
		productName.setText(new ProductBean().getProduct(user.getProductName()
				.longValue()));
	}

	private void refashStatusReadyView(int status, int auditState) {

		if (loanDetail == null) {
			return;
		}
		// Only states 2 and 3 show the banner: state 2 or audit state 1 reads waiting, audit
		// states 2 and 5 success with the submitted icon, any other audit state failed.
		if (status == 3 || status == 2) {
			titleCenter.setVisibility(View.VISIBLE);
			titleTop.setVisibility(View.VISIBLE);
			titleBottom.setVisibility(View.VISIBLE);

			if (status == 2) {
				statusTv.setText(getResources().getString(
						R.string.quality_waitting));
			} else if (status == 3) {
				if (auditState == 1) {
					statusTv.setText(getResources().getString(
							R.string.quality_waitting));
				} else if (auditState == 2 || auditState == 5) {
					statusTv.setText(getResources().getString(
							R.string.quality_success));
					statusImg.setImageResource(R.drawable.com_submit);
				} else {
					statusTv.setText(getResources().getString(
							R.string.quality_failed));
				}
			}
		}
		loanAmount.setText(loanDetail.getLoanAmount() + "元");
		loanPeriod.setText(loanDetail.getLoanPeriod() + "期");
		monthlyRepayBear.setText(loanDetail.getMonthlyRepayBear() + "元");
		List<ItemCode> list = ItemCodeManager.getPurposeType(proInt);
		// code stays 0 when the purpose type is not numeric.
		int code = 0;

		try {
			code = Integer.valueOf(loanDetail.getLoanPurposeType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A probe ItemCode with the parsed code is looked up; index -1 leaves the purpose text
		// unchanged.
		int index = list.indexOf(new ItemCode(code, ""));
		if (index >= 0) {
			String itemName = list.get(index).getName();

			// Code 10 appends the free-text purpose in parentheses, and nothing when that text is
			// empty.
			if (code == 10) {
				loanPurposeType.setText(itemName
						+ (TextUtils.isEmpty(loanDetail
								.getLoanPurposeTypeOther()) ? "" : "("
								+ loanDetail.getLoanPurposeTypeOther() + ")"));
			} else {
				loanPurposeType.setText(itemName);
			}
		}
		// productType 1 shows the office-worker label; any other value, including the default 0,
		// shows the business-owner label.
		if (productType == 1) {
			occupationNature.setText("上班族");
		} else {
			occupationNature.setText("经营者");
		}
		SalesManager salesManager = new SalesManager(mContext);
		Sales user = salesManager.getUser(AppData.getUserId());
		if (user != null) {
			managerName.setText("如有问题请联系您的客户经理:  " + user.getSalesName());
			managerPhone.setText(user.getSalesMobile());
			managerPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// doubleClick filters rapid repeat taps so one tap places one call.
					if (SynchOnClick.doubleClick()) {

						return;
					}
					String number = managerPhone.getText().toString();
					if (!TextUtils.isEmpty(number)) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + number));
						startActivity(intent);
					}
				}
			});
		} else {
			ThreadUtil.sendMessage(13);
		}
	}

	/**
	 * Builds fragments, adapter and pager only while fragments is null; list order fixes tab 0 as
	 * the form and tab 1 as attachments.
	 */
	private void initFragViewPage() {
		if (fragments == null) {
			mTabView = findView(R.id.tab_slidetabview);
			mTabView.setText("填写资料", "上传附件");
			mTabView.setOnClickListener(this);
			mTabAnimtion = new TabTextviewAnimtion(mTabView);
			fragments = new ArrayList<BaseMainGridFragment>();
			mPicFragment = new PickPhotoOpFragment();
			mLoanFragment = new LoanNextFragment();
			fragments.add(mLoanFragment);
			fragments.add(mPicFragment);
			tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
			adapter = new FragAdapter(getSupportFragmentManager(), fragments);
			viewPaper = (MyViewPaper) findViewById(R.id.container);
			viewPaper.setIsScrollable(true);
			viewPaper.setAdapter(adapter);
			// Keeping every page alive off-screen lets both fragments hold their lists across tab
			// switches.
			viewPaper.setOffscreenPageLimit(fragments.size());
			viewPaper.setPageTransformer(true, new StackTransformer());
			viewPaper
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int page) {
							currentPage = page;
							fragments.get(currentPage).setList(
									collection.getItems());// 数据给 Fragment
						}

						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
							// The indicator is left alone when the pager rests on the last page,
							// where offset 0 would snap it back to the first tab.
							if (position == 1 && positionOffset == 0) {

							} else {
								mTabView.setSlideRate(positionOffset);
							}
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
		}
	}

	/**
	 * getItem returns the same instances held in the activity's list, so setList calls reach the
	 * pages shown.
	 */
	public class FragAdapter
			extends
				FragmentPagerAdapter {

		private List<BaseMainGridFragment> fragments;

		public FragAdapter(FragmentManager fm,
				List<BaseMainGridFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public BaseMainGridFragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * Jumps without animation and moves the indicator to the matching end (0 left, 1 right) before
	 * refreshing that fragment.
	 */
	private void leftTabChange() {
		viewPaper.setCurrentItem(0, false);
		mTabView.setSlideRate(0);
		fragments.get(0).setList(collection.getItems());
	}

	private void rightTabChange() {
		mTabView.setSlideRate(1);
		viewPaper.setCurrentItem(1, false);
		fragments.get(1).setList(collection.getItems());
	}

	@Override
	public void onClick(View v) {
		if (SynchOnClick.doubleClick()) {

			return;
		}
		switch (v.getId()) {
			case R.id.tab_slidetabview :
				if (mTabAnimtion == null) {
					mTabAnimtion = new TabTextviewAnimtion(mTabView);
				}
				// Tapping the current tab does nothing; otherwise the tab is switched and the text
				// animation run.
				if (currentPage != mTabView.getClickTab()) {
					if (mTabView.getClickTab() == 0) {
						mTabAnimtion.setCurrentTab(0);
						leftTabChange();
					} else {
						mTabAnimtion.setCurrentTab(1);
						rightTabChange();
					}
					mTabAnimtion.start();
				}
				break;
		}
	}

	/**
	 * Prefers the in-memory detail, then the cache, and asks the server only when both are empty;
	 * the reply reaches onSuccess as a LoanReqPro.
	 */
	private void getLoanDetail() {
		if (loanDetail == null) {
			loanDetail = MyApplication.getDataCache().get(LoanDetail.class);
		}
		if (loanDetail == null) {
			showLoading(true);
			getQdailyNetwork().getLendRequestMethod(
					new HttpResonseHandler(this, new LoanReqPro()),
					AppData.appLendRequestId.get().longValue());
		} else {
			loadLoanView();
		}
	}

	private void getLoanInfoStatus() {
		showLoading(true);
		getQdailyNetwork().getDetailsStatusMethod(
				new HttpResonseHandler(this, new DetailStatusRequestPro()),
				AppData.appLendRequestId.get().longValue());
	}

	private long proInt;
	private long productType = 0;
	@Override
	public void onSuccess(BaseResponse res, String json) {
		showLoading(false);
		if (res instanceof LoanReqPro) {
			LoanReqPro pro = (LoanReqPro) res;
			if (pro.loanDetail != null) {
				loanDetail = pro.loanDetail;
				MyApplication.getDataCache().save(loanDetail);
				loadLoanView();
			}
		} else if (res instanceof DetailStatusRequestPro) {
			DetailStatusRequestPro pro = (DetailStatusRequestPro) res;
			if (pro.op != null && pro.op.getItems() != null
					&& pro.op.getItems().size() > 0) {
				collection = pro.op;
				MyApplication.getDataCache().save(collection);
				changeView();
			}
		}
		if (scrollview != null) {
			scrollview.onRefreshComplete();
		}
	}

	@Override
	public void onFailure(int error, String message, BaseResponse errorResponse) {
		showLoading(false);
		closeProgress();
		if (errorResponse instanceof LoanReqPro) {
			getLoanInfoStatus();
		} else {
			changeView();
		}
		if (scrollview != null) {
			scrollview.onRefreshComplete();
		}
		super.onFailure(error, message, errorResponse);
	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onFinish() {

	}
}
