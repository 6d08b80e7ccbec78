/*
 * Form row that lets the user pick a province, city and district from a dialog and shows the
 * choice as one line of text. Tapping the row opens CitySelectorDialog with this view as its
 * listener. A confirmed selection stores names and codes, updates the text and colors, and passes
 * the province code to a registered callback. setText and setCode fill the same fields from code,
 * and the getters return "" for anything unset.
 */
package com.gartedor.lc.view.submit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.view.CitySelectorDialog;

public class SCitySelectorView extends LinearLayout implements
        View.OnClickListener, CitySelectorDialog.OnCitySelectedListener, SubmitValueInject.SubmitInjectObserver {
    private Context context;
    private LayoutInflater inflater;
    private TextView content;
    private TextView laber;
    private String province;
    private String city;
    private String dist;
    private String provinceCode;
    private String cityCode;
    private String distCode;
    private SubmitValueInject.CallBackListener callBack;
    private String name;
    public SCitySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.listview_sub_selector, this, true);
        // The inflated layout must put the label first and the content text second, since both are
        // picked by child position.
        content = (TextView) getChildAt(1);
        laber = (TextView) getChildAt(0);
        // Right padding is zeroed; the other sides keep what the attributes set.
        setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
        setOnClickListener(this);
    }

    public void setTextHint(String laber, String hint) {
        this.content.setHint(hint);
        this.laber.setText(laber);
    }

    public View getLine() {
        return findViewById(R.id.line);
    }

    public View getArrow() {
        return findViewById(R.id.arrow);
    }

    @Override
    public void onClick(View v) {
        // The row registers itself as its own click listener, so only clicks on the row open the
        // dialog.
        if (v == this) {// 启动一个dialog
            final CitySelectorDialog citySelectorDialog = new CitySelectorDialog(
                    context, R.style.CityDialog);
            citySelectorDialog.setOnCitySelectedListener(this);
            Window dialogWindow = citySelectorDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);
            dialogWindow.setWindowAnimations(R.style.CityDialogAnimation);
            citySelectorDialog.show();
        }
    }

    /***
     * 变色
     */
    private void changeView() {
        // Empty content gets the focus color on the label and the default color on the content;
        // filled content swaps them.
        if (TextUtils.isEmpty(content.getText().toString())) {
            laber.setTextColor(ColorChange.getFocusColor(getResources()));
            content.setTextColor(ColorChange.getDefColor(getResources()));

        } else {
            laber.setTextColor(ColorChange.getDefColor(getResources()));
            content.setTextColor(ColorChange.getFocusColor(getResources()));
        }
    }

    public String getText() {// 拿到下拉回调的text
        return content.getText().toString();
    }

    public void setText(String province, String city, String dist) {
        this.province = province;
        this.city = city;
        this.dist = dist;
        // Fields are stored and colors refreshed even when province is empty, but the shown text
        // then keeps its previous value.
        if (!TextUtils.isEmpty(province)) {
            // A city equal to "县" is left out, so province "A", city "县" and district "B" show as
            // "AB".
            content.setText(province + ("县".equals(city) ? "" : city) + dist);
        }
        changeView();

    }

    /**
     * Stores codes only; the shown text and colors do not change.
     */
    public void setCode(String provinceCode, String cityCode, String distCode) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.distCode = distCode;
    }

    @Override
    public void selected(boolean isSelected, String province, String provinceCode,
                         String city, String cityCode, String dist, String distCode) {
        // A cancelled dialog changes nothing.
        if (isSelected) {
            this.province = province;
            this.city = city;
            this.dist = dist;
            this.provinceCode = provinceCode;
            this.cityCode = cityCode;
            this.distCode = distCode;
            content.setText(province + ("县".equals(city) ? "" : city) + dist);
            if(callBack!=null){
                // Sends the name given to setCallBackListener together with the province code
                // only; city and district codes are read through the getters.
                callBack.listener(name,provinceCode);
            }
            changeView();
        }
    }

    public String getProvince() {
        return TextUtils.isEmpty(province) ? "" : province;
    }

    public String getCity() {
        return TextUtils.isEmpty(city) ? "" : city;
    }

    public String getDist() {

        return TextUtils.isEmpty(dist) ? "" : dist;
    }

    public String getProvinceCode() {
        return TextUtils.isEmpty(provinceCode) ? "" : provinceCode;
    }

    public String getCityCode() {
        return TextUtils.isEmpty(cityCode) ? "" : cityCode;
    }

    public String getDistCode() {
        return TextUtils.isEmpty(distCode) ? "" : distCode;
    }

    @Override
    public void setCallBackListener(SubmitValueInject.CallBackListener callBack, String name) {
        this.callBack = callBack;
        this.name = name;
    }

}
