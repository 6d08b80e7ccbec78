/*
 * Shows a loan's operation items as a pull-to-refresh grid whose adapter always reads groupList.
 * Data arrives either through setList or through a pull: a refresh sends a status request, and
 * onSuccess stores a non-empty result in list and the data cache, then posts message 998 rather
 * than redrawing directly. refrashGridView rebuilds groupList from list through the shared
 * LoanOpHelper and notifies the adapter. A tap either opens H5MessageActivity with a status
 * message or opens the item's own activity class, and type 101 cells are blank placeholders that
 * ignore taps.
 */
package com.gartedor.lc.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.H5MessageActivity;
import com.gartedor.lc.activity.LoanNextTabActivity;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.DetailStatusRequestPro;
import com.gartedor.lc.model.LoanOpHelper;
import com.gartedor.lc.model.LoanOperation;
import com.gartedor.lc.model.LoanOperationCollection;
import com.gartario.libs.xutil.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class LoanNextFragment extends BaseMainGridFragment implements
		HttpCallBack {
	private PullToRefreshGridView pullGridView;
	private OperationItemAdapter adapter;
	private List<LoanOperation> list = new ArrayList<LoanOperation>();
	private LoanNextTabActivity mActivity;
	private List<LoanOperation> groupList = new ArrayList<LoanOperation>();
	private LoanOpHelper opHelper = new LoanOpHelper();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a LoanNextTabActivity or this cast throws ClassCastException.
		mActivity = (LoanNextTabActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pullGridView = (PullToRefreshGridView) inflater.inflate(
				R.layout.activity_loan_next, null);
		findView();
		return pullGridView;
	}

	@Override
	public void findView() {
		// The adapter is assigned inline here; refrashGridView checks it for null because setList
		// can arrive before the view exists.
		pullGridView.setAdapter(adapter = new OperationItemAdapter());
		pullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position past the end gives a null op, and the bounds check below then skips
				// the call, e.g. with 6 items position 6 fails 6 <= 5.
				LoanOperation op = position < groupList.size() ? groupList.get(position) : null;

				// 101 为占位的空白格子，不响应点击
				if (op == null || op.getDetailType() != 101L) {
					if (position <= groupList.size() - 1) {
						LoanNextFragment.this.onItemClick(groupList
								.get(position));
					}
				}
			}
		});
		pullGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						getLoanInfoStatus();
					}
				});
	}

	public void onItemClick(LoanOperation op) {
		long type = op.getDetailType();
		int status = op.getDetailStatus();
		Class clazz = op.getClazz();
		// Only types 1, 2, 3, 4 and 20 can be diverted to the message page; every other type opens
		// its activity directly.
		if (type == 2L || type == 20L
				|| type == 4L || type == 1L
				|| type == 3L) {
			// Status 1 always opens the activity. Types 2 and 20 reach the message page only with
			// status 8, while types 1, 3 and 4 reach it with any other status; e.g. type 2 with
			// status 3 opens the activity, type 4 with status 3 shows the message.
			if (status != 1
					&& ((type != 2L && type != 20L) || status == 8)) {
				// The return value is unused; the call comes before opHelper.loanh5Message is
				// read, as in setStatus where it precedes the reads of the status fields.
				opHelper.getStatusText(status);
				Intent intent = new Intent(mActivity, H5MessageActivity.class);
				intent.putExtra("message", "您的"
						+ op.getDetailTypeName() + opHelper.loanh5Message);
				intent.putExtra("status", status);
				intent.putExtra("title",
						op.getDetailTypeName());
				startActivity(intent);
			} else {
				goToActivity(clazz);
			}
		} else {
			goToActivity(clazz);
		}
	}

	private void goToActivity(Class clazz) {
		Intent intent = new Intent(mActivity, clazz);
		intent.putExtra("fresh", false);
		startActivity(intent);
	}

	private void refrashGridView() {
		// groupList is replaced, not edited; since the adapter reads the field on every call, the
		// notify below picks up the new list.
		groupList = opHelper.initListTab1(list);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * getStatusText must run first, because the text, background and colour are then read from
	 * fields of the shared opHelper.
	 */
	private void setStatus(int status, TextView textView) {
		opHelper.getStatusText(status);
		textView.setText(opHelper.statusText);
		textView.setBackgroundResource(opHelper.statusBackGround);
		textView.setTextColor(getResources().getColor(opHelper.statuscolor));
	}

	/** 获取用户借款所有信息状态 */
	private void getLoanInfoStatus() {
		// This fragment receives the callbacks; the request is keyed by the current
		// AppData.appLendRequestId.
		mActivity.getQdailyNetwork().getDetailsStatusMethod(
				new HttpResonseHandler(this,
						new DetailStatusRequestPro()),
				AppData.appLendRequestId.get());
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onSuccess(BaseResponse res, String json) {
		// State changes only when the response carries at least one item; an empty or missing
		// result keeps the old list and cache, but the refresh spinner is stopped either way.
		if (res instanceof DetailStatusRequestPro) {
			DetailStatusRequestPro pro = (DetailStatusRequestPro) res;
			if (pro.op != null && pro.op.getItems() != null
					&& pro.op.getItems().size() > 0) {
				collection = pro.op;
				MyApplication.getDataCache().save(collection);
				list = pro.op.getItems();
				ThreadUtil.sendMessage(998, true);
			}
		}
		pullGridView.onRefreshComplete();
	}

	@Override
	public void onFailure(int errorNo, String strMsg, BaseResponse errorRespond) {
		pullGridView.onRefreshComplete();
		// Besides stopping the spinner, the failure is passed to the host activity for handling.
		mActivity.onFailure(errorNo, strMsg, errorRespond);
	}

	@Override
	public void onFinish() {
	}

	/**
	 * Holds the last non-empty response, which is also saved in the data cache.
	 */
	private LoanOperationCollection collection;

	@Override
	public void setList(List<LoanOperation> list) {
		// A null list is ignored, so the grid keeps what it shows.
		if (list != null) {
			this.list = list;
			refrashGridView();
		}
	}

	private class OperationItemAdapter extends BaseAdapter {
		LayoutInflater lf = LayoutInflater.from(mActivity);

		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A Holder is built once per inflated view and kept in its tag, so recycled views skip
			// the findViewById calls.
			if (convertView == null) {
				convertView = lf.inflate(R.layout.operaton_item, null);
				Holder holder = new Holder();
				holder.operatoin_item_rootlayout = (RelativeLayout) convertView
						.findViewById(R.id.operatoin_item_rootlayout);
				holder.iconImageView = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.statueTextView = (TextView) convertView
						.findViewById(R.id.statue);
				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.title);

				holder.unMustIcon = (TextView) convertView
						.findViewById(R.id.unMustIconright);
				holder.unMustIconLeft = (TextView) convertView
						.findViewById(R.id.unMustIconLeft);
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();
			LoanOperation op = groupList.get(position);
			// Placeholder cells hide every child, so the other branch must set all of them visible
			// again when a recycled view shows a real item.
			if (op.getDetailType() == 101L) {
				holder.operatoin_item_rootlayout
						.setBackgroundResource(R.drawable.item_border);

				holder.iconImageView.setVisibility(View.GONE);
				holder.titleTextView.setVisibility(View.GONE);
				holder.statueTextView.setVisibility(View.GONE);
				holder.unMustIcon.setVisibility(View.GONE);
				holder.unMustIconLeft.setVisibility(View.GONE);
			} else {
				holder.operatoin_item_rootlayout.setBackgroundResource(R.color.WHITE);
				holder.iconImageView.setImageResource(op.getIconId());
				holder.titleTextView.setText(op.getDetailTypeName());

				holder.iconImageView.setVisibility(View.VISIBLE);
				holder.titleTextView.setVisibility(View.VISIBLE);
				holder.statueTextView.setVisibility(View.VISIBLE);

				// && binds tighter than ||, so this reads as (type 2 and status 8) or (type 20 and
				// status 8), the same case the click handler sends to the message page.
				if ((op.getDetailType() == 2L
						&& op.getDetailStatus() == 8 || op.getDetailType() == 20L
						&& op.getDetailStatus() == 8)) {
					holder.statueTextView
							.setBackgroundResource(R.drawable.loan_statue_blue_bank_shap);
					holder.statueTextView.setTextColor(getResources().getColor(
							R.color.blueColor));
					holder.statueTextView.setText("线下提交");
				} else {
					setStatus(op.getDetailStatus(), holder.statueTextView);
				}
				// isRequired 2 shows the right badge; INVISIBLE keeps its space in the layout.
				holder.unMustIcon.setVisibility(op.getIsRequired() == 2 ? View.VISIBLE
						: View.INVISIBLE);

				// Sets the left badge text, e.g. type 13 gives "提额度" and type 19 gives "可降费".
				if (op.getDetailType() == 3L
						|| op.getDetailType() == 13L) {
					holder.unMustIconLeft.setText("提额度");
				} else if (op.getDetailType() == 4L) {
					holder.unMustIconLeft.setText("助批核");
				} else if(op.getDetailType() == 19L){
					holder.unMustIconLeft.setText("可降费");
					
				} else {
					holder.unMustIconLeft.setText("");
				}
				// Type 15 never shows the left badge even when optional; other types get no label
				// text, so a recycled view does not keep another item's.
				if (op.getIsRequired() == 2 && op.getDetailType()!=15L) {
					holder.unMustIconLeft.setVisibility(View.VISIBLE);
				} else {
					holder.unMustIconLeft.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

		class Holder {
			ImageView iconImageView;
			TextView statueTextView;
			TextView titleTextView;
			TextView unMustIcon;
			TextView unMustIconLeft;
			RelativeLayout operatoin_item_rootlayout;
		}
	}
}
