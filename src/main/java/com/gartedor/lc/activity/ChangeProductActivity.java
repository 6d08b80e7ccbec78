/*
 * Lists loan products fetched from the network and opens a product's detail page when a row is
 * tapped. onCreate loads the current user to choose between first-choice mode and change mode;
 * change mode applies when the user already has a loan request and a product. The mode sets the
 * title, the back button and two hint lines. userEngine sends the product request, and
 * pull-to-refresh sends it again. onSuccess refills the list the adapter reads and, in change
 * mode, fills the hints with styled text and records the current product name, which marks the
 * tapped product. In first-choice mode, back must be pressed twice within two seconds to exit.
 */
package com.gartedor.lc.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.ProductPro;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.ProductBean;
import com.gartedor.lc.photo.activity.view.MBaseAdapter;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换产品
 */
public class ChangeProductActivity extends BaseActivity implements
		HttpCallBack {

	private PullToRefreshListView list;
	/**
	 * Backing list shared with adaper. It is only cleared and refilled, never replaced, so the
	 * adapter keeps seeing the same list.
	 */
	private List<ProductBean.ItemsEntity> lists;
	private productAdapter adaper;
	private ProductBean proBean;
	// 判断是更换产品到跳转到产品列表还是第一次进入跳转到产品列表
	private boolean changProduct;
	// 标题
	private TextView tvTitle;

	// 重新说明
	private TextView changeProductTv1, changeProductTv2;
	// 之前已选择的产品
	private String mCurrentProNmae;
	
	/**
	 * Set to 1 in onCreate and not changed anywhere in this class, so getView uses the salary icon
	 * set.
	 */
	private int mAccumulationFund;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeproduct);
		list = findView(R.id.changeproduct_list);

		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				userEngine();
			}

		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里需要减-1，因为默认ListView最前面有一个空行
				if (position - 1 >= 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("obj",
							lists.get(position - 1));
					// True when the tapped product's display name equals the current one.
					// mCurrentProNmae is set only in change mode; otherwise it is null and equals
					// returns false.
					bundle.putBoolean(
							"isProEquals",
							lists.get(position - 1).getProductNameDisplay()
									.equals(mCurrentProNmae));
					// 跳转到产品详情页面
					CommonUtils.xStartActivity(ChangeProductActivity.this,
							ProductsIntruH5.class, bundle);
				}

			}
		});
		// The empty view stays visible while lists has no items.
		list.setEmptyView(findViewById(R.id.empty));

		lists = new ArrayList<ProductBean.ItemsEntity>();
		adaper = new productAdapter(mContext, lists);
		list.setAdapter(adaper);
		UserManager userManger = new UserManager(this);
		User user = userManger.getUser(AppData.userId.get());

		// 已经申请了贷款并选择了产品，进入更换产品模式
		if (user.getAppLendRequestId() > 0 && user.getProductName() > 0) {
			changProduct = true;
		}
		XLog.iTag("lock", "用户ID //= " + AppData.getUserId());

		mAccumulationFund = 1;
	
		initView();
		userEngine();

	}

	private void initView() {
		tvTitle = findView(R.id.title);

		changeProductTv1 = findView(R.id.change_product_tv1);
		changeProductTv2 = findView(R.id.change_product_tv2);

		// 首次选择产品
		if (!changProduct) {

			tvTitle.setText(R.string.choose_product);
			changeProductTv1.setVisibility(View.GONE);
			changeProductTv2.setVisibility(View.GONE);
			// The back arrow is hidden in first-choice mode, where leaving is handled by the
			// double back press in dispatchKeyEvent.
			findView(R.id.back).setVisibility(View.INVISIBLE);

		} else { // 更换产品
			findView(R.id.back).setVisibility(View.VISIBLE);
			changeProductTv1.setVisibility(View.VISIBLE);
			changeProductTv2.setVisibility(View.VISIBLE);
			tvTitle.setText(R.string.change_product);

		}

	}

	/**
	 * 网络访问，产品信息获取
	 */
	public void userEngine() {

		getQdailyNetwork().getProductMethod(
				new HttpResonseHandler(this, new ProductPro()));

	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onSuccess(BaseResponse res, String JSON) {
		// Stops the pull indicator before the list contents change.
		list.onRefreshComplete();
		proBean = ((ProductPro) res).bean;
		lists.clear();
		lists.addAll(proBean.getItems());
		adaper.notifyDataSetChanged();

		// 如果更换产品界面,显示可更换次数
		if (changProduct) {

			// 显示的提示文字
			changeProductTv1.setText(getchangeText(
					((ProductPro) res).mproductNameDisplay,
					String.valueOf(((ProductPro) res).mcount)));
			changeProductTv2.setText(getchangeText(String
					.valueOf(((ProductPro) res).mTotalCount)));

			mCurrentProNmae = ((ProductPro) res).mproductNameDisplay;

		}
	}

	/**
	 * Colours everything except the product name and the count red, and draws those two parts 5 px
	 * larger than changeProductTv1's text. For a 3-character name and count "2": the six-character
	 * prefix gives bstart 6 and bend 9; "还剩" starts at 10, so fstart is 12 and fend is 13.
	 */
	private SpannableString getchangeText(String productName, String count) {

		String strString = "当前您已选择" + productName + "，还剩" + count + "次更换产品机会！";
		int bstart = strString.indexOf("选择") + 2;
		int bend = bstart + productName.length();
		int fstart = strString.indexOf("还剩") + 2;
		int fend = fstart + count.length();
		SpannableString style = new SpannableString(strString);
		int redColor = getResources().getColor(R.color.RED_L);
		style.setSpan(new ForegroundColorSpan(redColor), 0, bstart,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(redColor), bend, fstart,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		style.setSpan(new ForegroundColorSpan(redColor), fend,
				strString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// 字体比当前字体大5像素
		style.setSpan(
				new AbsoluteSizeSpan((int) changeProductTv1.getTextSize() + 5),
				bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(
				new AbsoluteSizeSpan((int) changeProductTv1.getTextSize() + 5),
				fstart, fend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return style;

	}

	private SpannableString getchangeText(String totalcount) {

		// Same scheme for the total count. For total "3": "仅有" starts at 4, so bstart is 6 and
		// bend is 7, and only that digit is enlarged and left uncoloured.
		String strString = "每个用户仅有" + totalcount + "次更换产品的机会，更换产品需谨慎！";
		int bstart = strString.indexOf("仅有") + 2;
		int bend = bstart + totalcount.length();
		SpannableString style = new SpannableString(strString);
		int redColor = getResources().getColor(R.color.RED_L);
		style.setSpan(new ForegroundColorSpan(redColor), 0, bstart,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		style.setSpan(new ForegroundColorSpan(redColor), bend,
				strString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// 字体比当前字体大5像素
		style.setSpan(
				new AbsoluteSizeSpan((int) changeProductTv1.getTextSize() + 5),
				bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return style;

	}

	@Override
	public void onFailure(int error, String msg, BaseResponse errorResponse) {
		// The base handling runs first; then the error icon and the no-result text are shown, and
		// any rows already in the list are kept.
		super.onFailure(error, msg, errorResponse);
		closeProgress();
		list.onRefreshComplete();
		findViewById(R.id.changProductErrorIcon).setVisibility(View.VISIBLE);
		findViewById(R.id.nores).setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {

	}

	/**
	 * Time of the last counted back press in milliseconds. It starts at 0, so the first press
	 * always shows the toast.
	 */
	long firstTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isReturn;

		if (!changProduct) {
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				long secondTime = System.currentTimeMillis();
				// For example, a press at t followed by one at t+1500 ms gives a gap of 1500,
				// which is not above 2000, so message 14 is sent.
				if (secondTime - firstTime > 2 * 1000) {// 如果两次按键时间间隔大于2秒，则不退出
					firstTime = secondTime;// 更新firstTime
					showToast("再按一次退出程序");
				} else {// 两次按键不超过2秒，则结束程序
					ThreadUtil.sendMessage(14);
				}
				// Back key-down events are consumed in both branches; back key-up and all other
				// keys go to the base class.
				isReturn = true;
			} else {
				isReturn = super.dispatchKeyEvent(event);
			}
		} else {
			// In change mode, back behaves normally and returns to the previous page.
			isReturn = super.dispatchKeyEvent(event);
		}
		return isReturn;
	}

	/**
	 * 内部适配器类，提供产品显示的适配器
	 * 
	 */
	private class productAdapter extends MBaseAdapter<ProductBean.ItemsEntity> {

		public productAdapter(Context context,
				List<ProductBean.ItemsEntity> list) {
			super(context, list);
		}

		/**
		 * Inflates a row and caches its views in a ViewHolder tag only when no recycled view is
		 * given; the row text always comes from the activity's lists at the same position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ChangeProductActivity.this.mContext).inflate(
						R.layout.productlist_item, null);

				viewHolder.ivIcon = (ImageView) convertView
						.findViewById(R.id.productlist_item_iv);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.productlist_item_tv_name);
				viewHolder.tvProduct = (TextView) convertView
						.findViewById(R.id.productlist_item_tv_choose);
				viewHolder.tvFeilv = (TextView) convertView
						.findViewById(R.id.productlist_item_tv_lilv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Only the first three rows get an icon; the icon of a recycled view is cleared first.
			viewHolder.ivIcon.setBackgroundResource(0);
			if(mAccumulationFund == 1){
				if (position == 0) {
					viewHolder.ivIcon
							.setBackgroundResource(R.drawable.pro_icon_salary_3);
				} else if (position == 1) {
					viewHolder.ivIcon
							.setBackgroundResource(R.drawable.pro_icon_salary_2);
				} else if (position == 2) {
					viewHolder.ivIcon
							.setBackgroundResource(R.drawable.pro_icon_salary_1);
				}
			}else{
				if (position == 0) {
					viewHolder.ivIcon
							.setBackgroundResource(R.drawable.pro_icon_merchant_3);
				} else if (position == 1) {
					viewHolder.ivIcon
							.setBackgroundResource(R.drawable.pro_icon_merchant_2);
				} else if (position == 2) {
					viewHolder.ivIcon
							.setBackgroundResource(R.drawable.pro_icon_merchant_1);
				}
			}
			

			viewHolder.tvTitle.setText(lists.get(position)
					.getProductNameDisplay());
			viewHolder.tvProduct.setText(lists.get(position).getRemark());
			// 设置产品的利率
			viewHolder.tvFeilv.setText(lists.get(position).getRate());

			return convertView;
		}

	}

	/**
	 * 网络返回数据的页面显示
	 * 
	 */
	static final class ViewHolder {
		/** 产品图标 */
		ImageView ivIcon;
		/** 标题 */
		TextView tvTitle;
		/** 产品 */
		TextView tvProduct;
		/** 利率 */
		TextView tvFeilv;
	}

}
