/*
 * Shows the logged-in user's sales manager card: name, shop, phone, portrait and a numbered grid
 * of labels. bindView loads the user's Sales record, draws a first view from the cached SalesMode
 * or from that record, then requests fresh data by sales id. onSuccess saves the returned mode to
 * the data cache and either fills the card or shows the default layout. onFailure falls back to
 * the mode cached at creation. Pull-to-refresh repeats the request, and tapping the phone number
 * or the default layout opens the dialer.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.dao.Sales;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.SettingSelesManagerPro;
import com.gartedor.lc.manager.SalesManager;
import com.gartedor.lc.model.SalesLableModel;
import com.gartedor.lc.model.SalesMode;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.CircleImageView;
import com.gartedor.lc.view.SaleLableButton;

import java.util.ArrayList;

public class SaleManagerActivity extends BaseActivity implements HttpCallBack {

	private CircleImageView mIvManagerIcon;
	private TextView mTvManagerName;
	private TextView mTvManagerArea, mTvManagerPhone;
	private GridLayout mLlayoutManagerLable;
	private TextView mManagerNameHintTv;
	private LinearLayout mLLPhone, mLLArea;
	private LinearLayout mLLDefountLayout; // 默认显示
	private TextView mTvDefount; // 默认提示
	/**
	 * Local record for the logged-in user; its sales id keys every request, and its name and
	 * mobile fill the card when nothing is cached.
	 */
	private Sales mSaleUser;
	/**
	 * Set only in setUIData from salesMobile and dialed when the phone text is tapped; it stays
	 * null until setUIData has run with a model.
	 */
	private String mSalePhoneNum;
	/**
	 * Cleared and refilled on each setUIData call, so repeated responses replace the labels
	 * instead of adding to them.
	 */
	private ArrayList<SalesLableModel> labes;
	/**
	 * Snapshot read once in onCreate; onSuccess writes to the cache but does not update this
	 * field, so a later onFailure still uses the creation-time value.
	 */
	private SalesMode mSalesModeFile;
	private PullToRefreshScrollView scrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_manager);
		labes = new ArrayList<SalesLableModel>();
		// Read before bindView because showSaleLayout, called from bindView, branches on it.
		mSalesModeFile = MyApplication.getDataCache().get(
				SalesMode.class);
		bindView();

	}

	private void bindView() {
		mIvManagerIcon = findView(R.id.managerIconIv);
		mTvManagerName = findView(R.id.managerNameTv);
		mTvManagerArea = findView(R.id.managerAreaTv);
		mTvManagerPhone = findView(R.id.managerPhoneTv);
		mTvManagerPhone.setOnClickListener(this);
		mLlayoutManagerLable = findView(R.id.managerLabelLayout);
		mManagerNameHintTv = findView(R.id.managerNameHintTv);
		mLLPhone = findView(R.id.managerPhoneLL);
		mLLArea = findView(R.id.managerAreaLL);
		mLLDefountLayout = findView(R.id.defountLayout);
		mLLDefountLayout.setOnClickListener(this);
		mTvDefount = findView(R.id.defountTv);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.refresh_layout);
		SalesManager salesManager = new SalesManager(mContext);
		// Must be loaded before showSaleLayout and getHttpSaleManager, both of which read
		// mSaleUser.
		mSaleUser = salesManager.getUser(AppData.getUserId());
		showSaleLayout();
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull indicator is dismissed at once; the progress dialog opened by
				// getHttpSaleManager marks the load instead.
				scrollview.onRefreshComplete();
				getHttpSaleManager();
			}
		});
		// Local content is drawn first, so the screen is filled while this first request is
		// pending.
		getHttpSaleManager();
	}

	/**
	 * Http 获取 销售经理数据
	 */
	private void getHttpSaleManager() {
		// Closed in onSuccess or onFailure.
		showProgress();
		getQdailyNetwork()
				.getSalesMyMessageMethod(new HttpResonseHandler(this, new SettingSelesManagerPro()),
						mSaleUser.getSalesId()// 销售id
						);

	}

	/**
	 * 显示默认界面
	 */
	private void showDefountLayout() {
		// Placeholder portrait and fixed hint text; the manager rows and label grid are hidden and
		// the tappable default layout is shown.
		mIvManagerIcon.setImageResource(R.drawable.card_portrait);
		mManagerNameHintTv.setText("示例机构");

		mTvManagerName.setVisibility(View.GONE);
		mLLPhone.setVisibility(View.GONE);
		mLLArea.setVisibility(View.GONE);
		mLlayoutManagerLable.setVisibility(View.GONE);

		mLLDefountLayout.setVisibility(View.VISIBLE);
		mTvDefount.setVisibility(View.VISIBLE);

	}

	/**
	 * 显示 销售经理 界面
	 */
	private void showSaleLayout() {
		mTvManagerName.setVisibility(View.VISIBLE);
		mLLPhone.setVisibility(View.VISIBLE);
		mLLArea.setVisibility(View.VISIBLE);
		mLlayoutManagerLable.setVisibility(View.VISIBLE);
		mLLDefountLayout.setVisibility(View.GONE);
		mTvDefount.setVisibility(View.GONE);
		// Three cases: cached and enabled shows the cache; cached but disabled shows the default
		// layout; no cache builds a mode from the local Sales record with a fixed shop name and
		// position. That built mode has no lables, so setUIData shows the hint text and hides the
		// grid.
		if (mSalesModeFile != null) {
			if (mSalesModeFile.isEnabled) {
				setUIData(mSalesModeFile);
			} else {
				showDefountLayout();
			}
		} else {
			SalesMode mode = new SalesMode();
			mode.salesName = mSaleUser.getSalesName();
			mode.salesMobile = mSaleUser.getSalesMobile();
			mode.shopName = "示例机构";
			mode.salesPosition = "销售经理";
			setUIData(mode);
		}

	}

	@Override
	public void onClick(View v) {
		// While doubleClick reports true, the click is dropped entirely, including super.onClick.
		if (SynchOnClick.doubleClick()) {

		} else {
			switch (v.getId()) {
			case R.id.managerPhoneTv:
				phoneNumClick(mSalePhoneNum);
				break;
			case R.id.defountLayout:
				// Same fixed number that ServiceHot dials.
				phoneNumClick("4000000000");
				break;
			}

			super.onClick(v);
		}
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onSuccess(BaseResponse res, String json) {
		closeProgress();
		if (res instanceof SettingSelesManagerPro) {
			SettingSelesManagerPro pro = (SettingSelesManagerPro) res;
			// Saved even when disabled, so the next onCreate reads a disabled mode from the cache
			// and chooses the default layout.
			if (pro.mode != null) {
				MyApplication.getDataCache().save(pro.mode);
			}

			// A null mode and a mode with isEnabled false both lead to the default layout.
			if (pro.mode != null && pro.mode.isEnabled) {
				setUIData(pro.mode);
			} else {
				showDefountLayout();
			}
		}

	}

	/**
	 * 设置 销售相信信息
	 */
	private void setUIData(SalesMode model) {
		// A null model leaves the current UI unchanged.
		if (model != null) {
			// Shows the manager rows again, as an earlier showDefountLayout may have hidden them.
			mTvManagerName.setVisibility(View.VISIBLE);
			mLLPhone.setVisibility(View.VISIBLE);
			mLLArea.setVisibility(View.VISIBLE);
			mLLDefountLayout.setVisibility(View.GONE);
			mTvManagerArea.setText(model.shopName);
			mTvManagerPhone.setText(model.salesMobile);
			mManagerNameHintTv.setText(model.salesName);
			if (TextUtils.isEmpty(model.iconPath)) {
				mIvManagerIcon.setImageResource(R.drawable.card_portrait);
			} else {
				// iconPath is appended to the base URL; when that result starts with "http",
				// setUserIconFromHttp takes the remote branch.
				setUserIconFromHttp(HttpClientUtils.getBaseURL()
						+ model.iconPath);
			}

			mSalePhoneNum = model.salesMobile;
			labes.clear();
			// With one or more labels the hint is hidden and the grid rebuilt; with a null or
			// empty list the hint shows and the grid is hidden.
			if (model.lables != null && model.lables.size() > 0) {
				mTvDefount.setVisibility(View.GONE);
				mLlayoutManagerLable.setVisibility(View.VISIBLE);
				labes.addAll(model.lables);
				setLablesDate();
			} else {
				mTvDefount.setVisibility(View.VISIBLE);
				mLlayoutManagerLable.setVisibility(View.GONE);
			}
		}

	}

	private void setUserIconFromHttp(final String response) {
		// The no-argument Handler posts to the current thread's looper, so the Glide load runs
		// after the current pass, with a 1 ms delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (TextUtils.isEmpty(response)) {
					return;
				}
				if (!response.startsWith("http")) {
					Glide.with(SaleManagerActivity.this)
							.load("file://" + response)
							.error(R.drawable.card_portrait)
							.into(mIvManagerIcon);
				} else {
					Glide.with(SaleManagerActivity.this).load(response)
							.error(R.drawable.card_portrait)
							.into(mIvManagerIcon);
				}
			}
		}, 1);
	}

	@Override
	public void onFailure(int error, String message, BaseResponse errorResponse) {
		closeProgress();

		if (mSalesModeFile != null) {
			if (mSalesModeFile.isEnabled) {
				// getAbsoluteUrl("") is called only when getBaseURL is empty, before setUIData
				// joins that base with the icon path.
				if (TextUtils.isEmpty(HttpClientUtils.getBaseURL())) {
					HttpClientUtils.getAbsoluteUrl("");
				}
				setUIData(mSalesModeFile);
			} else {
				showDefountLayout();
			}
		} else {
			// Unlike showSaleLayout, a missing cache here gives the default layout rather than a
			// card built from the local record.
			showDefountLayout();
		}
	}

	private void setLablesDate() {
		if (labes != null && labes.size() > 0) {
			// Each minimum is a label dimension plus its spacing, each truncated to int before
			// adding; e.g. 30.5 px and 8.5 px give 30 + 8 = 38.
			int minH = (int) getResources().getDimension(R.dimen.lable_h)
					+ (int) getResources()
							.getDimension(R.dimen.lable_vspacing);
			int minW = (int) getResources().getDimension(R.dimen.lable_w)
					+ (int) getResources().getDimension(
							R.dimen.lable_horizontalSpacing);
			SaleLableButton v;
			// Old buttons are removed first, so a refresh replaces the grid rather than appending
			// to it.
			mLlayoutManagerLable.removeAllViews();
			for (int i = 0; i < labes.size(); i++) {
				// Buttons get one-based numbers: for three labels, 1, 2 and 3.
				v = new SaleLableButton(mContext, i + 1, labes.get(i).lableName);
				v.setMinimumHeight(minH);
				v.setMinimumWidth(minW);
				v.invalidate();
				mLlayoutManagerLable.addView(v, i);
			}
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
	protected void onDestroy() {
		// Pending requests for this activity are cancelled before the base teardown.
		HttpClientUtils.cancelRequests(this);
		super.onDestroy();
	}

	/**
	 * 便捷拨打电话 拨打电话
	 */
	public void phoneNumClick(String phoneNum) {
		// ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does not
		// place the call.
		Uri uri = Uri.parse("tel:" + phoneNum);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

}
