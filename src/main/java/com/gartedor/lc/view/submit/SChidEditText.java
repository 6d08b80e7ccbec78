/*
 * Edit field that clears itself whenever its text hook reports exactly "0", so a zero cannot stay
 * entered.
 */
package com.gartedor.lc.view.submit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class SChidEditText extends SEditText {
    public SChidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTextWatcher(String edit) {
        if(!TextUtils.isEmpty(edit) && "0".equals(edit)){
            setText("");
        }
    }
}
