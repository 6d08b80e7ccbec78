/*
 * Shows a lock-pattern screen that either checks the saved pattern, walks the user through drawing
 * a new one twice, or verifies the old pattern and then records a replacement. Which of these
 * happens depends on the launching Intent's raw flags value and its "flag" extra. Both are read
 * again inside every callback rather than stored. LockPatternView reports drawing progress through
 * onPatternState and checks through onPatternResult. The activity saves patterns through the
 * application's LockPatternUtils and picks the next screen in startActivity(). During replacement
 * the old pattern string is parked in AppData.lockPattern2 so that back() can restore it if the
 * user leaves.
 */
package com.gartedor.lc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gartedor.lc.ActivityStore;
import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.LoanActivity;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.UserMessageResponse;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.util.HandlerThreadls;
import com.gartedor.lc.util.ParseTool;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.LockPatternView;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;

import java.io.File;

/**
 * 手势密码
 * <p>
 * 录入密码也是用这个功能 ，具体是根据传过来的intent来判断的
 */
public class GesturePasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView back;
    /**
     * 头像
     */
    private ImageView mIcon;
    /**
     * 头部提示文字
     */
    protected TextView mHeaderText;
    /**
     * 手势密码的标题（两次确认手势密码）
     */
    protected TextView mTitleText;
    /**
     * 修改手势密码的标题
     */
    TextView gesturepwTitle;
    /**
     * 手势密码重置（或者忘记密码）按钮
     */
    private TextView mFooterLeftButton;
    /**
     * 手势密码loackView
     */
    private LockPatternView mLockPatternView;
    /**
     * 动画
     */
    private Animation mShakeAnim;
    /**
     * 当前用户
     */
    private User mUser;
    /**
     * Wrong attempts left. Each result of -1 lowers it by one, so the fifth wrong drawing brings
     * it to 0 and opens the error dialog. It is a per-instance field, so every new launch of this
     * screen starts again at 5.
     */
    private int retry = 5;
    private RelativeLayout nodifyGesturePasswordTitle;

    /**
     * Consumes the back key by routing it through back(), so a parked old pattern can be restored
     * before finishing. Under flags 12, and for every other key, it returns false without calling
     * super and leaves the event unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 重置手势去本类返回启动时界面finish，新增返回flag
            if (getIntent().getFlags() != 12) {
                back();
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesturepassword);
        gesturepwTitle = ((TextView) findViewById(R.id.gesturepw_title));
        // The modify title has two triggers: raw flags 100, or an extra "flag" of 100. The
        // replacement launch in onPatternResult sets that extra together with flags 101, so the
        // second screen of the modify flow keeps the same title.
        if (getIntent().getFlags() == 100) {
            gesturepwTitle.setText("修改手势密码");
        }

        int flag = getIntent().getIntExtra("flag",0);
        if(flag == 100){
            gesturepwTitle.setText("修改手势密码");
        }


        UserManager userManager = new UserManager(mContext);
        // Read before findView runs, because getIconResuorse reads its gender; with no user record
        // for the stored id it is null and the boy portrait is shown.
        mUser = userManager.getUser(AppData.getUserId());
    }

    /**
     * findView runs on every resume rather than once in onCreate. Views, listeners and the
     * portrait are therefore rebuilt each time the screen comes back to the front, and the mode
     * branches below are evaluated again against the current saved-pattern state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        findView();
    }

    @Override
    public void findView() {
        mIcon = (ImageView) findViewById(R.id.icon);
        mIcon.setImageResource(getIconResuorse());
        File f = new File(SettingsActivity.userIconPath);
        if (f.exists()) {
            mIcon.setImageBitmap(BitmapFactory
                    .decodeFile(SettingsActivity.userIconPath));
        } else {
            if (!TextUtils.isEmpty(AppData.userIconPath.get())) {
                Glide.with(this).load(AppData.userIconPath.get())
                        .error(getIconResuorse()).into(mIcon);
            } else {
                // Reached only when there is neither a local file nor a cached path. onFailure
                // does nothing, which leaves the gender default in place.
                getQdailyNetwork().getCustomerMyMessageMethod(
                        new HttpResonseHandler(new HttpCallBack() {
                            @Override
                            public void onLoadStart() {
                            }

                            @Override
                            public void onSuccess(BaseResponse res, String json) {
                                UserMessageResponse response = (UserMessageResponse) res;
                                // A non-empty iconPath is loaded and cached by
                                // setUserIconFromHttp, so later resumes take the cached-path
                                // branch and skip this request.
                                if (!TextUtils.isEmpty(response.iconPath)) {
                                    setUserIconFromHttp(response);
                                } else {
                                    mIcon.setImageResource(getIconResuorse());
                                }
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onFailure(int errcode, String errmsg,
                                                  BaseResponse headers) {
                            }
                        }, new UserMessageResponse()));
            }
        }

        // The shake animation is played on mHeaderText for the wrong-pattern results -1 and -2.
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_lockview);

        mHeaderText = (TextView) findViewById(R.id.gesturepwd_text);
        mTitleText = (TextView) findViewById(R.id.title);
        nodifyGesturePasswordTitle = (RelativeLayout) findViewById(R.id.nodify_gesturepassword_title);

        back = (ImageView) findViewById(R.id.gesturepassword_back);
        back.setOnClickListener(this);
        // 选中后显示选中效果和轨迹
        mLockPatternView.setTactileFeedbackEnabled(true);
        mLockPatternView.setPracticeMode(true);
        mLockPatternView.invalidate();

        // 重置手势按钮
        mFooterLeftButton = (TextView) findViewById(R.id.reset_btn);
        mFooterLeftButton.setOnClickListener(this);

        // Three layouts are possible. If a pattern is saved, this is verify mode: with flags 100
        // it shows the old-pattern prompt, otherwise it shows the portrait and a forgot button.
        // With no saved pattern and flags 101, it prompts for the new pattern of a replacement. In
        // all other cases it is first-time setup. In verify mode the saved pattern is handed to
        // the view before any drawing starts.
        if (MyApplication.getInstance().getLockPatternUtils()
                .savedPatternExists()) {
            mLockPatternView.setPatterns(MyApplication.getInstance()
                    .getLockPatternUtils().getPattern());

            if (getIntent().getFlags() == 100) {
                mTitleText.setVisibility(View.VISIBLE);
                mTitleText.setText(getResources().getString(
                        R.string.gesturepassword_reset_old));
                mFooterLeftButton.setVisibility(View.GONE);

                mIcon.setVisibility(View.GONE);
                nodifyGesturePasswordTitle.setVisibility(View.VISIBLE);
            } else {
                mTitleText.setVisibility(View.INVISIBLE);

                mFooterLeftButton.setText("忘记手势密码");
                mIcon.setVisibility(View.VISIBLE);

                nodifyGesturePasswordTitle.setVisibility(View.GONE);
            }
        } else if (getIntent().getFlags() == 101) {
            mTitleText.setText(getResources().getString(
                    R.string.gesturepassword_reset_new_one));
            mFooterLeftButton.setVisibility(View.GONE);
            mIcon.setVisibility(View.GONE);

            nodifyGesturePasswordTitle.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
            mTitleText.setVisibility(View.VISIBLE);

            // In setup mode the footer is an unclickable hint until the first drawing is done;
            // case 1 below turns it into a working button.
            mFooterLeftButton.setText(getResources().getText(
                    R.string.gesture_fyi));
            mFooterLeftButton.setClickable(false);

            mTitleText.setText(getResources().getText(
                    R.string.lockpattern_first));
            if (MyApplication.getInstance().getLockPatternUtils()
                    .savedPatternExists()) {
                MyApplication.getInstance().getLockPatternUtils().clearLock();
            }
            nodifyGesturePasswordTitle.setVisibility(View.GONE);
        }

        // Every mode decision inside the listener calls getIntent().getFlags() at the moment of
        // the callback, so behaviour always follows the Intent this activity was launched with.
        mLockPatternView
                .setOnPatternListener(new LockPatternView.OnPatternListener() {
                    @Override
                    public void onPatternState(int state) {

                        switch (state) {
                            // On the first touch the error header is hidden and the prompt for the
                            // current mode is applied again, undoing any text a wrong attempt left
                            // behind. In setup mode the footer is also disabled.
                            case 0:// 用户开始操作
                                mHeaderText.setVisibility(View.INVISIBLE);
                                if (getIntent().getFlags() == 100) {
                                    mTitleText.setVisibility(View.VISIBLE);
                                    mTitleText
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.gesturepassword_reset_old));
                                    mFooterLeftButton.setVisibility(View.GONE);

                                    mIcon.setVisibility(View.GONE);

                                    nodifyGesturePasswordTitle
                                            .setVisibility(View.VISIBLE);
                                } else if (getIntent().getFlags() == 101) {
                                    mTitleText
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.gesturepassword_reset_new_one));
                                    mFooterLeftButton.setVisibility(View.GONE);
                                    mIcon.setVisibility(View.GONE);

                                    nodifyGesturePasswordTitle
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    mTitleText
                                            .setText(getResources().getText(
                                                    R.string.lockpattern_first));
                                    mFooterLeftButton.setText("每次进入即可使用手势密码");

                                    nodifyGesturePasswordTitle
                                            .setVisibility(View.GONE);

                                    mFooterLeftButton.setEnabled(false);
                                }
                                break;
                            // After the first drawing, the footer becomes an enabled "重新设置" button
                            // wired to onClick. While no pattern is saved, pressing it only calls
                            // clearPatterns, so the user can start the drawing again.
                            case 1:// 第一次输入完成

                                if (getIntent().getFlags() == 101) {
                                    mTitleText
                                            .setText(getResources()
                                                    .getText(
                                                            R.string.gesturepassword_reset_new_two));
                                    nodifyGesturePasswordTitle
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    mTitleText
                                            .setText(getResources()
                                                    .getText(
                                                            R.string.lockpattern_need_to_confirm));
                                    nodifyGesturePasswordTitle
                                            .setVisibility(View.GONE);
                                }

                                mFooterLeftButton.setVisibility(View.VISIBLE);
                                mFooterLeftButton.setText("重新设置");
                                mFooterLeftButton.setEnabled(true);
                                mFooterLeftButton
                                        .setOnClickListener(GesturePasswordActivity.this);
                                break;
                            // The confirmed drawing is converted with ParseTool.parsePattern and
                            // saved. Under flags 101 the activity just finishes, closing the
                            // replacement screen. Every other mode routes onward through
                            // startActivity() before finishing.
                            case 2:// 两次输入完成

                                // 保存密码
                                MyApplication.getInstance()
                                        .getLockPatternUtils()
                                        .saveLockPattern(
                                                ParseTool
                                                        .parsePattern(mLockPatternView
                                                                .getPatterns()));
                                // 不是重置手势密码就重启界面
                                if (getIntent().getFlags() != 101) {
                                    startActivity();
                                }
                                finish();
                                break;
                            default:
                                break;
                        }
                    }

                    /**
                     * flag为1解锁成功，-1密码错误，-3连接的点少于4个
                     */
                    @Override
                    public void onPatternResult(int flag) {
                        switch (flag) {
                            case 1:
                                AppData.lastTime.set(System.currentTimeMillis());
                                if (getIntent().getFlags() == 22
                                        || getIntent().getIntExtra("flag", -1) == 22) {
                                    startActivity();
                                } else if (getIntent().getFlags() == 100) {
                                    AppData.lockPattern2.set(AppData.lockPattern
                                            .get());
                                    AppData.lockPattern.set("");
                                    startActivity(new Intent(
                                            GesturePasswordActivity.this,
                                            GesturePasswordActivity.class)
                                            .setFlags(101)
                                            .putExtra("flag", 100));
                                }
                                finish();

                                break;
                            // The counter drops before the text is built. The first miss takes it
                            // from 5 to 4 and shows "还可以再输入4次". The fifth miss takes it to 0, and
                            // the blocking dialog opens.
                            case -1:
                                mHeaderText.setVisibility(View.VISIBLE);
                                retry--;
                                mHeaderText.setText("密码错误，还可以再输入" + retry
                                        + "次");
                                mHeaderText.startAnimation(mShakeAnim);
                                if (retry <= 0) {
                                    showErrorDialog();
                                }
                                break;
                            // This wrong-pattern message leaves retry unchanged, so it never leads
                            // to the dialog.
                            case -2:
                                mHeaderText.setVisibility(View.VISIBLE);

                                mHeaderText.setText(getResources().getText(
                                        R.string.lockpattern_need_to_unlock_wrong));
                                mHeaderText.startAnimation(mShakeAnim);
                                break;
                            // The too-short toast appears only while no pattern is saved, which
                            // means during setup. In verify mode a short drawing produces no
                            // message here.
                            case -3:
                                if (!MyApplication.getInstance()
                                        .getLockPatternUtils()
                                        .savedPatternExists()) {
                                    Toast.makeText(GesturePasswordActivity.this,
                                            "至少连接4个点，请重试", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Picks the next screen from the stored user record. If there is no record, it shows a toast,
     * calls ThreadUtil.sendMessage(1) and returns. If appLendRequestId is 0 or below, it opens
     * LoanActivity. Otherwise, a productName of 0 or below opens ChangeProductActivity with "from"
     * set to 1001, and any other value opens MainActivityGroup. The method does not finish this
     * activity; its callers do that.
     */
    public void startActivity() {

        UserManager userManager = new UserManager(GesturePasswordActivity.this);
        User user = userManager.getUser(AppData.userId.get());
        if (user == null) {
            showToast("请重新登陆");
            ThreadUtil.sendMessage(1);
            return;
        }
        if (user.getAppLendRequestId() <= 0) {
            startActivity(new Intent(GesturePasswordActivity.this,
                    LoanActivity.class));
        } else {
            if (user.getProductName() <= 0L) {
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1001);
                CommonUtils.xStartActivity(GesturePasswordActivity.this,
                        ChangeProductActivity.class, bundle);
            } else {
                startActivity(new Intent(GesturePasswordActivity.this,
                        MainActivityGroup.class));
            }
        }
    }

    /**
     * The isFinishing check skips the dialog when the activity is already closing. Because the
     * dialog cannot be cancelled by the back key or an outside touch, OK is the only way out.
     */
    private void showErrorDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("很抱歉，您的手势密码连续五次输入错误，请重新登录");
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // The work is skipped when SynchOnClick.doubleClick() returns true.
                            // Otherwise the user preferences are cleared, onBaseDestroyCallBacks
                            // runs, all activities in ActivityStore are finished, and
                            // LoginActivity opens with "gesture" set to true and "flag" set to 22.
                            if (!SynchOnClick.doubleClick()) {
                                dialog.dismiss();
                                AppData.cleanUserPre();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("gesture", true);
                                bundle.putInt("flag", 22);
                                HandlerThreadls.getInstance()
                                        .onBaseDestroyCallBacks();

                                Intent it = new Intent(
                                        GesturePasswordActivity.this,
                                        LoginActivity.class);
                                it.putExtras(bundle);
                                ActivityStore.finishAll();
                                startActivity(it);
                            }
                        }
                    });
            Dialog d = builder.create();
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(false);

            d.show();
        }

    }


    /**
     * Request code 101 opens MainActivityGroup with CLEAR_TOP and NEW_TASK and then finishes,
     * whatever the result code. Every other request code falls through to super only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            Intent intent = new Intent(this, MainActivityGroup.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (!SynchOnClick.doubleClick()) {
            switch (v.getId()) {
                case R.id.reset_btn:
                    // The forgot path runs only when a pattern is saved and the flags are not 21.
                    // It clears user preferences, asks LoginActivity to clear the pattern, and
                    // closes every stored activity. In all other cases the button just clears the
                    // drawing.
                    if (MyApplication.getInstance().getLockPatternUtils()
                            .savedPatternExists()
                            && getIntent().getFlags() != 21) {
                        // 忘记手势密码，清除用户信息后重新登录
                        Intent it = new Intent(GesturePasswordActivity.this,
                                LoginActivity.class);
                        AppData.cleanUserPre();
                        it.putExtra("clearPattern", true);
                        HandlerThreadls.getInstance().onBaseDestroyCallBacks();
                        ActivityStore.finishAll();
                        startActivity(it);

                    } else {
                        mLockPatternView.clearPatterns();
                    }
                    break;
                case R.id.gesturepassword_back:
                    back();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Restores the parked old pattern and then empties lockPattern2 so it cannot be restored
     * twice. This happens when leaving under flags 101, or under flags 102 when lockPattern2 holds
     * a value and lockPattern is empty. For example, verifying under flags 100 parks the old
     * string in lockPattern2, and backing out of the 101 screen saves that string again.
     */
    private void back() {
        if (getIntent().getFlags() == 101
                || (getIntent().getFlags() == 102
                && !TextUtils.isEmpty(AppData.lockPattern2.get()) && TextUtils
                .isEmpty(AppData.lockPattern.get()))) {
            MyApplication.getInstance().getLockPatternUtils()
                    .saveLockPattern(AppData.lockPattern2.get());
            AppData.lockPattern2.set("");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根据接口返回的头像路径加载用户头像
     */
    private void setUserIconFromHttp(final UserMessageResponse response) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                String url = response.iconPath;
                if (!url.startsWith("http")) {
                    Glide.with(GesturePasswordActivity.this)
                            .load("file://" + url).error(getIconResuorse())
                            .into(mIcon);
                } else {
                    Glide.with(GesturePasswordActivity.this).load(url)
                            .error(getIconResuorse()).into(mIcon);
                }
                AppData.userIconPath.set(url);
            }
        }, 1);
    }

    private int getIconResuorse() {
        // Gender 2 picks the girl portrait; any other value, or no user record, picks the boy one.
        return (mUser != null && mUser.getGender() == 2L) ? R.drawable.mine_portrait_girl
                : R.drawable.mine_portrait_boy;

    }

}
