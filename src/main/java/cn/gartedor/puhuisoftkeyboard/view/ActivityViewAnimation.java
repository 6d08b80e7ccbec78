package cn.gartedor.puhuisoftkeyboard.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

/**
 * 动画显示
 * 
 * 
 */
class ActivityViewAnimation {

	/**
	 * The set of the latest slide; starting a new slide cancels it and replaces it with a new set.
	 */
	private static AnimatorSet mAnimatorSet;

	/**
	 * 获取AnimatorSet
	 * 
	 * @return 共用的AnimatorSet
	 */
	@SuppressLint("NewApi")
	public static AnimatorSet getAnimatorSet() {
		if (mAnimatorSet == null) {
			mAnimatorSet = new AnimatorSet();
		}
		return mAnimatorSet;
	}

	/**
	 * 
	 * @param target
	 *            移动的view
	 * @param mStartYPosition
	 *            y 坐标的起点
	 * @param mEndYPosition
	 *            y坐标的终点
	 */
	@SuppressLint("NewApi")
	public static void translationY(View target, float mStartYPosition,
			float mEndYPosition) {
		ObjectAnimator animation = ObjectAnimator.ofFloat(target, "translationY", mStartYPosition, mEndYPosition);
		// A fresh set, so it plays only this one animator, and the 500 ms duration below applies
		// to it.
		getAnimatorSet().cancel();
		mAnimatorSet = new AnimatorSet();
		getAnimatorSet().playTogether(animation);
		getAnimatorSet().setDuration(500L);
		getAnimatorSet().start();
	}

}
