/*
 * Shows one repayment bill of a loan, identified by a record id and a repayment-state string taken
 * from the intent extras. init sends the detail request, and onSuccess binds the response to the
 * views and stores it through RecordDetailManager. When a detail request fails, onFailure falls
 * back to the stored record, or shows the no-network view if none is stored. The same class is the
 * callback for the delayed-repayment request sent from the submit button; a successful reply to
 * that request closes the page. Pull-to-refresh and onHttpAgain repeat the detail request, guarded
 * by httpRequet.
 */
package com.gartedor.lc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.db.recorddetail;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.AccountBillDetailsResponse;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.manager.RecordDetailManager;
import com.gartedor.lc.util.LcUtils;

/**
 * 账单详情
 */
public class BillDetailsActivity extends BaseActivity implements HttpCallBack {
	// 应还款日
	private TextView mTvDataBill;
	// 期次
	private TextView mTvCountBill;
	// 状态
	private TextView mTvStatusBill;
	// 本月应还金额
	private TextView mTvMoneyPayMounthBill;
	// 本期应还金额
	private TextView mTvMoneyShouldBill;
	/**
	 * Label above the current-period amount; bindData rewrites it for repaid bills so it matches
	 * whichever amount is shown below it.
	 */
	private TextView mTvHintMoneyShouldBill;
	// 说明
	private TextView mTvDetailsBill;
	// 提交申请
	private Button mBtnDelay;
	// 逾期天数
	private TextView mTvDelayFate;
	private TextView mTvInterest;
	private TextView mTvDedit;
	// 逾期布局
	private LinearLayout mLlLateLayout;
	// 实际还款日期
	private TextView mTvFactRepaymentData;
	// 下线
	private View mLine;
	/**
	 * Repayment state read from the "isRepayOver" extra; it is sent with every detail request and,
	 * for REPAID bills, decides whether the repaid mark is visible.
	 */
	private String mIsRepayOver;
	private LinearLayout mLlFactRepaymentData;
	// 还款标记
	private TextView mTvBefourPeyMark;
	// 设置常量
	private final String OVER_DUE = "OVER_DUE";
	private final String REPAID = "REPAID";
	private final String UNREPAID = "UNREPAID";
	// 编号
	private Long mLendRepayRecordId;
	private RecordDetailManager detailManager;

	/**
	 * Kept INVISIBLE until bindData runs, so the layout is not shown empty before any data
	 * arrives.
	 */
	private PullToRefreshScrollView scrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_details);

		// Manager used by saveDetail to store each loaded bill and by onFailure to read it back.
		detailManager = RecordDetailManager.getInstance(mContext);
		bindView();
	}

	private void bindView() {

		mTvDataBill = findView(R.id.billDataTV);
		mTvCountBill = findView(R.id.payMoneyCountTV);
		mTvStatusBill = findView(R.id.payMoneyStatusTV);
		mTvMoneyPayMounthBill = findView(R.id.mounthPayMoneyTV);
		mTvMoneyShouldBill = findView(R.id.thisMounthPayMoneyTV);
		mTvHintMoneyShouldBill = findView(R.id.thisHintMounthPayMoneyTV);
		mTvDetailsBill = findView(R.id.explainTv);

		mBtnDelay = findView(R.id.btn_submit);
		// The activity itself handles the click in onClick.
		mBtnDelay.setOnClickListener(this);

		mTvDelayFate = findView(R.id.delayFateTv);
		mTvInterest = findView(R.id.interestTv);
		mTvDedit = findView(R.id.deditTv);
		// 添加条件控制线的显示
		mLlFactRepaymentData = findView(R.id.factRepaymentDataLL);
		// 实际还款日期
		mTvFactRepaymentData = findView(R.id.factRepaymentDataTv);
		mLlLateLayout = findView(R.id.lateLayout);
		mLine = findView(R.id.bottomLineV);
		// 还款标记
		mTvBefourPeyMark = findView(R.id.peyBefour);

		scrollview = (PullToRefreshScrollView) findViewById(R.id.refresh_layout);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The pull indicator is closed at once; the progress dialog shown by onHttpAgain
				// shows the loading state instead.
				scrollview.onRefreshComplete();
				onHttpAgain();
			}
		});
		scrollview.setVisibility(View.INVISIBLE);
		
		init(getIntent().getExtras());
	}

	/**
	 * A request is sent only when the id is above 0 and the state string is non-empty; otherwise
	 * the no-network view is shown and the scroll view stays hidden. For example, an extra id of 0
	 * sends no request.
	 */
	private void init(Bundle extras) {
		if (extras == null) {
			baseNoNetWorkVISIBLE();
			return;
		}
		if (extras.containsKey("lendRepayRecordId")) {
			// The default of 0 leaves the id at 0 when it cannot be read as a long, and the check
			// below then rejects it.
			mLendRepayRecordId = extras.getLong("lendRepayRecordId", 0);
		}
		if (extras.containsKey("isRepayOver")) {
			mIsRepayOver = extras.getString("isRepayOver", "");
		}
		if (mLendRepayRecordId != null && mLendRepayRecordId > 0) {
			if (!TextUtils.isEmpty(mIsRepayOver)) {
				showProgress();
				getQdailyNetwork().getLendRepayRecordDetailMethod(
						new HttpResonseHandler(this,
								new AccountBillDetailsResponse()),
						mLendRepayRecordId, mIsRepayOver);
			} else {
				baseNoNetWorkVISIBLE();
			}
		} else {
			baseNoNetWorkVISIBLE();
		}
	}

	/**
	 * Fills every field and then picks visible sections by status. UNREPAID hides the late and
	 * actual-date sections and shows the delay button only when isApplyDelay is 1. OVER_DUE shows
	 * the late section. REPAID chooses by repaidType. Any other status keeps the layout's
	 * visibility.
	 */
	private void bindData(Double monthRepay, String dueDate,
			String refundPeriods, String status, Integer overdueDays,
			Double shouldOverdueFee, Double shouldPenaltyFee,
			String repaidTime, Double earlyRepayAmount, Double amount,
			Long lendRepayRecordId, Integer isApplyDelay,
			String repaidType) {

		scrollview.setVisibility(View.VISIBLE);
		
		mTvDataBill.setText(dueDate);
		mTvCountBill.setText(refundPeriods);
		mTvStatusBill.setText(getStatus(status));
		mTvMoneyPayMounthBill.setText(LcUtils.getAccountMoney(monthRepay));
		mTvMoneyShouldBill.setText(LcUtils.getAccountMoney(amount));
		// String concatenation turns the Integer day count into text.
		mTvDelayFate.setText(overdueDays + "");
		mTvInterest.setText(LcUtils.getAccountMoney(shouldOverdueFee));
		mTvDedit.setText(LcUtils.getAccountMoney(shouldPenaltyFee));
		// Fixed explanation text; its visibility is decided by the status branches below.
		mTvDetailsBill.setText("说明：每12期内最多有4次机会享有逾期2天内还款免当月违约金与罚息");
		// 实际还款日期（年月日），如果日期为"",则显示"-"
		if (!TextUtils.isEmpty(repaidTime)) {
			mTvFactRepaymentData.setText(repaidTime);
		} else {
			mTvFactRepaymentData.setText("-");
		}

		// 添加条件控制下线的显示
		if (status.equals(UNREPAID)) {
			mLlLateLayout.setVisibility(View.GONE);
			mLlFactRepaymentData.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
			mTvDetailsBill.setVisibility(View.VISIBLE);
			if (isApplyDelay == 1) {
				mBtnDelay.setText("申请延期还款");
				mBtnDelay.setEnabled(true);
			} else {
				mTvDetailsBill.setVisibility(View.GONE);
				mBtnDelay.setVisibility(View.GONE);

			}

		} else if (status.equals(OVER_DUE)) {
			mLlLateLayout.setVisibility(View.VISIBLE);
			mTvDetailsBill.setVisibility(View.GONE);
			mBtnDelay.setVisibility(View.GONE);
			mLlFactRepaymentData.setVisibility(View.GONE);
			mLine.setVisibility(View.VISIBLE);
		} else if (status.equals(REPAID)) {

			// A bill repaid late shows the late section, and its status text is replaced by the
			// overdue label even though the status is REPAID.
			if (repaidType.equals("OVER_DUE_REPAY")) {// 逾期还款
				mLlLateLayout.setVisibility(View.VISIBLE);
				mTvDetailsBill.setVisibility(View.GONE);
				mBtnDelay.setVisibility(View.GONE);
				mTvHintMoneyShouldBill.setText("本期应还金额（元）");
				mTvMoneyShouldBill
						.setText(LcUtils.getAccountMoney(monthRepay));
				mLlFactRepaymentData.setVisibility(View.VISIBLE);
				mLine.setVisibility(View.VISIBLE);
				mTvStatusBill.setText(getStatus(OVER_DUE));

			} else if (repaidType.equals("IN_REPAY")) {// 提前还款
				mLlLateLayout.setVisibility(View.GONE);
				mLlFactRepaymentData.setVisibility(View.VISIBLE);
				mLine.setVisibility(View.VISIBLE);
				mTvDetailsBill.setVisibility(View.GONE);
				mBtnDelay.setVisibility(View.GONE);
				// Early repayment shows earlyRepayAmount under its own label instead of the period
				// amount.
				mTvHintMoneyShouldBill.setText("提前还款应还金额（元）");
				mTvMoneyShouldBill.setText(LcUtils
						.getAccountMoney(earlyRepayAmount));

			} else if (repaidType.equals("COMMON_REPAY")) {// 正常还款
				mLlLateLayout.setVisibility(View.GONE);
				mLlFactRepaymentData.setVisibility(View.VISIBLE);
				mLine.setVisibility(View.VISIBLE);
				mTvDetailsBill.setVisibility(View.GONE);
				mBtnDelay.setVisibility(View.GONE);
				mTvHintMoneyShouldBill.setText("本期应还金额（元）");
				mTvMoneyShouldBill
						.setText(LcUtils.getAccountMoney(monthRepay));
			}

			// Any one of these three state strings shows the repaid mark.
			if (mIsRepayOver.equals("REPAID")
					|| mIsRepayOver.equals("BEFORE_REPAID")
					|| mIsRepayOver.equals("OVER_DUE_REPAID")) {
				mTvBefourPeyMark.setVisibility(View.VISIBLE);
			} else {
				mTvBefourPeyMark.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds the views first and then stores the same response, so a later failed request can show
	 * it offline.
	 */
	private void bindDataSave(AccountBillDetailsResponse db) {
		// 绑定数据到组件
		bindData(db.monthRepay, db.dueDate, db.refundPeriods, db.status,
				db.overdueDays, db.shouldOverdueFee, db.shouldPenaltyFee,
				db.repaidTime, db.earlyRepayAmount, db.amount,
				db.lendRepayRecordId, db.isApplyDelay, db.repaidType);
		// 保存数据到数据库
		saveDetail(db);
	}

	/**
	 * The stored row is keyed by the id from the extras, not the id in the response. The Integer
	 * counts are widened to Long for the entity, and onFailure narrows them back with intValue.
	 */
	private void saveDetail(AccountBillDetailsResponse db) {
		recorddetail detail = new recorddetail(mLendRepayRecordId,
				db.monthRepay, Long.valueOf((Integer.valueOf(db.overdueDays))),
				db.shouldOverdueFee, db.shouldPenaltyFee, db.repaidTime,
				db.earlyRepayAmount, db.dueDate, db.refundPeriods, db.status,
				db.amount, Long.valueOf(Integer.valueOf(db.isApplyDelay)),
				db.repaidType);
		// 保存到本地数据库
		detailManager.insertContact(detail);
	}

	/**
	 * An unknown code gets the same text as UNREPAID.
	 */
	private String getStatus(String status) {
		if (status.equals(OVER_DUE)) {
			return "逾期";
		} else if (status.equals(REPAID)) {
			return "已偿还";
		} else if (status.equals(UNREPAID)) {
			return "未偿还";
		}
		return "未偿还";

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			// 点击提交申请按钮，调用本接口，请求服务器网络连接
			showProgress();
			// The delay application sends the current loan request id from AppData together with
			// this bill's record id.
			getQdailyNetwork().applyDeferredReparmentMethod(
					new HttpResonseHandler(this, new BaseResponse()),
					AppData.appLendRequestId.get(), mLendRepayRecordId);
		}
		// super.onClick runs for every click, including the submit click.
		super.onClick(v);
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onLoadStart() {

	}
	/**
	 * Set to true in onHttpAgain and cleared by either callback, so a repeated pull does not start
	 * a second detail request.
	 */
	private boolean httpRequet = false;
	@Override
	public void onSuccess(BaseResponse res, String JSON) {

		// 网络访问请求标记为false
		httpRequet = false;
		closeProgress();

		// 这里是账单详情显示
		// instanceof运算符来判断一个对象是否为一个类的实例
		if (res instanceof AccountBillDetailsResponse) {
			AccountBillDetailsResponse db = (AccountBillDetailsResponse) res;
			// 绑定数据到组件，并且保存到数据库
			bindDataSave(db);
		} else {
			// 申请提交成功
			if (res.msgCode == 1) {
				// 延期还款提交成功
				showToast("您已成功申请延期还款", 0);
				// 关闭当前的页面
				finish();
			}
		}

	}

	@Override
	public void onFailure(int error, String msg, BaseResponse errorResponse) {

		// 网络访问请求标记为false
		httpRequet = false;
		closeProgress();

		// The response type tells the two requests apart: a failed detail request falls back to
		// the cache, and any other failure is the delay application.
		if (errorResponse instanceof AccountBillDetailsResponse) {
			recorddetail recordDetail = detailManager
					.getRecorddetail(mLendRepayRecordId);
			// 网络问题,从数据拿出
			if (recordDetail != null) {
				// The cached Long values are narrowed with intValue to fit bindData's Integer
				// parameters.
				bindData(recordDetail.getMonthRepay(),
						recordDetail.getDueDate(),
						recordDetail.getRefundPeriods(),
						recordDetail.getStatus(), recordDetail.getOverdueDays()
								.intValue(), recordDetail
								.getShouldOverdueFee(), recordDetail
								.getShouldPenaltyFee(), recordDetail
								.getRepaidTime(), recordDetail
								.getEarlyRepayAmount(), recordDetail
								.getAmount(), recordDetail
								.getLendRepayRecordId(), recordDetail
								.getIsApplyDelay().intValue(), recordDetail
								.getRepaidType());

			} else {
				baseNoNetWorkVISIBLE();
			}

		} else {
			showToast("您申请的延期还款提交失败，请重新申请", 1);
		}

	}

	@Override
	public void onHttpAgain() {
		//加载网络数据，防多次重复请求
		if(!httpRequet && !TextUtils.isEmpty(mIsRepayOver)){
			httpRequet = true;
			//显示加载窗口
			showProgress();
			//再次加载网络链接数据
			getQdailyNetwork().getLendRepayRecordDetailMethod(
					new HttpResonseHandler(this,
							new AccountBillDetailsResponse()),
					mLendRepayRecordId, mIsRepayOver);
		}
		
	}
}
