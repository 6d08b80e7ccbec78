/*
 * Extends MyViewPaper so that, after setCorrectionHeight, the next measure and layout pass add an
 * extra height to the pager's bottom. The flag is cleared in onLayout, so each call affects one
 * pass.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

public class SkMyViewPaper extends   MyViewPaper{

	private boolean sefMeasureKey;
	private int spacHeight;
	private int spacWidth;
	private int height = 0;
	public SkMyViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCorrectionHeight(int h) {

			// Only the first call with a nonzero h sets the correction; later values are ignored.
			if (height == 0)
				height = h;
			// The next measure and layout add the correction.
			sefMeasureKey = true;
			requestLayout();

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int bottom = b;
		// setCorrectionHeight sets sefMeasureKey, so the layout after it adds the extra height.
		if (sefMeasureKey) {
			bottom = b + height;
			setBottom(bottom);
		}
		Log.e("", "onLayout:" + sefMeasureKey + "/" + b + "/" + bottom);
		sefMeasureKey = false;
		super.onLayout(changed, l, t, r, bottom);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		spacWidth = widthMeasureSpec;
		spacHeight = heightMeasureSpec;
		Log.e("", "onMeasure" + widthMeasureSpec + "" + heightMeasureSpec);
		// Adding pixels to the spec raises its size part and keeps its mode; for example, 600
		// EXACTLY plus 120 measures as 720 EXACTLY.
		super.onMeasure(widthMeasureSpec, sefMeasureKey ? heightMeasureSpec
				+ height : heightMeasureSpec);
	}

}
