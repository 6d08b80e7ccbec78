/*
 * Upload progress dialog: the constructor sets the layout and binds the bar and its label, and
 * setProgress pushes one percentage to both.
 */
package com.gartedor.lc.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartedor.lc.R;

/**
 * @ desc    上传进度对话框
 */
public class MyProgressDialog extends Dialog {

    private Context mContext;
    private ProgressBar bar;
    TextView upload_pro_tv;


    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.up_dialog);
        bar = (ProgressBar) findViewById(R.id.upload_progressBar1);
        upload_pro_tv = (TextView) findViewById(R.id.upload_pro_tv);
    }

    /**
     * pro is passed on as it is. For example, 45 sets the bar to 45 and the label to "上传进度45%".
     */
    public void setProgress(int pro) {
        bar.setProgress(pro);
        upload_pro_tv.setText("上传进度" + pro + "%");
    }

    @Override
    public void dismiss() {

        super.dismiss();

    }
}
