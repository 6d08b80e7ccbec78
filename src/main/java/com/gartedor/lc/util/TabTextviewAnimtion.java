package com.gartedor.lc.util;

import android.animation.ValueAnimator;

import com.gartedor.lc.view.SlideTabView;

/**
 * 点击切换标签时，滑块从另一个标签滑到当前标签
 */
public class TabTextviewAnimtion {

	private SlideTabView tabView;
	private int currentTab;

	public TabTextviewAnimtion(SlideTabView tabView) {
		this.tabView = tabView;
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	public void start() {
		// With tabs 0 and 1, tab 1 slides from 0 to 1 and tab 0 slides from 1 to 0.
		ValueAnimator animator = ValueAnimator.ofFloat(1 - currentTab, currentTab);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				tabView.setSlideRate((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
