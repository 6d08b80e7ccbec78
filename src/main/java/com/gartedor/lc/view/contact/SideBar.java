package com.gartedor.lc.view.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧字母索引条，"#" 在最前
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s, int index, String[] sections);
	}

	public static final String[] SECTIONS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private OnTouchingLetterChangedListener listener;
	/** 当前按住的字母，-1 表示没有 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each entry gets an equal horizontal slice of the height. A 540 px bar gives 540 / 27 =
		// 20 px per letter.
		float singleHeight = getHeight() / (float) SECTIONS.length;
		for (int i = 0; i < SECTIONS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(69, 170, 156) : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			float x = (getWidth() - paint.measureText(SECTIONS[i])) / 2;
			// The baseline sits three quarters down the slice. With 20 px slices, "#" is drawn at
			// y = 15 and "A" at y = 35.
			canvas.drawText(SECTIONS[i], x, singleHeight * (i + 1) - singleHeight / 4, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps the touch to a slot. At y = 310 of 540, 310 / 540 * 27 = 15.5, truncated to 15,
		// which is "O". A touch below the bar gives 27 or more, and the range check drops it.
		int c = (int) (event.getY() / getHeight() * SECTIONS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
		} else {
			setBackgroundColor(0x22000000);
			// The listener fires only when the slot changes, so dragging within one letter reports
			// it once.
			if (c != choose && c >= 0 && c < SECTIONS.length) {
				choose = c;
				if (listener != null) {
					listener.onTouchingLetterChanged(SECTIONS[c], c, SECTIONS);
				}
			}
		}
		invalidate();
		// Always true, so the rest of the gesture (moves, up) keeps coming here.
		return true;
	}
}
