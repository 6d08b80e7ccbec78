package com.gartedor.lc.util;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;

import com.gartedor.lc.R;

/**
 * 网络请求时的加载框（转圈图标）
 */
public class XProgressDialog extends Dialog {

	public XProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public XProgressDialog create() {
			XProgressDialog dialog = new XProgressDialog(context, R.style.dialog_progress_style_);
			dialog.setContentView(R.layout.dialog_loading);
			// Touching outside does not dismiss the dialog. The back key still cancels it by
			// default.
			dialog.setCanceledOnTouchOutside(false);
			// The spin starts at creation, before the dialog is shown.
			dialog.findViewById(R.id.iv_loading).startAnimation(
					AnimationUtils.loadAnimation(context, R.anim.dialog_loading_roat));
			return dialog;
		}
	}
}
