/*
 * On each size change, tells a SoftKeyListener whether the new height is below the tallest height
 * seen so far, treating that as the keyboard being up.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Explain: 处理键盘弹出顶起布局
 * 高度小于记录的最大高度时视为键盘弹出
 */
public class SkLinearLayout extends LinearLayout{

	SoftKeyListener lis;

	private int height;

	public SkLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (lis != null) {
			// The comparison runs before the maximum is updated, so the first change reports
			// false; after a height of 1800, a change to 1000 reports true.
			lis.listener(h < height);
		}
		height = Math.max(h, height);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setSoftKeyListener(SoftKeyListener lis) {
		this.lis = lis;
	}

	public interface SoftKeyListener {
		public void listener(boolean up);
	}

}
