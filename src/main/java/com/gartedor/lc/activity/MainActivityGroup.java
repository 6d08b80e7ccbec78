package com.gartedor.lc.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartedor.lc.ActivityStore;
import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.QdailyNetwork;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.MessageCountResponse;
import com.gartedor.lc.util.HandlerThreadls;
import com.gartedor.lc.view.MyToast;
import com.gartario.libs.xutil.ThreadUtil;

/**
 * 主界面：借款、账单、消息、设置四个页签，每个页签是一个子Activity，由LocalActivityManager托管，
 * 其窗口放进mainlayout。
 */
@SuppressWarnings("deprecation")
public class MainActivityGroup extends ActivityGroup implements View.OnClickListener {

	/**
	 * All tab arrays are index-aligned: position i is the same tab in each.
	 */
	private static final Class<?>[] TABS = { LoanNextTabActivity.class, AccountActivity.class,
			MessageActivity.class, SettingsActivity.class };
	private static final int[] TAB_LAYOUTS = { R.id.tab_1_layout, R.id.tab_2_layout, R.id.tab_3_layout,
			R.id.tab_4_layout };
	private static final int[] TAB_ICONS = { R.id.tab_1_icon, R.id.tab_2_icon, R.id.tab_3_icon, R.id.tab_4_icon };
	private static final int[] TAB_TEXTS = { R.id.tab_tv_client, R.id.tab_tv_info, R.id.tab_tv_setting,
			R.id.tab_4_setting };
	private static final int[] ICON_NORMAL = { R.drawable.tab_icon_loan, R.drawable.tab_icon_account,
			R.drawable.tab_icon_infor, R.drawable.tab_icon_setting };
	private static final int[] ICON_CHOOSE = { R.drawable.tab_icon_loan_choose,
			R.drawable.tab_icon_account_choose, R.drawable.tab_icon_infor_choose,
			R.drawable.tab_icon_setting_choose };

	private FrameLayout mainLayout;
	/** 消息页签上的未读红点 */
	private View redPoint;
	/**
	 * -1 until the first switchTab, so the first call always loads tab 0.
	 */
	private int currentTab = -1;
	private long firstTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 不继承BaseActivity，登出(1)和退出(14)时finishAll也要关掉这里
		ActivityStore.addActivity(this);
		mainLayout = (FrameLayout) findViewById(R.id.mainlayout);
		redPoint = findViewById(R.id.tab_3_point);
		for (int id : TAB_LAYOUTS) {
			findViewById(id).setOnClickListener(this);
		}
		HandlerThreadls.getInstance().regMsg(2, msgCallback);
		HandlerThreadls.getInstance().regMsg(8, msgCallback);
		HandlerThreadls.getInstance().regMsg(9, msgCallback);
		switchTab(0);
		queryMessageCount();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the new intent for later getIntent calls, then returns to the loan tab.
		setIntent(intent);
		switchTab(0);
	}

	/**
	 * 回到前台时（包括刚创建），借款页用998重新请求状态，并翻到其他界面设的currentPageChange页
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (currentTab == 0) {
			ThreadUtil.sendMessage(998, false);
		}
	}

	private void showLoanTab() {
		switchTab(0);
		ThreadUtil.sendMessage(998, false);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_LAYOUTS.length; i++) {
			// Clicks on the tab already shown are ignored.
			if (v.getId() == TAB_LAYOUTS[i] && i != currentTab) {
				if (i == 0) {
					showLoanTab();
				} else {
					switchTab(i);
				}
			}
		}
	}

	private void switchTab(int index) {
		// Highlight is redrawn even when the tab does not change.
		for (int i = 0; i < TABS.length; i++) {
			((ImageView) findViewById(TAB_ICONS[i])).setImageResource(i == index ? ICON_CHOOSE[i]
					: ICON_NORMAL[i]);
			((TextView) findViewById(TAB_TEXTS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.title_background : R.color.tab_normal_text));
		}
		// The child window is swapped only for a different tab; children are keyed by class simple
		// name.
		if (index != currentTab) {
			currentTab = index;
			Window window = getLocalActivityManager().startActivity(TABS[index].getSimpleName(),
					new Intent(this, TABS[index]));
			// The container holds only one child window at a time.
			mainLayout.removeAllViews();
			mainLayout.addView(window.getDecorView(), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (index == 1) {
			// 账单页重新加载账单
			ThreadUtil.sendMessage(10);
		} else if (index == 3) {
			// 设置页刷新姓名、产品和运营商状态
			ThreadUtil.sendMessage(1000);
		}
	}

	private void queryMessageCount() {
		new QdailyNetwork(this).messageCountMethod(new HttpResonseHandler(new HttpCallBack() {

			@Override
			public void onSuccess(BaseResponse res, String json) {
				// The red point shows only for a positive total; a failed query leaves it
				// unchanged.
				showRedPoint(((MessageCountResponse) res).total > 0);
			}

			@Override
			public void onFailure(int error, String message, BaseResponse errorResponse) {
			}

			@Override
			public void onLoadStart() {
			}

			@Override
			public void onFinish() {
			}
		}, new MessageCountResponse()));
	}

	private void showRedPoint(boolean show) {
		redPoint.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// 2: 消息页报告的红点状态；8: 回到借款页并重发998；9: 消息详情已读，重新查询未读数
	private Handler.Callback msgCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 回调在onDestroy时注销，关闭中的实例不再处理
			if (isFinishing()) {
				return false;
			}
			switch (msg.what) {
			case 2:
				// A null or non-Boolean obj hides the red point.
				showRedPoint(Boolean.TRUE.equals(msg.obj));
				break;
			case 8:
				showLoanTab();
				break;
			case 9:
				queryMessageCount();
				break;
			}
			// Returns false so other callbacks for the same what still run.
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistered before destroy so later messages no longer reach this instance.
		ThreadUtil.unRegMsg(msgCallback);
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键不交给页签，否则子页面finish会连带关闭主界面
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				long secondTime = System.currentTimeMillis();
				// A second back within 2 seconds sends 14 to exit; otherwise the toast shows and
				// the window restarts.
				if (secondTime - firstTime > 2000) {
					firstTime = secondTime;
					MyToast.getInstance(this).showToast("再按一次退出程序");
				} else {
					ThreadUtil.sendMessage(14);
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
