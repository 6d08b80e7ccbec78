/*
 * Draws a stroked progress ring as a 260-degree arc that starts at 140 degrees. A full background
 * arc is drawn in defaultColor, with an arc of epoint degrees in processColor over it. setProcess
 * maps a percentage to degrees and either jumps there or animates through the inner Ani runnable
 * posted on a Handler, which shares epoint with draw. setBounds must run before draw, because it
 * builds both rectangles that draw uses.
 */
package com.gartedor.lc.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public class ProcessDrawable extends Drawable {

	private Paint mPaint = new Paint();
	private int processColor;
	private int defaultColor;
	/**
	 * Current sweep of the progress arc in degrees, 0 to 260; the starting value of 140 is about
	 * 54 percent.
	 */
	private int epoint = 140;
	private RectF rectF;
	private Handler handler = new Handler();
	private Ani ani = new Ani();
	private RectF clipRect;

	public ProcessDrawable(int defaultColor, int processColor) {
		mPaint.setAntiAlias(true);

		mPaint.setStrokeWidth(3);
		mPaint.setColor(defaultColor);
		mPaint.setStyle(Paint.Style.STROKE);

		this.defaultColor = defaultColor;
		this.processColor = processColor;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// Forces a square from the larger of right and bottom; for example, bounds (0,0,100,80)
		// become 100 by 100.
		int size = Math.max(right, bottom);
		super.setBounds(left, top, size, size);
		// The arc is inset by 3 so the 3-pixel stroke is not cut at the edges; the clip trims 9
		// pixels off the bottom.
		rectF = new RectF(left + 3, top + 3, size - 3, size - 3);
		clipRect = new RectF(left, top, size, size - 9);

	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(clipRect);
		mPaint.setColor(defaultColor);
		canvas.drawArc(rectF, 140, 260, false, mPaint);

		mPaint.setColor(processColor);
		canvas.drawArc(rectF, 140, epoint, false, mPaint);
		canvas.restore();

	}

	@Override
	public int getIntrinsicWidth() {
		return 0;
	}

	@Override
	public int getIntrinsicHeight() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);

	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public void setProcess(int processPercent, boolean needAni) {
		if (!needAni) {
			// For example, 50 percent gives (int)(260 * 0.5) = 130 degrees.
			epoint = (int) (260 * processPercent / 100.0f);
			invalidateSelf();
		} else {
			if (ani == null)
				ani = new Ani();
			final int end = (int) (260 * processPercent / 100.0f);
			ani.setEnd(end);

			// Each step moves the arc 2 degrees on the main thread and posts the next one 16 ms
			// later until the arc reaches end; a new call restarts the steps from the current arc.
			handler.removeCallbacks(ani);
			handler.post(ani);

		}
	}

	class Ani implements Runnable {

		private int size = 2, current, end;

		/**
		 * Starts from the arc currently shown and picks a direction: moving from 140 to 130 gives
		 * step 10 > 0, so size becomes -2.
		 */
		public Ani setEnd(int end) {
			this.end = end;
			current = epoint;
			size = 2;
			int step = epoint - end;
			if (step > 0)
				size = -size;
			return this;
		}

		public void run() {

			current = current + size;
			// A step that passes end snaps to it; for example, 140 toward 135 goes 138, 136, then
			// 134 snaps to 135 and nothing more is posted.
			if (finished())
				current = end;
			else
				handler.postDelayed(this, 16);
			epoint = current;
			invalidateSelf();

		}

		public boolean finished() {
			if (size > 0 && current >= end) {
				return true;

			}
			if (size < 0 && current <= end) {
				return true;
			}
			return false;
		}

	}

}
