/*
 * Draws a two-tab switch whose highlight block slides from the left half to the right half as
 * setSlideRate moves from 0 to 1. The same rate blends the title colors: the left title fades from
 * white to the highlight color and the right title does the reverse, so the title over the block
 * is white. Touches only record which half was pressed, and callers read that through getClickTab.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class SlideTabView extends TextView {
	private String leftTitle, rightTitle;
	private Paint paint;
    private int mClickTab;
	private Paint.FontMetricsInt fontMetrics;
	private Rect textRect;
	private int SR = 69,SG = 170,SB = 156;
	private int ER = 255,EG = 255,EB = 255;
	/**
	 * Per-channel difference between white and the highlight color, used to interpolate both
	 * titles.
	 */
	private int DR = ER - SR,DG = EG - SG,DB = EB - SB;
	private Paint bgPaint = new Paint();
	private float currentSlide;

	public SlideTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgPaint.setARGB(255, SR, SG, SB);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Both titles use the text size set on the TextView.
		paint.setTextSize(getTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		fontMetrics = paint.getFontMetricsInt();
		textRect=new Rect();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		drawRectBg(canvas);
		drawLeftText(canvas);
		drawRightText(canvas);
	}
	public void drawRectBg(Canvas canvas){
		// A rate of 0 puts the block on the left half and 1 on the right; 0.5 on a 400-pixel width
		// starts it at 100.
		float left=getWidth()/2f*currentSlide;
		canvas.drawRect(left, 0, left+getWidth()/2f, getHeight(), bgPaint);
		
	}
	public void drawLeftText(Canvas canvas) {
		paint.setARGB(255, (int) (ER - DR*currentSlide), (int) (EG - DG*currentSlide),  (int) (EB - DB*currentSlide));
		// Centers the text vertically: with top -20, bottom 5 and height 50, the baseline is (50 -
		// 5 - 20) / 2 + 20 = 32.
		int baseline=(getHeight() - fontMetrics.bottom + fontMetrics.top)/2 - fontMetrics.top;
		canvas.drawText(leftTitle,   getWidth()/4f, baseline, paint);
	}
	public void drawRightText(Canvas canvas) {
		paint.setARGB(255, (int) (SR + DR*currentSlide), (int) (SG + DG*currentSlide),  (int) (SB + DB*currentSlide) );
		int baseline=(getHeight() - fontMetrics.bottom + fontMetrics.top)/2 - fontMetrics.top;
		canvas.drawText(rightTitle,   getWidth()/4f*3, baseline, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A default left title lets measuring work before setText runs. The right title has no
		// default, so setText must run before drawing.
		if (leftTitle == null) {
			leftTitle = "上传资料";
		}
	paint.getTextBounds(leftTitle, 0, leftTitle.length(), textRect);	
	// The height is forced to the left title's text height plus vertical padding, whatever the
	// parent offers.
	super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				textRect.height()	+ getPaddingBottom() + getPaddingTop(),
				MeasureSpec.EXACTLY));
	}	
	public void setText(String leftS, String rightS) {
		this.leftTitle = leftS;
		this.rightTitle = rightS;

	}
	public void setSlideRate(float rate){
		currentSlide=rate;
	    invalidate();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event sets the tab, and every event still goes to TextView.
            if (event.getX() > getWidth()/2) {
                mClickTab = 1;
            } else {
                mClickTab = 0;
            }
        }
		return super.onTouchEvent(event);
	}
    public int  getClickTab() {
        return mClickTab;
    }

}
