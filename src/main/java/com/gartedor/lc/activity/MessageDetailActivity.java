/*
 * Shows one message, fetched by its mid through messageDetailMethod, and uses its detailType and
 * detailStatus to choose the status icon, the sales contact block and whether the action button
 * appears. The mid comes from the launching intent; a matching push id held in MyApplication is
 * reset and the launcher notification cancelled. A successful load sends message code 9, and
 * destruction sends message code 6, the code MessageActivity reloads on. The action button routes
 * through LoanOpHelper either to the operation's own screen or, for some type and status pairs, to
 * H5MessageActivity.
 */
package com.gartedor.lc.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.MessageDetailResponse;
import com.gartedor.lc.model.LoanOpHelper;
import com.gartedor.lc.model.LoanOperationCollection;
import com.gartedor.lc.model.MessageDetailBean;
import com.gartedor.lc.util.SynchOnClick;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.Util;

public class MessageDetailActivity extends BaseActivity implements HttpCallBack
{
	// 控件
	private ImageView mMessage_detail_status_icon;
	private TextView mMessage_title, mMessage_info, mMessage_detail_time, mBankManager_name, mMessageInfo_prompt;
	private TextView message_info_tel;
	private LinearLayout messagePhoneLayout;
	private Button mMessage_detail_change_bt;

	// 数据
	private MessageDetailBean bean;
	/**
	 * Id of the shown message; read from the launch extras in onCreate and reused by onHttpAgain
	 * for retries.
	 */
	private long mid = 0;
	MyApplication app;
	// 理财经理布局
	private LinearLayout mBankManagerLayout;

	private LoanOpHelper helper;
	/**
	 * Cached loan operation state; may be null, and a state above 2 hides the action button in
	 * bindData.
	 */
	private LoanOperationCollection loc;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		helper = new LoanOpHelper();
		setContentView(R.layout.activity_message_detail);
		app = ((MyApplication) getApplication());
		bindViews();
		// The launching intent must carry extras with a long under mid; getLong yields 0 when the
		// key is absent.
		mid = getIntent().getExtras().getLong("mid");
		if (mid == app.pushMid)
		{
			// Opening the message that matches the stored push id resets that id to -1.
			app.pushMid = -1;
		}
		loc = MyApplication.getDataCache().get(LoanOperationCollection.class);
		NotificationManager lNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification whose id is the launcher icon's resource id.
		lNotificationManager.cancel(R.drawable.ic_launcher);
		// The progress shown here is closed in onSuccess or onFailure.
		showProgress();
		getQdailyNetwork().messageDetailMethod(new HttpResonseHandler(this, new MessageDetailResponse()), mid);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putLong("mid", mid);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ImageView img = (ImageView) findViewById(R.id.back);
		if (img != null)
		{
			img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MessageDetailActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Sent after super, on every destroy, so MessageActivity reloads its list when a detail
		// closes.
		ThreadUtil.sendMessage(6);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{

		// Back finishes on key-down, and the event still goes to the superclass afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// 按返回键想做的事
			this.finish();
		}
		return super.dispatchKeyEvent(event);
	}

	private void bindViews()
	{
		mMessage_detail_status_icon = (ImageView) findViewById(R.id.message_detail_status_icon);
		mMessage_title = (TextView) findViewById(R.id.message_title);
		mMessage_info = (TextView) findViewById(R.id.message_info);
		mMessage_detail_change_bt = (Button) findViewById(R.id.message_detail_change_bt);
		mMessage_detail_change_bt.setOnClickListener(this);
		mMessage_detail_change_bt.setVisibility(View.GONE);
		mMessage_detail_time = (TextView) findViewById(R.id.message_detail_time);
		message_info_tel = (TextView) findViewById(R.id.message_info_tel);
		message_info_tel.setOnClickListener(this);
		messagePhoneLayout = (LinearLayout) findViewById(R.id.message_phone_layout);
		// Same view id as mMessage_info, so the prompt text and the detailType -1 visibility
		// change act on one TextView.
		mMessageInfo_prompt = findView(R.id.message_info);
		mBankManager_name = (TextView) findViewById(R.id.bank_manager_name);
		mBankManagerLayout = findView(R.id.bank_manager_layout);
	}

	@Override
	public void onLoadStart()
	{
	}

	@Override
	public void onFinish()
	{
	}

	@Override
	public void onSuccess(BaseResponse res, String json)
	{
		closeProgress();
		if (res instanceof MessageDetailResponse)
		{
			bean = ((MessageDetailResponse) res).bean;
			// Message code 9 is sent before binding, on every successful load.
			ThreadUtil.sendMessage(9);
			bindData();
		}
	}

	@Override
	public void onFailure(int error, String message, BaseResponse errorResponse)
	{
		super.onFailure(error, message, errorResponse);
		// The no-network view appears only when msgCode is not -1; progress closes either way.
		if (errorResponse.msgCode != -1)
		{
			baseNoNetWorkVISIBLE();
		}
		closeProgress();
	}

	private void bindData()
	{
		// Statuses 4, 1 and 9 show the button unless the type is 1, 3 or 4; types 2 and 20 also
		// show the sales manager block and hide the time. Any other status hides the button.
		switch (bean.detailStatus)
		{
		case 4:
		case 1:
		case 9:
			if (bean.detailType == 2 || bean.detailType == 20)
			{
				mBankManagerLayout.setVisibility(View.VISIBLE);
				mMessageInfo_prompt.setText(R.string.bank_fail_prompt);
				mBankManager_name.setText(bean.salesName);
				mMessage_detail_time.setVisibility(View.GONE);
			}
			mMessage_detail_change_bt.setVisibility(View.VISIBLE);
			if (bean.detailType == 1 || bean.detailType == 3 || bean.detailType == 4)
			{
				mMessage_detail_change_bt.setVisibility(View.GONE);
			}
			// Status 1 shows the button even for types 1, 3 and 4: type 3 with status 4 hides it,
			// type 3 with status 1 shows it.
			if (bean.detailStatus == 1)
			{
				mMessage_detail_change_bt.setVisibility(View.VISIBLE);
			}
			break;
		default:
			mMessage_detail_change_bt.setVisibility(View.GONE);
		}
		if (loc != null)
		{
			// Runs after the status switch, so a cached state above 2 hides the button whatever
			// type and status say.
			if (loc.getState() > 2)
			{
				mMessage_detail_change_bt.setVisibility(View.GONE);
			}
		}

		mMessage_title.setText(bean.context);
		message_info_tel.setText(bean.salesPhone);
		mMessage_detail_time.setText(Util.getDateString("yyyy-MM-dd HH:mm", bean.createTime));
		switch (bean.detailStatus)
		{
		case 1:
			mMessage_detail_status_icon.setImageResource(R.drawable.com_default);
			break;
		case 2:
			mMessage_detail_status_icon.setImageResource(R.drawable.com_submit);
			break;
		case 3:
			mMessage_detail_status_icon.setImageResource(R.drawable.com_finish);
			break;
		case 4:
		case 9:
			mMessage_detail_status_icon.setImageResource(R.drawable.com_default);
			break;
		case 8:
			mMessage_detail_status_icon.setImageResource(R.drawable.com_wait);
			break;
		default:
			mMessage_detail_status_icon.setImageResource(R.drawable.com_default);
		}

		// detailType -1 hides the phone and info areas and overrides the icon chosen above.
		if (bean.detailType == -1)
		{
			messagePhoneLayout.setVisibility(View.GONE);
			mMessage_info.setVisibility(View.GONE);
			mMessage_detail_status_icon.setImageResource(R.drawable.com_finish);
		}
		else
		{
			messagePhoneLayout.setVisibility(View.VISIBLE);
			mMessage_info.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onHttpAgain()
	{
		baseNoNetWorkGONE();
		showProgress();
		getQdailyNetwork().messageDetailMethod(new HttpResonseHandler(this, new MessageDetailResponse()), mid);
	}

	@Override
	public void findView()
	{

	}

	/**
	 * Types 9 and above pass detailType, detailStatus and the messageActStarted flag in a bundle
	 * through CommonUtils.xStartActivity; lower types get only the flag on a plain intent.
	 */
	private void goToActivity(Class<?> clazz, long type, int status)
	{
		if (type >= 9)
		{
			Bundle bundle = new Bundle();
			bundle.putLong("detailType", type);
			bundle.putInt("detailStatus", status);
			bundle.putBoolean("messageActStarted", true);
			CommonUtils.xStartActivity(MessageDetailActivity.this, clazz, bundle);
		}
		else
		{
			Intent intent = new Intent(MessageDetailActivity.this, clazz);
			intent.putExtra("messageActStarted", true);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only taps that SynchOnClick.doubleClick() lets through are handled.
		if (!SynchOnClick.doubleClick())
		{
			Intent intents;
			switch (v.getId())
			{
			// 拨打电话
			case R.id.message_info_tel:
				// Dials the number shown, which bindData sets from salesPhone; ACTION_VIEW on a
				// tel: URI opens the dialer rather than placing the call.
				Uri uri = Uri.parse("tel:" + message_info_tel.getText().toString());

				intents = new Intent(Intent.ACTION_VIEW);
				intents.setData(uri);
				startActivity(intents);
				break;
			case R.id.message_detail_change_bt:
				LoanOpHelper.LoanOp op = helper.getLoanOp(bean.detailType);
				long type = bean.detailType;
				int status = bean.detailStatus;
				Class<?> clazz = op.clazz;
				// For types 20, 2, 4, 1 and 3, status 1 goes to the operation screen, and so do
				// types 2 and 20 with any status but 8; type 2 with status 8, or type 4 with
				// status 4, opens H5MessageActivity instead. This branch keeps the detail open
				// after goToActivity, while the H5 path and all other types finish it.
				if (type == 20 || type == 2 || type == 4 || type == 1 || type == 3)
				{
					if (status == 1 || (type == 2 && status != 8) || (type == 20 && status != 8))
					{
						goToActivity(clazz, type, status);
					}
					else
					{
						helper.getStatusText(status);
						intents = new Intent(MessageDetailActivity.this, H5MessageActivity.class);
						intents.putExtra("messageActStarted", true);
						// The H5 text joins a fixed prefix, op.name and helper.loanh5Message;
						// op.name also becomes the page title.
						intents.putExtra("message", "您的" + op.name + helper.loanh5Message);
						intents.putExtra("status", status);
						intents.putExtra("title", op.name);
						startActivity(intents);
						finish();
					}

				}
				else
				{
					goToActivity(clazz, type, status);
					finish();
				}

				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{
		super.onActivityResult(arg0, arg1, arg2);
	}

}
