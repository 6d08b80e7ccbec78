/*
 * Launch screen that resets the app state before routing onward. onCreate finishes earlier
 * activities, drops base callbacks, records the start time and running flag, sets up debug mode,
 * requests the public key when no token is stored, keeps a push message id from the launching
 * intent and adds a home-screen shortcut once. onResume then posts a routing step 500 ms later,
 * which onPause cancels. A first run goes to the guide page when GPS is on and otherwise asks to
 * open it; a later run goes to the gesture password screen for a logged-in local user, or else to
 * login.
 */
package com.gartedor.lc.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.gartedor.lc.ActivityStore;
import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.db.User;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.util.DebugMode;
import com.gartedor.lc.util.ErrorUtils;
import com.gartedor.lc.util.HandlerThreadls;
import com.gartedor.lc.util.location.StoreGpsHelper;
import com.gartario.libs.view.MyAlertDialog;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;

public class StartActivity extends BaseActivity {
    MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every stored activity is finished and the base callbacks are dropped before this
        // screen's own setup, so the launch starts with no earlier screens left.
        ActivityStore.finishAll();
        HandlerThreadls.getInstance().onBaseDestroyCallBacks();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        //登陆超时控制
        AppData.lastTime.set(System.currentTimeMillis());
        AppData.isRunning.set(true);

        DebugMode.init(mContext);//初始化发布模式

        if(TextUtils.isEmpty(AppData.token.get()))
            ErrorUtils.getPublicKey(this);//获取加密公钥
        // A mid extra other than the default -1 is kept on the application as pushMid.
        if (getIntent() != null
                && getIntent().getLongExtra("mid", -1) != -1) {
            app = (MyApplication) getApplication();
            app.pushMid = getIntent().getLongExtra("mid", -1);
        }
        //防止创建多个快捷方式
        if(!AppData.haveShortCut.get()){
            createLauncherIcon();
            AppData.haveShortCut.set(true);
        }
    }
    
    private void createLauncherIcon() {
        // Sends the launcher's install-shortcut broadcast with the app name, duplicate set to
        // false and the launcher icon; the shortcut opens this screen.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcutIntent.putExtra("duplicate",false);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // REORDER_TO_FRONT brings an existing instance of the screen forward rather than stacking
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The component name is package + "." + local class name, e.g. "com.gartedor.lc" and
        // "activity.StartActivity" give "com.gartedor.lc.activity.StartActivity".
        String appClass = this.getPackageName() + ".".concat(this.getLocalClassName());
        intent.setComponent(new ComponentName(this.getPackageName(), appClass));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
        sendBroadcast(shortcutIntent);
    }

    @Override
    public void onHttpAgain() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 延时500毫秒后根据状态进入引导页、手势密码页或登录页
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. After the GPS settings screen closes, the check repeats on return.
        // Posted with this screen as its token, so onPause can take it back.
        ThreadUtil.getUIHandler().postAtTime(new Runnable() {
            @Override
            public void run() {
                //初始化启动页
                if(AppData.firstIn.get())
                {
                    // A first run goes on to the guide page only with GPS on. Otherwise the dialog
                    // asks for it, unless this screen is already finishing.
                    if(StoreGpsHelper.isOpen(StartActivity.this))
                    {
                        CommonUtils.xStartActivity(StartActivity.this,GuidePageActivity.class, null);
                        finish();
                    }else{
                        if(!StartActivity.this.isFinishing())
                        showGPSDialog();
                    }

                }else{
                    UserManager manager = new UserManager(mContext);
                    User user = manager.getUser(AppData.userId.get());
                    // Login status 1 with a matching local User goes to the gesture password
                    // screen, and anything else goes to login; each branch finishes this screen.
                    if(AppData.getLoginStatus() == 1
                            &&user!=null)
                    {
                        Intent it = new Intent(StartActivity.this, GesturePasswordActivity.class);
                        it.setFlags(22);
                        startActivity(it);
                        finish();
                    }else{
                        startActivity(new Intent(StartActivity.this,LoginActivity.class));
                        finish();
                    }

                }
            }
        }, this, SystemClock.uptimeMillis() + 500);
        
    }

    @Override
    protected void onPause() {
        // A routing not yet run is dropped; the next onResume posts it again.
        ThreadUtil.getUIHandler().removeCallbacksAndMessages(this);
        super.onPause();
    }
    /**
     * 提示打开GPS的对话框
     */
    private void showGPSDialog() {
        if(!isFinishing()){
            MyAlertDialog.Builder mb = new MyAlertDialog.Builder(this);
            mb.createView(R.layout.alert_dialog);
            mb.setTitle(R.id.dialog_title, "GPS");
            mb.setMessage(R.id.dialog_content, getResources().getString(R.string.setting_Gps));
            // The positive button opens the GPS settings. The negative one skips GPS, opens the
            // guide page and finishes this screen.
            mb.setPositiveButton(R.id.dialog_confirm, "打开GPS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    StoreGpsHelper.OpenGspSetting(StartActivity.this);
                }
            });
            mb.setNegativeButton(R.id.dialog_cancel, "否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent it = new Intent(StartActivity.this, GuidePageActivity.class);
                    startActivity(it);
                    finish();
                }
            });
            mb.build().show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
