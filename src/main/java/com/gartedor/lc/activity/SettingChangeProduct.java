/*
 * Shows the setting_changeproduc layout when created and adds nothing else to BaseActivity.
 */
package com.gartedor.lc.activity;

import android.os.Bundle;

import com.gartedor.lc.R;

public class SettingChangeProduct extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_changeproduc);
    }
}
