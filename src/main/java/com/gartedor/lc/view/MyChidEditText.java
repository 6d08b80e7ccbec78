/*
 * An MEditText that empties itself whenever the watched text is exactly "0", so a lone zero cannot
 * stay in the field.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MyChidEditText extends MEditText {


	public MyChidEditText(Context context, AttributeSet attrs) {

		super(context, attrs);
	}
	@Override
	public void onTextWatcher(String edit){
		if(!TextUtils.isEmpty(edit)&&"0".equals(edit)){
			setText("");
		}
	}

}
