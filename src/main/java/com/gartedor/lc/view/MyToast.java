/*
 * Shows short, centred custom toasts through one shared instance. One Toast and one inflated view
 * are made on first use and reused, and each showToast call replaces the text and icon before
 * showing. The text width is fixed from the display width when the view is first inflated.
 */
package com.gartedor.lc.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartedor.lc.R;

/**
 * @ desc    自定义弹出提示
 */
public class MyToast {

    Toast myToast;
    private Context mContext;
    private static MyToast myInstance;

    private View toastView;
    private TextView toastTv;
    private ImageView toastIv;


    public MyToast(Activity con) {
        // The application context, so the shared instance keeps no finished activity alive.
        mContext = con.getApplicationContext();
    }

    /**
     * 单例获取
     *
     * @param con 上下文对象
     * @return 单例对象
     */
    public static MyToast getInstance(Activity con) {
        // The Activity passed on the first call decides the context; arguments on later calls are
        // ignored.
        if (myInstance == null) {
            myInstance = new MyToast(con);
        }
        return myInstance;
    }

    /**
     * @param string String
     */
    public void showToast(String string) {
        if (myToast == null) {
            // Reused across calls, so cancelToast cancels whichever toast was shown last.
            myToast = new Toast(mContext);
        }
        myToast.setGravity(Gravity.CENTER, 0, 0);
        myToast.setDuration(Toast.LENGTH_SHORT);
        myToast.setView(getToastView(string));
        // Set after getToastView, which creates toastIv on first use.
        toastIv.setImageResource(R.drawable.com_pop_default);
        myToast.show();
    }
    /**
     * @param string String    提示
     * @param icon int         为 0 时显示完成图标，否则显示默认图标
     */
    public void showToast(String string,int icon) {
        if (myToast == null) {
            myToast = new Toast(mContext);
        }
        myToast.setGravity(Gravity.CENTER, 0, 0);
        myToast.setDuration(Toast.LENGTH_SHORT);
        myToast.setView(getToastView(string));
        if(icon == 0){
            toastIv.setImageResource(R.drawable.com_pop_finish);
        }else{
            toastIv.setImageResource(R.drawable.com_pop_default);
        }
        myToast.show();
    }

    public void cancelToast() {
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private View getToastView(String string) {
        // Inflated only once; later calls change only the text.
        if (toastView == null) {
            toastView = LayoutInflater.from(mContext).inflate(R.layout.toast, null);
            toastTv = (TextView) toastView.findViewById(R.id.toast_tv);
            toastTv.setLayoutParams(new LinearLayout.LayoutParams(getToastWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
            toastIv = (ImageView) toastView.findViewById(R.id.toast_iv);
        }
        toastTv.setText(string);
        return toastView;
    }

    private int getToastWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Display width minus twice the dimen_80_dip dimension. For example, 1080 px with a 120 px
        // dimension gives 840 px. It is computed only at first inflation.
        return (int) (width - 2 * mContext.getResources().getDimension(R.dimen.dimen_80_dip));
    }
}
