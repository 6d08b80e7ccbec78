/*
 * Base screen for the app's activities. onCreate records an analytics event, adds the screen to
 * ActivityStore, subscribes msgCallback to a set of message codes and requests a location fix.
 * msgCallback then reacts to app-wide messages: logout (wipe user data, finish all screens, open
 * LoginActivity), shutdown, re-login prompts and pushed message ids that open
 * MessageDetailActivity. onPause stamps AppData.lastTime, and onResume compares against it to
 * bring up GesturePasswordActivity for a logged-in user. The first resume after onStop clears
 * app.isActive also runs the device check and the location report. Subclasses override
 * onResume(boolean), onHttpAgain, findView and onClick, and use the toast, progress, empty-state
 * and onFailure helpers.
 */
package com.gartedor.lc.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartedor.lc.ActivityStore;
import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.QdailyNetwork;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.util.CheckEnumlator;
import com.gartedor.lc.util.ErrorUtils;
import com.gartedor.lc.util.HandlerThreadls;
import com.gartedor.lc.util.LogSave;
import com.gartedor.lc.util.GartedorMobAgent;
import com.gartedor.lc.util.XProgressDialog;
import com.gartedor.lc.util.location.LocationUtils;
import com.gartedor.lc.view.MyToast;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.Util;
import com.gartario.libs.xutil.XLog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Application instance cast in onCreate; it carries the isActive and pushMid values read and
	 * written below.
	 */
	MyApplication app;

	/**
	 * Created lazily by getQdailyNetwork and reused for the lifetime of this screen.
	 */
	QdailyNetwork network;

	/**
	 * Stays true until the first onResume that gets past the re-login dialog check, so
	 * onResume(boolean) sees true once per instance.
	 */
	private boolean isFirst = true;

	public Context mContext;

	/**
	 * Set through delegeteInputEdit; closeBoard hides the soft keyboard from this view's window,
	 * and while it is null nothing is hidden.
	 */
	View delegeteInputView;

	/**
	 * Inflated from the no_content ViewStub on the first baseNoContentVISIBLE call; it stays null
	 * until then.
	 */
	public View noContentLayout;

	/**
	 * Inflated from the network_error ViewStub on the first baseNoNetWorkVISIBLE call; it stays
	 * null until then.
	 */
	public View noNetWordLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		GartedorMobAgent.onEvent(getClass().getSimpleName());
		ActivityStore.addActivity(this);
		app = (MyApplication) getApplication();
		// Every created activity registers the same callback for these message codes, so each live
		// screen receives the broadcast; the handler cases below must tolerate running once per
		// screen. onDestroy removes it again.
		HandlerThreadls.getInstance().regMsg(11, msgCallback);

		HandlerThreadls.getInstance().regMsg(5, msgCallback);
		HandlerThreadls.getInstance().regMsg(1, msgCallback);
		HandlerThreadls.getInstance().regMsg(14, msgCallback);
		HandlerThreadls.getInstance().regMsg(16, msgCallback);
		HandlerThreadls.getInstance().regMsg(12, msgCallback);
		HandlerThreadls.getInstance().regMsg(13, msgCallback);
		HandlerThreadls.getInstance().regMsg(4, msgCallback);

		// startLocation skips a fixed set of screen types, so not every created screen asks for a
		// fix.
		startLocation();
	}

	/**
	 * Unchecked generic cast that spares callers a cast; a mismatched view type fails with
	 * ClassCastException where the result is assigned.
	 */
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog before the window goes away and cancels pending HTTP requests tied
		// to mContext.
		closeProgress();
		XLog.iTag("UI", "--------------onDestory(");
		HttpClientUtils.cancelRequests(mContext);
		ThreadUtil.unRegMsg(msgCallback);
	}

	/**
	 * 网络请求
	 */
	public QdailyNetwork getQdailyNetwork() {
		if (network == null) {
			network = new QdailyNetwork(mContext);
		}
		return network;
	}

	/**
	 * Shared by every registered screen, so one broadcast runs these cases once per live screen.
	 * It returns false for every code.
	 */
	public Handler.Callback msgCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Logout logs the current token, drops any pending re-login dialog, runs the base
			// destroy callbacks, clears stored user data and finishes every stored activity, then
			// opens LoginActivity with this screen as the launching context.
			case 1:
				XLog.iTag("ui", "登出。。。。。。。。。。。。。。。。。。。。巴拉巴拉");
				LogSave.getInstance(mContext).writeLog(
						"收到Logout消息-----token = " + AppData.token.get() + "\n");
				AppData.showOtherLogin = false;
				HandlerThreadls.getInstance().onBaseDestroyCallBacks();
				AppData.cleanUserPre();
				ActivityStore.finishAll();
				CommonUtils.xStartActivityClearTOP(BaseActivity.this,
						LoginActivity.class, null);

				break;
			// Has no break: after reporting the string in msg.obj to Umeng it falls through and
			// runs the whole shutdown of case 14.
			case 16:
				String error = (String) msg.obj;
				MobclickAgent.reportError(BaseActivity.this, "" + error);
			// Shutdown clears the image memory cache, analytics and toast state, stops location,
			// shuts down the shared thread pool and finishes all stored activities including this
			// one.
			case 14:
				ImageLoader.getInstance().clearMemoryCache();
				GartedorMobAgent.clear();
				AppData.isRunning.set(false);
				cancelToast();
				LocationUtils.getInstance(getApplicationContext()).onDestory();
				HandlerThreadls.getInstance().onBaseDestroyCallBacks();
				AppData.isRunning.set(false);

				ThreadUtil.getPool().shutdown();// 关闭线程池
				ActivityStore.finishAll();
				BaseActivity.this.finish();

				break;
			// In the foreground the PushDialog opens now; otherwise showOtherLogin defers it, and
			// onResume opens it on the next return.
			case 5:
				if (isAppOnForeground()) {
					CommonUtils.xStartActivityClearTOP(BaseActivity.this,
							PushDialog.class, null);
				} else {
					AppData.showOtherLogin = true;
				}
				break;
			case 11:
				ErrorUtils.getPublicKey(BaseActivity.this);
				break;// 获取公钥
			case 12:
				showToast("连接服务失败，检查网络稍后重试");
				break;
			case 13:
				showToast("请重新登陆");
				// Broadcasting code 1 makes every registered screen run the logout case above.
				ThreadUtil.sendMessage(1);
				break;
			case 4:
				// msg.obj must be a Long message id. It is stored in app.pushMid and passed as
				// "mid" with push=true. The first running task (of up to 100) whose top activity
				// is in this package is moved to the front before the detail screen opens.
				app.pushMid = (Long) msg.obj;
				Bundle b = new Bundle();
				b.putLong("mid", (Long) msg.obj);
				b.putBoolean("push", true);
				ActivityStore.clearTop();
				ActivityManager mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
				for (ActivityManager.RunningTaskInfo rti : taskList) {
					if (rti.topActivity.getPackageName().equals(mContext.getPackageName())) {
						mAm.moveTaskToFront(rti.id, 0);
						break;
					}
				}
				CommonUtils.xStartActivityClearTOP(BaseActivity.this,
						MessageDetailActivity.class, b);
				break;
			}
			return false;
		}
	};
	
	public void startLocation() {
		
		// Uses instanceof, so subclasses of these five screens are skipped as well.
		if (!(this instanceof AccountActivity) && !(this instanceof MessageActivity)
				&& !(this instanceof SettingsActivity) && !(this instanceof StartActivity)
				&& !(this instanceof LoanNextTabActivity)) {
		
			LocationUtils.getInstance(getApplicationContext()).getGpsInfo(null);
		}
	}

	/**
	 * 默认展示，在xml中是一个view_stub
	 */
	public void baseNoContentVISIBLE() {
		// The first call inflates the stub and throws if the layout lacks it; later calls only
		// toggle visibility of the inflated view.
		if (noContentLayout == null) {
			ViewStub vs = (ViewStub) findViewById(R.id.no_content);
			if (vs == null)
				throw new NullPointerException("查看布局文件是否引入no_content布局文件");
			noContentLayout = vs.inflate();
		}
		if (noContentLayout != null)
			noContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 默认不展示，在xml中是一个view_stub
	 */
	public void baseNoContentGONE() {
		// Does nothing if the stub was never inflated.
		if (noContentLayout != null)
			noContentLayout.setVisibility(View.GONE);
	}

	/**
	 * 默认不展示，在xml中是一个view_stub
	 */
	public void baseNoNetWorkGONE() {
		if (noNetWordLayout != null) {
			noNetWordLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 默认不展示，在xml中是一个view_stub
	 */
	public void baseNoNetWorkVISIBLE() {
		// The first call also wires reload_iv to onHttpAgain, which subclasses override to repeat
		// their request.
		if (noNetWordLayout == null) {
			ViewStub vs = (ViewStub) findViewById(R.id.network_error);
			if (vs == null)
				throw new NullPointerException("查看布局文件是否引入netword_error布局文件");
			noNetWordLayout = vs.inflate();
			findViewById(R.id.reload_iv).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							BaseActivity.this.onHttpAgain();
						}
					});
		}
		if (noNetWordLayout != null)
			noNetWordLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pausing any screen except the gesture-password one stamps AppData.lastTime, so the lock
		// check in onResume measures time since the last ordinary pause.
		if (!getRunningActivityName().contains("GesturePasswordActivity")) {
			AppData.lastTime.set(System.currentTimeMillis());
		}

		// Hides the keyboard only if a view was registered through delegeteInputEdit.
		closeBoard();
	}

	/**
	 * 代理EditText键盘消失
	 * 
	 * @param view
	 */
	public void delegeteInputEdit(View view) {
		delegeteInputView = view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogSave.getInstance(mContext).writeLog(
				"页面切换                                            "
						+ getClass().getSimpleName() + "\n");

		/*
		 * 检查当前页面是否需要回复重新登录弹窗
		 */
		if (AppData.showOtherLogin) {
			CommonUtils.xStartActivityClearTOP(BaseActivity.this,
					PushDialog.class, null);
			// Returning here skips onResume(boolean), the isFirst update, the back-button wiring
			// and the lock and activity checks for this resume.
			return;
		}

		onResume(isFirst);

		if (isFirst) {
			isFirst = false;
		}

		// Any layout with an R.id.back ImageView gets this handler on every resume. It replaces a
		// listener set earlier, such as the one BaseH5Activity sets in findView.
		ImageView img = (ImageView) findViewById(R.id.back);
		if (img != null) {
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 隐藏软键盘
					@SuppressWarnings("static-access")
					InputMethodManager imm = (InputMethodManager) getSystemService(BaseActivity.this.INPUT_METHOD_SERVICE);
					View view = getCurrentFocus();
					if (null != view && imm.isActive(view)) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					finish();
				}
			});
		}
		MobclickAgent.onResume(this);
		// 返回前台的时间在规定时间以外则弹窗
		if (System.currentTimeMillis() - AppData.lastTime.get() > Util.durationTime
				&& AppData.getLoginStatus() == 1
				&& !getRunningActivityName().contains(
						"GesturePasswordActivity")
				&& !getRunningActivityName().contains("StartActivity")) {
			// For example, with Util.durationTime at 60000 ms, a last pause 90 s ago and login
			// status 1, the difference of 90000 exceeds it and the gesture screen opens.
			Intent intent = new Intent();
			intent.setClass(BaseActivity.this, GesturePasswordActivity.class);
			intent.setFlags(0x0000000c);
			startActivity(intent);
		}
		// onStop clears isActive once the app leaves the foreground, so this block runs once per
		// return: the device check plus a location report sent to the server.
		if (!app.isActive) {
			app.isActive = true;
			checkEnum();
			//上报定位
			LocationUtils.getInstance(getApplicationContext()).getGpsInfo(new LocationUtils.LocInterface() {
				
				@Override
				public void observer(double longitue, double latituee,
						String address) {
					ErrorUtils.submitLocationInfo(mContext, longitue, latituee, address);
					XLog.eTag("122", "=====================" + longitue + "====" + latituee + "==" + address);
				}
			});
		}
	}

	/**
	 * Posted to the UI handler with a 100 ms delay. It reads the root status, sets isSimulator to
	 * 1 when neither a back nor a front camera is found and to 2 otherwise, and submits both
	 * values. All response callbacks are empty.
	 */
	public void checkEnum() {
		// 反欺诈
		ThreadUtil.getUIHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				int isRoot = CheckEnumlator.isRoot();

				boolean hasBackFacingCamera = CheckEnumlator.hasBackFacingCamera();

				boolean hasFrontFacingCamera = CheckEnumlator.hasFrontFacingCamera();

				int isSimulator = 0;

				if (!hasBackFacingCamera && !hasFrontFacingCamera) {

					isSimulator = 1;

				} else {

					isSimulator = 2;
				}

				QdailyNetwork network = new QdailyNetwork(BaseActivity.this);
				network.submitAntiFraudDataMethod(isRoot, isSimulator,
						new HttpResonseHandler<BaseResponse>(new HttpCallBack() {

							@Override
							public void onSuccess(BaseResponse res, String rawJsonResponse) {

							}

							@Override
							public void onLoadStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int errorNo, String strMsg, BaseResponse errorResponse) {
							}

						}, new BaseResponse()));

			}

		}, 100);

	}

	/**
	 * Returns the concrete class's full name, which the contains checks in onPause and onResume
	 * match against.
	 */
	protected String getRunningActivityName() {
		return this.getClass().getName();
	}

	public void onHttpAgain() {
	};

	public void findView() {
	};

	public void onClick(View v) {
	};

	/**
	 * Null or empty text shows nothing.
	 */
	public void showToast(String string) {
		if (!TextUtils.isEmpty(string)) {
			MyToast.getInstance(this).showToast(string);
		}
	}

	public void showToast(String string, int isSussce) {
		if (!TextUtils.isEmpty(string)) {
			MyToast.getInstance(BaseActivity.this).showToast(string, isSussce);
		}
	}

	public void cancelToast() {
		MyToast.getInstance(BaseActivity.this).cancelToast();
	}

	XProgressDialog progressDialog;

	/**
	 * Does nothing once the screen is finishing. It builds the dialog once and does not call show
	 * twice; exceptions are printed and swallowed.
	 */
	public void showProgress() {
		if (isFinishing()) {
			return;
		}
		try {
			if (progressDialog == null) {
				XProgressDialog.Builder customBuilder = new XProgressDialog.Builder(
						BaseActivity.this);
				progressDialog = customBuilder.create();

			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeProgress() {
		// The field is nulled after dismissing, so the next showProgress builds a fresh dialog.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key down finishes the screen and consumes the event. Any other key returns false
		// without calling super.onKeyDown.
		boolean isClose = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			finish();
			return true;
		}
		return isClose;
	}

	public void change(View view, boolean isCan) {
		view.setEnabled(isCan);
	}

	/**
	 * Maps failure codes: -1 shows errorResponse.msgDesc, so errorResponse must be non-null then.
	 * 1000 and unlisted codes show a network toast. 1001 and 1002 broadcast code 11, which each
	 * screen answers by fetching the public key.
	 */
	public void onFailure(int errorNo, String strMsg, BaseResponse errorResponse) {

		if (errorNo == -1) {
			LogSave.getInstance().writeLog("onFailure...............-1");
			showToast(errorResponse.msgDesc);
		} else if (errorNo == 1000) {
			LogSave.getInstance().writeLog("onFailure...............1000");
			showToast("您的网络不给力，请在更好的网络环境下使用");

		} else if (errorNo == 1001 || errorNo == 1002) {
			LogSave.getInstance().writeLog("onFailure...............1001--1002");
			ThreadUtil.sendMessage(11);
		} else {
			LogSave.getInstance().writeLog(errorNo + "onFailure...............else");
			showToast("您的网络不给力，请在更好的网络环境下使用");
		}
		XLog.iTag("UI", "onFailure......" + errorNo + "   message" + strMsg);
	}

	public void onResume(boolean isFirst) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// isActive is cleared only when no foreground process of this package remains, which lets
		// the next onResume run its once-per-return block.
		if (!isAppOnForeground()) {
			app.isActive = false;
		}
	}

	public void closeBoard() {
		if (delegeteInputView != null) {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					delegeteInputView.getWindowToken(), 0);
		}
	}

	/**
	 * Scans running processes for one named after the package with foreground importance; a null
	 * list counts as not foreground.
	 */
	public boolean isAppOnForeground() {
		boolean isTop = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return isTop;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isTop = true;
				break;
			}
		}
		return isTop;
	}
}
