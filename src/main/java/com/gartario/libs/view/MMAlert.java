package com.gartario.libs.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gartario.libs.R;

public class MMAlert {

	/**
	 * 底部弹出、全屏宽的对话框，内容为 view；返回时尚未显示。
	 */
	public static Dialog showAlert(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Gravity and width only take effect once written back here.
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.DataSheetAnimation);
		return dialog;
	}
}
