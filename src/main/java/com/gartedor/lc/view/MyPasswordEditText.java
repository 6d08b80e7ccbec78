package com.gartedor.lc.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * 密码输入框：默认掩码显示，由开关切换明文。只换显示方式，不改输入类型，所以不会唤起系统输入法
 */
public class MyPasswordEditText extends MEditText {

	public MyPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPasswordInputType(false);
	}

	/**
	 * @param show true 明文显示，false 掩码显示
	 */
	public void setPasswordInputType(boolean show) {
		setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// Puts the cursor at the end after switching, so toggling doesn't move the editing point.
		setSelection(length());
	}
}
