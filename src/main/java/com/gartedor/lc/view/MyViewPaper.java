/*
 * A ViewPager whose swiping can be switched off.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @ desc    设置滑动是否可用
 */
public class MyViewPaper extends ViewPager {

    /**
     * Starts false, so swiping stays off until setIsScrollable(true).
     */
    private boolean isScrollable;

    public MyViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * @param scrollable 是否允许左右滑动
     */
    public void setIsScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false in both methods keeps touches for the children and stops the pager from
        // paging by swipe.
        return isScrollable ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable ? super.onInterceptTouchEvent(ev) : false;
    }
}
