/*
 * Shows a share button that opens a dialog listing four share targets. Picking a target records a
 * channel code in mShareChannel and hands a fixed link, title and summary to the WX or QQ platform
 * object. Results come back through the factory's response listener. That listener reports the
 * channel, the same share text, the current user's mobile and name, and a success code to the
 * server, then shows a toast. Because the listener reads mShareChannel only when a result arrives,
 * it reports whichever target was picked last.
 */
package com.gartedor.lc.activity.kong;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.BaseActivity;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartario.libs.view.MMAlert;
import com.share.SharePlatformFactory;
import com.share.platform.qq.QQ;
import com.share.platform.wx.WX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends BaseActivity implements HttpCallBack,SubmitController.SubmitListener{

	private String shareTempDir = "";
	private WX wx;
	private QQ qq;
	private SharePlatformFactory shareFactory;
	private ArrayList<Map<String, Object>> list;
	private SimpleAdapter adapter;
	/**
	 * Channel code sent with each share report: 1 and 2 for the two WX targets, 3 for QQ and 4 for
	 * QZone. It stays 0 until a grid item is picked.
	 */
	private int mShareChannel;
	private Button button ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findView();
	}

	@Override
	public void findView() {
		button = findView(R.id.shareButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat taps are ignored, so one press opens at most one dialog.
				if (!SynchOnClick.doubleClick()) {
					final View view = getLayoutInflater().inflate(R.layout.share_alert_dialog, null);
					final Dialog shareDialog = MMAlert.showAlert(ShareActivity.this, view);
					final User user = UserManager.getInstance(mContext).getUser(AppData.getUserId());
					// The share factory, its response listener, the WX and QQ handles and shareTempDir
					// are created once per activity and reused on later opens; user is captured from
					// the first open only.
					if (shareFactory == null) {
						shareFactory = SharePlatformFactory.newInstace(ShareActivity.this);
						shareFactory.setResponseListener(new SharePlatformFactory.ResponseListener() {
							@Override
							public void response(String message, int flag, int type) {
								// Flag 1 maps to success code 1, and any other flag, including 2
								// and 3, keeps the default of 2; for example, flag 3 reports 2.
								int isSuccess = 2;
								if (flag == 3) {
									isSuccess = 2;
								} else if (flag == 2) {
									isSuccess = 2;
								} else if (flag == 1) {
									isSuccess = 1;
								}
								// Runs after every share result, successful or not, and sends the
								// same title, summary and link that the grid items share.
								getQdailyNetwork().submitShareDataMethod(new HttpResonseHandler(ShareActivity.this, new BaseResponse<Object>()), mShareChannel, "汇达借款最高可贷50万！", "无抵押，无担保，费率低，放款快！大家都在用~值得信赖！", "http://inside.lender.example/lend-app-server/html/customer/index.html", user.getMobile(), user.getCustomerName(), isSuccess);
								showToast(message, isSuccess);
							}
						});
						wx = shareFactory.getSharePlatform(WX.class);
						qq = shareFactory.getSharePlatform(QQ.class);
						// Directory under external storage, passed only to the QQ and QZone calls.
						shareTempDir = Environment.getExternalStorageDirectory().toString() + "/sharetemp/";
					}
					shareDialog.setCanceledOnTouchOutside(true);
					GridView gridView = (GridView) view.findViewById(R.id.shareGrid);
					if (list == null) {
						list = new ArrayList<Map<String, Object>>();
					}
					// The list is filled only while it is empty, so reopening the dialog does not
					// append duplicate rows. The order of these four entries sets the positions
					// that the click switch below handles.
					if (list.size() <= 0) {
						list.add(new HashMap<String, Object>() {
							{
								put("shareIcon", R.drawable.social_wechat);
								put("shareName", "微信好友");
							}
						});
						list.add(new HashMap<String, Object>() {
							{
								put("shareIcon", R.drawable.social_friend);
								put("shareName", "朋友圈");
							}
						});
						list.add(new HashMap<String, Object>() {
							{
								put("shareIcon", R.drawable.social_qq);
								put("shareName", "QQ");
							}
						});
						list.add(new HashMap<String, Object>() {
							{
								put("shareIcon", R.drawable.social_qzone);
								put("shareName", "QQ空间");
							}
						});
					}

					// The adapter is built once over the shared list and set on each new GridView,
					// because every open inflates a fresh dialog view.
					if (adapter == null) {
						adapter = new SimpleAdapter(ShareActivity.this, list, R.layout.share_item, new String[] { "shareIcon", "shareName" }, new int[] { R.id.shareIcon, R.id.shareName });
					}
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							switch (position) {
							case 0:
								// Positions 0 and 1 both call shareWeb and differ only in the last
								// argument, 0 here and 1 for position 1.
								mShareChannel = 1;
								wx.shareWeb("http://inside.lender.example/lend-app-server/html/customer/index.html", "汇达借款最高可贷50万！", "无抵押，无担保，费率低，放款快！大家都在用~值得信赖！", R.drawable.share_icon, 0);
								break;
							case 1:
								mShareChannel = 2;
								wx.shareWeb("http://inside.lender.example/lend-app-server/html/customer/index.html", "汇达借款最高可贷50万！", "无抵押，无担保，费率低，放款快！大家都在用~值得信赖！", R.drawable.share_icon, 1);
								break;
							case 2:
								mShareChannel = 3;
								qq.shareQQ("http://inside.lender.example/lend-app-server/html/customer/index.html", "汇达借款最高可贷50万！", "无抵押，无担保，费率低，放款快！大家都在用~值得信赖！", R.drawable.share_icon, shareTempDir, "汇达理财");
								break;
							case 3:
								mShareChannel = 4;
								qq.shareQZone("http://inside.lender.example/lend-app-server/html/customer/index.html", "汇达借款最高可贷50万！", "无抵押，无担保，费率低，放款快！大家都在用~值得信赖！", R.drawable.share_icon, shareTempDir, "汇达理财");
								break;
							default:
								break;
							}
							// The dialog closes after any tap, including positions outside 0 to 3,
							// which share nothing.
							shareDialog.dismiss();
						}
					});

					TextView cancelBt = (TextView) view.findViewById(R.id.cancel_tv);
					cancelBt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 防止单击跳两次
							if (!SynchOnClick.doubleClick()) {
								shareDialog.cancel();
							}
						}
					});
					shareDialog.show();
				}
			}
		});
	}

	/**
	 * The HTTP and submit callbacks from here to the end are left empty, so the share report's
	 * response changes nothing on screen.
	 */
	@Override
	public void onLoadStart() {
	}

	@Override
	public void onSuccess(BaseResponse res, String json) {
	}

	@Override
	public void listener(boolean canSubmit) {
	}

	@Override
	public void onFinish() {
	}

}
