package com.gartedor.lc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartedor.lc.R;

/**
 * 列表底部的“加载更多”栏：public_footer_icon 为加载图标，public_footer_text 为提示文字
 */
public class FooterLayout extends LinearLayout {

	public FooterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param state 1 正在加载，2 可以加载更多（或加载失败可重试），3 没有更多了
	 */
	public void setTextView(int state) {
		// Views are looked up on every call and skipped if absent. Any state other than 1 or 3
		// shows the default text; only 1 shows the icon.
		View icon = findViewById(R.id.public_footer_icon);
		TextView text = (TextView) findViewById(R.id.public_footer_text);
		if (icon != null) {
			icon.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		}
		if (text != null) {
			text.setText(state == 1 ? R.string.footer_loading
					: state == 3 ? R.string.footer_no_more : R.string.footer_default);
		}
	}
}
