package com.gartedor.lc.view;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.gartedor.lc.util.LcUtils;

/**
 * 金额滚动动画：TextView 中的数字从 0 涨到设定的金额
 */
public class AutoRunAnimtion {

	private TextView textView;
	private double num;

	public AutoRunAnimtion(TextView textView) {
		this.textView = textView;
	}

	public void setNum(double num) {
		this.num = num;
	}

	/**
	 * Each call starts a new one-second count from 0. num is read on every frame, so setNum during
	 * a run changes where it ends.
	 */
	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The last frame has fraction exactly 1, so the final text is the exact amount.
				textView.setText(LcUtils.getAccountMoney(num * (Float) animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
