/*
 * A footer bar with cancel and delete labels whose taps are passed to an IFooterListener. Without
 * a listener, a tap is only logged.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartario.libs.xutil.XLog;

/**
 * description: 照片管理底部取消/删除栏
 */
public class PhotoManagerFooterView extends LinearLayout implements View.OnClickListener {

    private TextView cancelFooter;
    private TextView deleteFooter;
    public IFooterListener listener;

    public PhotoManagerFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the two labels and their click handling once the children are inflated.
     */
    @Override
    protected void onFinishInflate() {
        cancelFooter = (TextView) findViewById(R.id.cancel_tv_stub_tv);
        cancelFooter.setOnClickListener(this);
        deleteFooter = (TextView) findViewById(R.id.delete_tv_stub_tv);
        deleteFooter.setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // listener is public and can also be set directly. The null check runs first, so neither
        // callback is reached while it is unset.
        if (listener == null) {
            XLog.iTag("UI", "photoFooter.java 没有写监听接口，listener ==null");
        } else if (v.getId() == R.id.cancel_tv_stub_tv) {
            listener.cancel();
        } else if (v.getId() == R.id.delete_tv_stub_tv) {
            listener.delete();
        }
    }

    public void setIFooterListener(IFooterListener listener) {
        this.listener = listener;
    }

    public interface IFooterListener {

        void cancel();

        void delete();
    }

}
