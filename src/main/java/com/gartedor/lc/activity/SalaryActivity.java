/*
 * Shows the wage_flow H5 page titled for submitting salary statements and sends a
 * FristInDetailRequest with 2 on creation. It closes when the page loads the closeWebView js-call
 * URL and turns callTelephone js-call URLs into a dialer intent.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.gartedor.lc.util.FristInDetailRequest;

public class SalaryActivity extends PublicH5Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new FristInDetailRequest().request(this, 2L);
    }

    @Override
    protected String getURL() {
        return "wage_flow";
    }

    @Override
    protected String getH5Title() {
        return "提交工资流水";
    }

    @Override
    protected boolean finshPage(String url) {
        return !TextUtils.isEmpty(url) && url.contains("js-call://customer/closeWebView");
    }

    @Override
    protected boolean urlFilter(String url) {
        boolean isFilter = false;
        if (!TextUtils.isEmpty(url) && url.contains("js-call://customer/callTelephone?phone=")) {
            isFilter = true;
            int start = url.lastIndexOf("=");
            if (start >= 0) {
                String phone = url.subSequence(start + 1, url.length()).toString();
                if (!TextUtils.isEmpty(phone)) {
                    Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                }
            }
        }
        return isFilter;
    }

}
