/*
 * Shows the user's loan bill, with summary figures and an instalment list, and offers a share
 * dialog that posts a promotion and reports the outcome to the server. onHttpAgain,
 * pull-to-refresh and message 10 all call getLendRepayRecordsMethod with this activity as
 * callback. onSuccess passes the AccountListModel to setData and caches it, and onFailure reuses
 * that cached copy when the network is down. setData fills the summary views and hands the items
 * to setBillData, which refills the billList that BillAdapter draws. loanPeriod, set in setData,
 * supplies each row's period count.
 */
package com.gartedor.lc.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.AccountBillResponse;
import com.gartedor.lc.http.protocol.AccountResponse;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.AccountListModel;
import com.gartedor.lc.model.BillItemModel;
import com.gartedor.lc.util.HandlerThreadls;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.AccountListView;
import com.gartedor.lc.view.AutoRunAnimtion;
import com.gartario.libs.view.MMAlert;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;
import com.share.SharePlatformFactory;
import com.share.platform.qq.QQ;
import com.share.platform.wx.WX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的 账单
 */
public class AccountActivity extends BaseActivity implements HttpCallBack{
	private TextView account_totalinstallments_money_tv;
	private TextView account_totalinstallments_tv;
	private TextView account_loan_tv;
	private Button mBtn_share;
	private AccountListView mLvBill;
	private TextView mTvAccountPayOver;
	private List<BillItemModel> billList;
	private BillAdapter  mAdapter;
	public AnimationDrawable drawable;
	private ImageView mLoadingIcon;
	/**
	 * True while a request sent by onHttpAgain is pending; onSuccess and onFailure clear it so a
	 * later refresh can send again.
	 */
	private boolean httpRequet = false;
	private PullToRefreshScrollView scrollview;
	private AutoRunAnimtion mARunAnimtion;
	/**
	 * Period count from the last model with a nonzero period; each list row shows its phase over
	 * this value.
	 */
	private int loanPeriod;
	
	private SharePlatformFactory shareFactory;
	private WX wx;
	private QQ qq;
	SimpleAdapter adapter;
	List<Map<String, Object>> list;
	/**
	 * Channel code from 1 to 4 picked in the share grid; the share response listener reads it when
	 * reporting, so it is set before each platform share call.
	 */
	private int mShareChannel;
	private Handler.Callback msgCallback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Message 10, registered in onCreate, requests the records directly and neither checks
			// nor sets the httpRequet guard that onHttpAgain uses.
			case 10:
				showLoading(true);
				getQdailyNetwork().getLendRepayRecordsMethod(new HttpResonseHandler(AccountActivity.this, new AccountBillResponse(AccountActivity.this)));
				break;
			}
			return false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		mLoadingIcon = (ImageView) findViewById(R.id.loanding_icon);
		mLoadingIcon.setBackgroundResource(R.anim.top_fresh); // 设置帧动画
		drawable = (AnimationDrawable) mLoadingIcon.getBackground();
		account_totalinstallments_money_tv = (TextView) findViewById(R.id.account_totalinstallments_money_tv);
		account_totalinstallments_tv = (TextView) findViewById(R.id.account_totalinstallments_tv);
		account_loan_tv = (TextView) findViewById(R.id.loan_acount_tv);
		mBtn_share = findView(R.id.btn_account_share);
		mBtn_share.setOnClickListener(this);
		mLvBill = findView(R.id.billLV);
		
		mARunAnimtion = new AutoRunAnimtion(account_loan_tv);
		mTvAccountPayOver = findView(R.id.accountPayOverTV);
		mTvAccountPayOver.setVisibility(View.GONE);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.refresh_layout);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull header is closed at once, and progress is then shown by the loading
				// icon that onHttpAgain turns on.
				scrollview.onRefreshComplete();
				onHttpAgain();
			}
		});
		
		// Registered here and unregistered in onDestroy, so the callback stops receiving message
		// 10 once the activity is gone.
		regMsg(10, msgCallback);
		// billList must exist before the adapter is attached, because BillAdapter.getCount reads
		// its size.
		billList = new ArrayList<>();		
		mAdapter = new BillAdapter();
		mLvBill.setFocusable(false);
		mLvBill.setAdapter(mAdapter);
		mLvBill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Bundle bun = new Bundle();
				// All three values come from the tapped row, so BillDetailsActivity opens for that
				// row's lendRepayRecordId.
				bun.putInt("isDelay", billList.get(position).isDelay);//是否逾期，1是逾期，0不逾期
				bun.putLong("lendRepayRecordId", billList.get(position).lendRepayRecordId);
				bun.putString("isRepayOver", billList.get(position).isRepayOver);//REPAID（已还）
				CommonUtils.xStartActivity(AccountActivity.this, BillDetailsActivity.class, bun);
			}
		});
	}
	
	/**
	 * 账单
	 * @param bList
	 */
	private void setBillData(ArrayList<BillItemModel> bList) {
		if (billList == null) {
			billList = new ArrayList<>();
		}
		billList.clear();
		if (bList != null) {
			billList.addAll(bList);
			// Only the first item decides the paid-off banner: if it is REPAID, BEFORE_REPAID or
			// OVER_DUE_REPAID the banner shows, otherwise it is hidden.
			if(billList.get(0).isRepayOver.equals("REPAID")
					|| billList.get(0).isRepayOver.equals("BEFORE_REPAID")
					|| billList.get(0).isRepayOver.equals("OVER_DUE_REPAID")){
				mTvAccountPayOver.setVisibility(View.VISIBLE);
			}else{
				mTvAccountPayOver.setVisibility(View.GONE);
			}
		}else{
			mTvAccountPayOver.setVisibility(View.GONE);
		}
		
		// The adapter reads billList directly, so the redraw after the refill picks up the new
		// rows.
		mAdapter.notifyDataSetInvalidated();
		// Returns the scroll view to the top so the refreshed summary and list are seen from the
		// start.
		scrollview.scrollTo(0, 0);
	}
	
	public void showLoading(boolean flag){
		if(flag){
			startAnimation(drawable);
			mLoadingIcon.setVisibility(View.VISIBLE);
		}else{
			stopAnimation(drawable);
			mLoadingIcon.setVisibility(View.GONE);
		}
	}
	
	protected void regMsg(int msg, Handler.Callback callback) {
		HandlerThreadls.getInstance().regMsg(msg, callback);
	}

	@Override
	protected void onDestroy() {
		ThreadUtil.unRegMsg(msgCallback);
		super.onDestroy();
	}

	@Override
	public void onHttpAgain() {
		// The loading icon is shown on every call, while the flag only stops a second request from
		// being sent.
		showLoading(true);
		if (!httpRequet) {
			httpRequet = true;
			getQdailyNetwork().getLendRepayRecordsMethod(new HttpResonseHandler(this, new AccountBillResponse(this)));
		}
	}

	@Override
	public void findView() {
		
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onFailure(int error, String message, BaseResponse errorResponse) {
		// Failures of any other response type are ignored here and are not passed to the base
		// class.
		if (errorResponse instanceof AccountResponse || errorResponse instanceof AccountBillResponse) {
			httpRequet = false;
			showLoading(false);
			AccountListModel account = MyApplication.getDataCache().get(AccountListModel.class);
			// The cached model is shown while the network is reported unavailable; otherwise the
			// base class handles the error.
			if (account != null && !LcUtils.isNetworkAvailable(mContext)) {
				setData(account);
			}else{
				super.onFailure(error, message, errorResponse);
			}
		}
	}

	@Override
	public void onSuccess(BaseResponse res, String json) {
		if (res instanceof AccountBillResponse) {
			showLoading(false);
			httpRequet =false;
			AccountBillResponse abr = (AccountBillResponse) res;
			AccountListModel model = abr.model;
			setData(model);
			// The model is saved after it is shown; onFailure reads this cached copy back when the
			// network is unavailable.
			MyApplication.getDataCache().save(model);						
		}
	}
	
	private void setData(AccountListModel model){
		// Each summary field is updated only for a positive or nonzero value, so a zero leaves the
		// previous text in place.
		if (model.getShouldPrincipal() > 0) {
			account_totalinstallments_money_tv.setText(LcUtils.getAccountMoney(model.getShouldPrincipal()) + "");
		}
		if (model.getPeriod() != 0) {
			account_totalinstallments_tv.setText(model.getPeriod() + "");
			loanPeriod = model.getPeriod();
		}
		if (model.getActualLoanAmount() > 0) {
			mARunAnimtion.setNum(model.getActualLoanAmount());
			mARunAnimtion.start();
		}
		// A null or empty item list clears billList, and setBillData(null) then hides the paid-off
		// banner.
		if (model.getItems() != null && model.getItems().size() > 0) {
			setBillData(model.getItems());
		}else{
			billList.clear();
			setBillData(null);
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onClick(View v) {
		if (SynchOnClick.doubleClick()) return;
		switch (v.getId()) {
		case R.id.btn_account_share:
			View view = getLayoutInflater().inflate(R.layout.share_alert_dialog, null);
			final Dialog shareDialog = MMAlert.showAlert(this, view);
			User u = UserManager.getInstance(mContext).getUser(AppData.getUserId());
			// The factory and its listener are built only on the first click and reused
			// afterwards, so the listener keeps the user looked up on that first click.
			if (shareFactory == null) {
				shareFactory = SharePlatformFactory.newInstace(this);
				shareFactory.setResponseListener(new SharePlatformFactory.ResponseListener() {
					
					@Override
					public void response(String message, int success, int type) {
						// 只有分享成功记为1，取消或失败记为2
						int isSuccess = 2;
						if (success == 1) {
							isSuccess = 1;
						}
						// The report carries the channel from the last grid tap and the 1 or 2
						// result, and the toast then shows the platform's message.
						getQdailyNetwork().submitShareDataMethod(new HttpResonseHandler(AccountActivity.this, new BaseResponse()), 
								mShareChannel, "众达信贷最高可贷50万！", "无抵押，无担保，费率低，放款快！大家都在用~值得信赖！", "http://inside.lender.example/lend-app-server/html/customer/index.html", u.getMobile(), u.getCustomerName(), isSuccess);
						showToast(message, isSuccess);
					}
				});
			}
			wx = shareFactory.getSharePlatform(WX.class);
			qq = shareFactory.getSharePlatform(QQ.class);
			// The sharetemp folder on external storage is passed to both QQ share calls.
			loc = Environment.getExternalStorageDirectory().toString()+"/sharetemp/";
			shareDialog.setCanceledOnTouchOutside(true);
			GridView gridView = (GridView) view.findViewById(R.id.shareGrid);
			
			//logo
			if (list == null) {
				list = new ArrayList<>();
			}
			// The four entries are added only once, and the adapter is built once; both are
			// attached to the newly inflated grid each time the dialog opens.
			if (list.size() <= 0) {
				list.add(new HashMap<String, Object>() {{put("shareIcon", R.drawable.social_wechat);put("shareName", "微信好友");}});
				list.add(new HashMap<String, Object>() {{put("shareIcon", R.drawable.social_friend);put("shareName", "朋友圈");}});
				list.add(new HashMap<String, Object>() {{put("shareIcon", R.drawable.social_qq);put("shareName", "QQ");}});
				list.add(new HashMap<String, Object>() {{put("shareIcon", R.drawable.social_qzone);put("shareName", "QQ空间");}});
			}
			if (adapter == null) {
				adapter = new SimpleAdapter(this, list, R.layout.share_item, new String[]{"shareIcon", "shareName"}, 
						new int[]{R.id.shareIcon,R.id.shareName});
			}
			gridView.setAdapter(adapter);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					// Grid positions 0 to 3 map to channels 1 to 4; the two WX entries differ only
					// in their last argument, 0 or 1.
					switch (position) {
					case 0:
						mShareChannel = 1;
                        wx.shareWeb("http://inside.lender.example/lend-app-server/html/customer/index.html", "众达信贷最高可贷50万！", "无抵押，无担保，费率低，放款快！大家都在用~值得信赖！", R.drawable.share_icon, 0);
						break;
					case 1:
						mShareChannel = 2;
                        wx.shareWeb("http://inside.lender.example/lend-app-server/html/customer/index.html", "众达信贷最高可贷50万！", "无抵押，无担保，费率低，放款快！大家都在用~值得信赖！", R.drawable.share_icon, 1);
						break;
					case 2:
						mShareChannel = 3;
                        qq.shareQQ("http://inside.lender.example/lend-app-server/html/customer/index.html", "众达信贷最高可贷50万！", "无抵押，无担保，费率低，放款快！大家都在用~值得信赖！", R.drawable.share_icon, loc, "众达金融");
						break;
					case 3:
						mShareChannel = 4;
                        qq.shareQZone("http://inside.lender.example/lend-app-server/html/customer/index.html", "众达信贷最高可贷50万！", "无抵押，无担保，费率低，放款快！大家都在用~值得信赖！", R.drawable.share_icon, loc, "众达金融");
						break;
					default:
						break;
					}
					// Any tap in the grid closes the dialog, including a position with no matching
					// case.
					shareDialog.dismiss();
				}
			});
			
			TextView cancelBt = (TextView) view.findViewById(R.id.cancel_tv);
			cancelBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.cancel();
				}
			});
			shareDialog.show();
			break;
		default:
			break;
		}
	}
	
    private void startAnimation(AnimationDrawable animation) {
        // The isRunning check keeps repeated showLoading(true) calls from restarting a running
        // animation.
        if (animation != null && !animation.isRunning())
            animation.run();
    }
	
    private void stopAnimation(AnimationDrawable animation) {
        if (animation != null && animation.isRunning())
            animation.stop();
    }

    /**
     * Gives the status column text for each BillAdapter row.
     */
    private String getBillStatus(String status) {
        // Early (BEFORE_REPAID) and overdue (OVER_DUE_REPAID) repayments show as repaid, as the
        // row colours and the paid-off banner treat them; any other status it does not know shows
        // as unrepaid. A null status would throw.
        return  status.equals("OVER_DUE") ? "逾期" :
                status.equals("REPAID") || status.equals("BEFORE_REPAID")
                        || status.equals("OVER_DUE_REPAID") ? "已偿还" :
                status.equals("UNREPAID") ? "未偿还" :
                "未偿还";
    }
    
    /**
     * Works from billList as it is at draw time, so callers change that list and then notify the
     * adapter instead of passing data in.
     */
    private class BillAdapter extends BaseAdapter{
    	LayoutInflater  lf = LayoutInflater.from(AccountActivity.this);
		@Override
		public int getCount() {
			return billList.size();
		}

		@Override
		public Object getItem(int position) {
			return billList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder ;
			// A new row view is inflated only when none is recycled; a recycled row keeps its
			// Holder in the tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = lf.inflate(R.layout.item_bill_listview, null);
				holder = new Holder();
				holder.isDelayTextView = (TextView) convertView.findViewById(R.id.delayTV);// 逾期
				holder.dataTextView = (TextView) convertView.findViewById(R.id.dataTV);// 还款日
				holder.countTextView = (TextView) convertView.findViewById(R.id.countTV);// 期数
				holder.moneyTextView = (TextView) convertView.findViewById(R.id.moneyTV);// 还款金额
				holder.statusTextView = (TextView) convertView.findViewById(R.id.statusTV);// 还款状态
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			BillItemModel op = billList.get(position);
			
			// Only isDelay equal to 1 shows the overdue badge; INVISIBLE keeps the badge's space
			// in the row.
			if(op.isDelay==1){//逾期
				holder.isDelayTextView.setVisibility(View.VISIBLE);
			}else{
				holder.isDelayTextView.setVisibility(View.INVISIBLE);
			}
			holder.dataTextView.setText(op.dueDate+"");//日期
			// For example, phase 3 with loanPeriod 12 shows "3/12".
			holder.countTextView.setText(op.phase+"/"+loanPeriod);//期数
			holder.moneyTextView.setText(LcUtils.getAccountMoney(op.amount)+"");//金额
			holder.statusTextView.setText(getBillStatus(op.status));//状态
			
			// UNREPAID gets a blue status and OVER_DUE a red one; every other status, repaid or
			// unknown, gets the repaid colours.
			if(op.status.equals("UNREPAID")){//UNREPAID(未偿还)
				holder.dataTextView.setTextColor(getResources().getColor(R.color.text_defoutcolor));
				holder.moneyTextView.setTextColor(getResources().getColor(R.color.text_defoutcolor));
				holder.statusTextView.setTextColor(getResources().getColor(R.color.BLUE_L));
			}
			else if(op.status.equals("OVER_DUE")){//逾期
				holder.dataTextView.setTextColor(getResources().getColor(R.color.text_defoutcolor));
				holder.moneyTextView.setTextColor(getResources().getColor(R.color.text_defoutcolor));
				holder.statusTextView.setTextColor(getResources().getColor(R.color.RED_L));
			}else {
				holder.dataTextView.setTextColor(getResources().getColor(R.color.bill_repaid));
				holder.moneyTextView.setTextColor(getResources().getColor(R.color.bill_repaid));
				holder.statusTextView.setTextColor(getResources().getColor(R.color.tv_defoutcolor_gray));
			}
			return convertView;
		}

		class Holder {
			TextView isDelayTextView;
			TextView dataTextView;
			TextView countTextView;
			TextView moneyTextView;
			TextView statusTextView;
		}
	}
    
    /**
     * Stays empty until the share dialog is first opened, which sets it to the share folder path.
     */
    private String loc = "";
}
