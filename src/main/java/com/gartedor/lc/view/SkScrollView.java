/*
 * Grows the scroll view by viewHeight when it shrinks below its first recorded height.
 * onSizeChanged detects the shrink, re-measures with the extra height and sets a flag. That flag
 * makes the following onLayout extend the bottom by viewHeight once.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

/**
 * Explain: 处理键盘弹出顶起布局
 * 高度变小时按 viewHeight 补偿测量和布局
 */
public class SkScrollView extends ScrollView {

	private int widthMeasure;
	private int heightMeasure;
	private int viewHeight;
	private boolean startDarw;
	private int orignH;

	public SkScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.e("", "onLayout:" + l + "/" + t + "/" + r + "/" + b);
		if (startDarw) {
			setBottom(viewHeight + b);
			super.onLayout(changed, l, t, r, b + viewHeight);
		} else {
			setBottom(b);
			super.onLayout(changed, l, t, r, b);
		}

		startDarw = false;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Kept so onSizeChanged can re-measure with the same specs plus viewHeight.
		widthMeasure = widthMeasureSpec;
		heightMeasure = heightMeasureSpec;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The first size seen becomes the reference height.
		if (orignH == 0) {
			orignH = h;
		}

		// Needs both a height below the reference and a shrink from the previous height. For
		// example, 1800 then 1000 with viewHeight 300 re-measures with 300 added to the spec and
		// reports a height of 1300.
		if (h < orignH && oldh > h) {
			startDarw = true;
			measure(widthMeasure, heightMeasure + viewHeight);
			super.onSizeChanged(w, h + viewHeight, oldw, oldh);
		} else {
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}

}
