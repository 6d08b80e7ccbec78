/*
 * Runs a photo-manager header bar with two states: a normal state showing the back and delete
 * icons, and a delete state showing cancel and delete text buttons. Taps on those four views are
 * forwarded to a Mediator. The child views are looked up in onFinishInflate, so every other method
 * assumes inflation has finished. The Mediator must be set through setMediator, and initOnClick
 * must be called to attach the listeners, before taps reach it. showHeaderStub and setTopView only
 * change visibility and text colors.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.view.mediator.Mediator;

/**
 * Explain: 顶部的自定义布局
 */
public class PhotoManagerTopLayout extends RelativeLayout{
    // 标题
    public TextView titleTv;
    // 返回图标
    public ImageView backImg;
    // 删除图标
    public ImageView deleteImg;
    // 删除按钮
    private TextView deleteTv;
    // 取消按钮
    private TextView cancelTv;

    private TextView headerTitleTv;

    /**
     * Receives every tap event and stays null until setMediator runs, so it must be set before
     * either listener fires.
     */
    Mediator mediator;
    public PhotoManagerTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ImageView getDeleteImg() {
        return deleteImg;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the XML children are inflated; until then all these view fields are null.
        titleTv = (TextView) findViewById(R.id.photo_manager_title);
        backImg = (ImageView) findViewById(R.id.back);

        deleteImg = (ImageView) findViewById(R.id.photo_manager_delete_icon);
        deleteTv = (TextView) findViewById(R.id.delete);
        cancelTv = (TextView) findViewById(R.id.cancel);

        headerTitleTv = (TextView) findViewById(R.id.photo_manager_delete_title);
    }

    public void setMediator(Mediator m) {
        mediator = m;
    }
    /**
     * With hasChecked true, delete turns red and cancel takes the title color; with false the two
     * colors swap.
     */
    public void setTopView(boolean hasChecked) {
        if (hasChecked) {
            cancelTv.setTextColor(getResources().getColor(R.color.titleTextColor));
            deleteTv.setTextColor(getResources().getColor(R.color.redColor));
        }else {
            cancelTv.setTextColor(getResources().getColor(R.color.redColor));
            deleteTv.setTextColor(getResources().getColor(R.color.titleTextColor));
        }

    }
    // 根据不同的状态切换头布局样式
    public void showHeaderStub(boolean deleteMode) {
        // Entering delete mode hides both icons and shows the text buttons with cancel in the
        // title color. Leaving it resets both colors to the setTopView(false) scheme, so the next
        // entry starts from that.
        if (deleteMode) {
            deleteImg.setVisibility(View.GONE);
            backImg.setVisibility(View.GONE);
            deleteTv.setVisibility(View.VISIBLE);
            cancelTv.setVisibility(View.VISIBLE);
            cancelTv.setTextColor(getResources().getColor(R.color.titleTextColor));
        }else {
            deleteImg.setVisibility(View.VISIBLE);
            backImg.setVisibility(View.VISIBLE);
            cancelTv.setTextColor(getResources().getColor(R.color.redColor));
            deleteTv.setTextColor(getResources().getColor(R.color.titleTextColor));
            deleteTv.setVisibility(View.GONE);
            cancelTv.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches two shared listeners, one for the normal-state icons and one for the delete-state
     * text buttons; each tells its views apart by identity.
     */
    public void initOnClick() {
        backImg.setOnClickListener(topNomelListener);
        deleteImg.setOnClickListener(topNomelListener);

        cancelTv.setOnClickListener(topDeletelListener);
        deleteTv.setOnClickListener(topDeletelListener);
    }

    private OnClickListener topNomelListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any view other than backImg is treated as the delete icon.
            if (v == backImg) {
                mediator.leftBackEvent();
            }else {
                mediator.rightNomeDeleteEvent();
            }

        }
    };

    private OnClickListener topDeletelListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any view other than deleteTv is treated as cancel.
            if (v == deleteTv) {
                mediator.rightDeleteEvent();
            }else {
                mediator.leftCancelEvent();
            }
        }
    };
    public void setDeleteImgGone() {
        deleteImg.setVisibility(View.GONE);
    }
    /**
     * The icon is made visible, then showHeaderStub(true) sets it to GONE again, so the net result
     * is delete mode.
     */
    public void setDeleteViewVisible() {
        deleteImg.setVisibility(View.VISIBLE);
        showHeaderStub(true);
    }

    public void setTitle(String str) {
        titleTv.setText(str);
    }


}
