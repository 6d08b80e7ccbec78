/*
 * Lets the user pick several photos and returns the selection to the caller. It starts from any
 * selection passed in under photos and hands that list to a PhotoSelectorFragment through
 * LayoutBuilder. Each check or uncheck comes back in onCheckedChanged, which enforces the
 * limite_num cap and refreshes the count label. The finish button returns the selection with
 * RESULT_OK. Cancel, and back once no fragment is left to pop, close the screen without setting a
 * result here.
 */
package com.gartedor.lc.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.activity.fragment.LayoutBuilder;
import com.gartedor.lc.activity.fragment.PhotoSelectorFragment;
import com.gartedor.lc.photo.activity.view.IOnPhotoItemCheckedListener;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.util.SynchOnClick;
import com.gartario.libs.xutil.XLog;

import java.util.ArrayList;

public class PhotoSelectorActivty extends BaseActivity implements IOnPhotoItemCheckedListener {
    public ArrayList<PhotoModel> selected;
    private TextView buttomOkTv;
    private TextView buttomCountTv;
    private TextView buttomCancelTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selecter);
        // 之前有选取的图片
        if (this.getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras();
            selected = (ArrayList<PhotoModel>) bundle.getSerializable("photos");
        } else {
            selected = new ArrayList<PhotoModel>();
        }
        // 取消按钮
        buttomCancelTv = (TextView) findViewById(R.id.photo_select_buttom_cancel);
        buttomCancelTv.setOnClickListener(buttomOnClickListener);
        // 确定按钮
        buttomOkTv = (TextView) findViewById(R.id.photo_select_buttom_finish);
        buttomOkTv.setOnClickListener(buttomOnClickListener);
        // 选择计数
        buttomCountTv = (TextView) findViewById(R.id.photo_select_buttom_count);
        // The count label starts from the size of the list passed in, so an earlier selection
        // shows at once.
        buttomCountTv.setText("" + selected.size());

        // 用 LayoutBuilder 将fragment注册进去,之后通过 LayoutBuilder.replaceRegister(参数)
        // 就可以动态的替换fragment了；
        LayoutBuilder builder = new LayoutBuilder(this, R.id.replace_framelayout);
        Bundle cbundle = new Bundle();
        cbundle.putSerializable("photos", selected);

        // The current selection goes into the fragment's arguments under the same photos key.
        builder.replaceRegister(PhotoSelectorFragment.class, cbundle);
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
     * buttom item点击控制
     */
    private View.OnClickListener buttomOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SynchOnClick.doubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.photo_select_buttom_cancel:
                    finish();
                    break;
                case R.id.photo_select_buttom_finish:

                    // The finish button does nothing while nothing is selected.
                    if (selected.size() >= 1) {
                        ok();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCheckedChanged(PhotoModel phoneModel, CompoundButton compoundButton, boolean isChecked) {
        XLog.iTag("evnet", "onCheckedChanged");
        // && binds tighter than ||, so the warning shows in two cases. The first is a limit other
        // than -1 that the list has already reached while a photo is being checked. The second is
        // a list at the limit with no CompoundButton passed. getInt gives 0 when limite_num is
        // absent. Example: with a limit of 5 and 5 selected, checking warns and adds nothing; at 4
        // selected the photo is added and the label reads 5.
        if (getIntent().getExtras().getInt("limite_num") != -1 && getIntent().getExtras().getInt("limite_num") == selected.size() && isChecked
                || getIntent().getExtras().getInt("limite_num") == selected.size() && compoundButton == null) {
            // The message depends only on whether the limit is 1, and any other limit shows the
            // second message.
            if (getIntent().getExtras().getInt("limite_num") == 1) {
                showToast("只能选择1张图片哦");
            } else {
                showToast("最多只能上传5张图片哦");
            }
        } else {
            if (isChecked) {
                // Checking skips a photo already in the list, so repeated events add no
                // duplicates. Unchecking removes the photo if it is present.
                if (!selected.contains(phoneModel)) {
                    selected.add(phoneModel);
                }
            } else {
                selected.remove(phoneModel);
            }
            buttomCountTv.setText("" + selected.size());
        }
    }

    /**
     * 选择图片完毕
     */
    private void ok() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", selected);
            it.putExtras(bundle);
            setResult(RESULT_OK, it);
        }
        finish();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    public boolean back() {
        // With more than one back-stack entry, onStart is called directly, the top fragment is
        // popped at once, and true tells dispatchKeyEvent the key was used. Otherwise the activity
        // finishes and false is returned.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            onStart();
            getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
        finish();
        return false;
    }

    /**
     * 用于截取返回键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return back();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hides the finish button and count label without removing them from the layout, so the bottom
     * bar keeps its size.
     */
    public void finishInVisible() {
        buttomOkTv.setVisibility(View.INVISIBLE);
        buttomCountTv.setVisibility(View.INVISIBLE);
    }

}
