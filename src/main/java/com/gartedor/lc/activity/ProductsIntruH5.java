/*
 * Shows an H5 page describing one loan product passed in under obj and, unless isProEquals is
 * true, adds an apply button below it. The button opens a confirmation dialog whose confirm action
 * submits the product choice, along with timings from a TimerService started in onCreate. On a
 * successful response the user's stored product is updated, the returned status is cached and the
 * main screen is started with clear-top. An empty status shows a toast instead.
 */
package com.gartedor.lc.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.submitProductMethod;
import com.gartedor.lc.load.service.TimerService;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.ProductBean;
import com.gartedor.lc.util.SynchOnClick;
import com.gartario.libs.view.MyAlertDialog;
import com.gartario.libs.xutil.CommonUtils;

public class ProductsIntruH5 extends BaseH5Activity implements HttpCallBack {

    private ProductBean.ItemsEntity product;
    TimerService timerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // product is read before super.onCreate, so getURL and getH5Title, which both dereference
        // it, already have it if the base setup calls them.
        product = (ProductBean.ItemsEntity) (this.getIntent().getExtras().getSerializable("obj"));
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        // The webview is removed and added back with weight 1, which puts it last in the container
        // and lets it fill the space left by anything added after it, such as the button below.
        mContainer.removeView(webview);
        mContainer.addView(webview, layoutParams);
        if (!this.getIntent().getExtras().getBoolean("isProEquals", false)) {
            // With a root given, inflate attaches the layout to mContainer and returns mContainer.
            // The button is therefore found inside the container, and the background colour is
            // applied to the container.
            View view = getLayoutInflater().inflate(R.layout.merge_button, this.mContainer);
            Button button = (Button) view.findViewById(R.id.merge_button);
            button.setText("知道了,我要申请");
            button.setEnabled(true);
            button.setTextSize(17);
            button.setOnClickListener(this);
            view.setBackgroundColor(getResources().getColor(R.color.bg_z));
        }
        timerService = new TimerService();
        // request later reads productsIntruH5Time from this timer, which is started with this
        // class.
        timerService.startTime(this, ProductsIntruH5.class);
    }

    @Override
    public void onClick(View v) {
        if (SynchOnClick.doubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.merge_button:
                this.showConfigDialog();
                break;
            default:
                break;
        }
    }


    public void showConfigDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mContext);
        builder.createView(R.layout.alert_dialog);
        builder.setTitle(R.id.dialog_title, "产品确认");
        builder.setMessage(R.id.dialog_content, this.getResources().getString(R.string.puduct_intro_dialog, product.getProductNameDisplay()));
        // The button with id dialog_confirm carries the cancel text and only closes the dialog.
        // The one with id dialog_cancel carries the confirm text and sends the request.
        builder.setPositiveButton(R.id.dialog_confirm, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setNegativeButton(R.id.dialog_cancel, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (SynchOnClick.doubleClick()) {
                    return;
                }
                request();
                dialog.cancel();
            }
        });
        builder.build().show();
    }

    public void request() {
        this.showProgress();
        // productsIntruH5Time fills both of the first two slots, followed by the current time, the
        // product name and the lend request id. The reply is parsed as submitProductMethod and
        // reported back to this activity's HttpCallBack methods.
        this.getQdailyNetwork().submitProductMethod(timerService.productsIntruH5Time, timerService.productsIntruH5Time, System.currentTimeMillis(), product.getProductName(), AppData.appLendRequestId.get(),
                                                    new HttpResonseHandler(this, new submitProductMethod()));
    }

    @Override
    protected String getURL() {
        return HttpClientUtils.getBaseURL() + "/html/loan/H5pages/" + product.getUrl();
    }

    @Override
    protected String getH5Title() {
        return product.getProductNameDisplay() + "说明";
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onSuccess(BaseResponse res, String json) {
        // The stored user's product is updated before the response is checked, so it is saved even
        // when the status list comes back empty.
        UserManager userManager = new UserManager(mContext);
        User user = userManager.getUser(AppData.getUserId());
        user.setProductName((long) product.getProductName());
        userManager.insertOrReplace(user);
        submitProductMethod detailStatu = (submitProductMethod) res;
        // A missing op, a null item list or an empty one all count as failure.
        if (detailStatu.op == null || (detailStatu.op.getItems() == null) || detailStatu.op.getItems().size() <= 0) {
            showToast("获取产品状态失败,请重新选择产品");
            closeProgress();
            return;
        }
        MyApplication.getDataCache().save(detailStatu.op);
        Bundle bundle = new Bundle();
        bundle.putString("from", ProductsIntruH5.class.getSimpleName());
        CommonUtils.xStartActivityClearTOP(this, MainActivityGroup.class, bundle);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(int error, String msg, BaseResponse errorResponse) {
        super.onFailure(error, msg, errorResponse);
        closeProgress();
    }
}
