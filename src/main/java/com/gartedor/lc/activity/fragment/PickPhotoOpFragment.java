/*
 * Shows the loan's operation items as a pull-to-refresh grid of cells, each with an icon, title,
 * status badge and optional tags. Items arrive through setList, which rebuilds groupList from list
 * via LoanOpHelper and refreshes the adapter. Pulling the grid asks the host activity's network
 * object for the detail status of the lend request. On success the fragment keeps the returned
 * items, caches them and posts message 998. Tapping a cell other than type 101 starts the activity
 * class carried by that item.
 */
package com.gartedor.lc.activity.fragment;

import android.app.Activity;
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
import com.gartedor.lc.activity.LoanNextTabActivity;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.DetailStatusRequestPro;
import com.gartedor.lc.model.LoanOpHelper;
import com.gartedor.lc.model.LoanOperation;
import com.gartedor.lc.model.LoanOperationCollection;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class PickPhotoOpFragment extends BaseMainGridFragment implements HttpCallBack{

	/**
	 * Set in onAttach, so the host must be a LoanNextTabActivity or the cast throws; it supplies
	 * the network object, the start context for item clicks and the failure handler.
	 */
	private LoanNextTabActivity mActivity;
	private PullToRefreshGridView gridView;
	private OperationItemAdapter adapter;
	/**
	 * Raw items from setList or from the last non-empty refresh; groupList is derived from them by
	 * opHelper.initListTab2 and is what both the adapter and the click handler index.
	 */
	private List<LoanOperation> list = new ArrayList<LoanOperation>();
	private List<LoanOperation> groupList = new ArrayList<LoanOperation>();
	/**
	 * One helper for all rows: setStatus writes its status fields and reads them back for each
	 * cell.
	 */
	private LoanOpHelper opHelper=new LoanOpHelper();
	/**
	 * Last non-empty response collection, also saved to the app data cache.
	 */
	private LoanOperationCollection collection;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity= (LoanNextTabActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is the pull-to-refresh grid itself, so findView can wire it before the
		// view is returned.
		gridView=(PullToRefreshGridView) inflater.inflate(R.layout.activity_pick_photo, null);
		findView();
		return gridView;
	}
	
	@Override
	public void findView() {
		// The adapter only exists from here on, so a setList call before onCreateView leaves
		// adapter and gridView null, which refrashGridView checks.
		gridView.setAdapter(adapter=new OperationItemAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes groupList, the same list the adapter draws, so clicks and cells
				// stay aligned.
				LoanOperation op = groupList.get(position);
				// detail type 101 is the placeholder "plus" cell and opens nothing
				if( op.getDetailType()!=101L){
					Bundle bundle = new Bundle();
					bundle.putLong("detailType", op.getDetailType());
					bundle.putInt("detailStatus", op.getDetailStatus());
					// The target activity comes from the item, and the bundle passes on its detail
					// type and status.
					CommonUtils.xStartActivity(mActivity, op.getClazz(), bundle);
				}
			}
		});
		
		// 刷新
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<GridView> refreshView) {

				// Ending the refresh animation is left to onSuccess and onFailure.
				refrashStatus();

			}
		});
	}
	
	/**
	 * getStatusText fills the helper's statusText, statusBackGround and statuscolor fields, so it
	 * must run before the three reads below that use them.
	 */
	private void setStatus( int status ,final TextView textView ){
		opHelper.getStatusText(status);
		textView.setText(opHelper.statusText);
		textView.setBackgroundResource(opHelper.statusBackGround);
		textView.setTextColor(getResources().getColor(opHelper.statuscolor));
	}
	

	/**
	 * 刷新进度状态
	 */
	private void refrashStatus() {

		// Uses the lend request id held in AppData, -1 when none has been stored yet.
		mActivity.getQdailyNetwork().getDetailsStatusMethod(
				new HttpResonseHandler(this,
						new DetailStatusRequestPro()),
				AppData.appLendRequestId.get());
	}

	@Override
	public void onLoadStart() {
		
	}

	@Override
	public void onSuccess(BaseResponse res, String rawJsonData) {
		// Only a detail-status response is handled; any other response type just ends the refresh.
		if (res instanceof DetailStatusRequestPro) {
            
            DetailStatusRequestPro pro = (DetailStatusRequestPro) res;
			
			// A missing or empty item list leaves list, collection and the cache unchanged.
			if (pro.op != null && pro.op.getItems() != null
					&& pro.op.getItems().size() > 0) {

				collection = pro.op;
				MyApplication.getDataCache().save(collection);
				// Only list is replaced here; groupList is rebuilt solely in refrashGridView via
				// setList, so the cells keep their old content until setList runs.
				list = pro.op.getItems();

				ThreadUtil.sendMessage(998, true);

			}
		}
        
		// Runs for every success, including ignored or empty responses, so the refresh spinner
		// always stops.
		gridView.onRefreshComplete();
	}

	@Override
	public void onFailure(int errorno, String errorString,
			BaseResponse errorResponse) {
		
		// The spinner is stopped before the error is passed to the host activity.
		gridView.onRefreshComplete();
		mActivity.onFailure(errorno, errorString, errorResponse);
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void setList(List<LoanOperation> list) {
		// A null list keeps the previous list and skips the grid rebuild.
		if (list != null) {
            this.list = list;
            
		}else{
			return;
		}
        
        refrashGridView();
	}
	
	private void refrashGridView(){
		// groupList is rebuilt from the whole list on each call.
		groupList = opHelper.initListTab2(list);

		// 更新界面
		if (adapter != null) {
        	adapter.notifyDataSetChanged();
        }
        if(gridView != null){
        	gridView.requestLayout();
        }
	}
	
	private class OperationItemAdapter extends BaseAdapter {
		
		/**
		 * Built when the adapter is created in findView, which runs after onAttach has set
		 * mActivity.
		 */
		LayoutInflater  layoutInflater=LayoutInflater.from(mActivity);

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
			// Every item id is 0; the click handler relies on position, not id.
			return 0;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The Holder is created once per inflated view and stored as its tag, so recycled
			// views skip the findViewById lookups.
			if(convertView==null){
				convertView =layoutInflater.inflate(
						R.layout.operaton_item, null);
				Holder holder = new Holder();
				holder.operatoin_item_rootlayout=(RelativeLayout) convertView.findViewById(R.id.operatoin_item_rootlayout);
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
			
			// The plus cell reuses recycled views, so every child must be hidden explicitly here.
			// The else branch re-shows them and restores the white background. The two tag views
			// are always set to a visibility and text in the else branch, so recycled rows never
			// carry over stale tags.
			if( op.getDetailType()==101L){
				holder.operatoin_item_rootlayout.setBackgroundResource(R.drawable.item_border);
				holder.iconImageView.setVisibility(View.GONE);
				holder.titleTextView.setVisibility(View.GONE);
				holder.statueTextView.setVisibility(View.GONE);
				holder.unMustIcon.setVisibility(View.GONE);
				holder.unMustIconLeft.setVisibility(View.GONE);
				
			}else {
				holder.operatoin_item_rootlayout.setBackgroundResource(R.color.WHITE);
				holder.iconImageView.setVisibility(View.VISIBLE);
				holder.titleTextView.setVisibility(View.VISIBLE);
				holder.statueTextView.setVisibility(View.VISIBLE);
				holder.iconImageView.setImageResource(op.getIconId());

				holder.titleTextView.setText(op.getDetailTypeName());
				setStatus(op.getDetailStatus(), holder.statueTextView);

				// A value of 2 shows the right tag; INVISIBLE rather than GONE keeps its space in
				// the cell.
				if (op.getIsRequired()==2) {
					holder.unMustIcon.setVisibility(View.VISIBLE);
				} else {
					holder.unMustIcon.setVisibility(View.INVISIBLE);
				}
				
				// Left tag text is set for types 3, 13, 4 and 19; any other type gets none, so a
				// recycled view does not keep the previous row's text. The tag only shows when
				// isRequired is 2 and the type is not 15.
				if( op.getDetailType()==3L || op.getDetailType()==13L ){
					holder.unMustIconLeft.setText("提额度");
				}else if( op.getDetailType()==4L){
					holder.unMustIconLeft.setText("助批核");
				}else if( op.getDetailType()==19L){
					holder.unMustIconLeft.setText("可降费");
				}else{
					holder.unMustIconLeft.setText("");
				}
				
				if (op.getIsRequired()==2 && op.getDetailType()!=15L) {
					holder.unMustIconLeft.setVisibility(View.VISIBLE);
				} else {
					holder.unMustIconLeft.setVisibility(View.INVISIBLE);
				}
			}
			
			return convertView;
		}

		class Holder {
			ImageView iconImageView ;
			TextView titleTextView;
			TextView statueTextView;
			TextView unMustIcon;
			TextView unMustIconLeft;
			RelativeLayout operatoin_item_rootlayout;
		}
	}
}
