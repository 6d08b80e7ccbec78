package com.gartedor.lc.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartedor.lc.activity.LoanReqInfoBaseActivity;

/**
 * 联系人界面一个可展开/收起的分组。fragment放在分组的容器parent中，展开、收起时容器高度做动画，
 * 箭头随之旋转。
 */
public abstract class ContactsInf extends BaseFragment {
	/**
	 * Shared by the arrow rotation and the height animation so both finish together.
	 */
	private static final int DURATION = 300;

	protected View mainView;

	protected LoanReqInfoBaseActivity activity;

	/** 分组当前是否展开 */
	protected boolean isShowing;

	/** 分组初始是否展开，决定箭头的初始方向 */
	private boolean startShown;

	/**
	 * Null until setParent. changeShowHide must not run before setParent, because the animation
	 * reads it.
	 */
	private View parent;

	private AnimationWarper animationWarper = new AnimationWarper();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (LoanReqInfoBaseActivity) activity;
	}

	/**
	 * @param parent 分组的容器，展开收起的就是它
	 * @param show 大于0时分组初始为展开
	 */
	public ContactsInf setParent(View parent, int show) {
		this.parent = parent;
		// Must be called before onViewCreated for the initial visibility to apply. Example: show 1
		// starts expanded, show 0 starts collapsed.
		startShown = show > 0;
		isShowing = startShown;
		return this;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A fragment restored by the FragmentManager has no parent set.
		if (parent != null) parent.setVisibility(isShowing ? View.VISIBLE : View.GONE);
	}

	public AnimationWarper getAnimationWarper() {
		return animationWarper;
	}

	public boolean isShown() {
		return isShowing;
	}

	/**
	 * 展开或收起分组；状态不变时不做任何事
	 */
	public void changeShowHide(boolean show, ImageView arrow, int position) {
		if (show == isShowing) {
			return;
		}
		isShowing = show;
		// 初始展开的分组箭头朝下，收起时转到朝右；初始收起的分组箭头朝右，展开时转到朝下
		arrow.animate().rotation(show == startShown ? 0 : (startShown ? -90 : 90)).setDuration(DURATION);
		animationWarper.start(show);
	}

	/** 保存填写的数据 */
	public abstract String saveData();

	/** 设置界面的值 */
	public abstract void setData();

	/**
	 * 容器高度动画
	 */
	public class AnimationWarper extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
		private boolean animating;

		public boolean isAnimating() {
			return animating;
		}

		private void start(boolean show) {
			int from = 0, to = 0;
			if (show) {
				View p = (View) parent.getParent();
				// Measured at the container's width with unbounded height, to get the full content
				// height even while the group is GONE.
				parent.measure(View.MeasureSpec.makeMeasureSpec(p.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				to = parent.getMeasuredHeight();
				// Height 0 is set before VISIBLE so the group does not show at full height before
				// the first frame.
				setHeight(0);
				parent.setVisibility(View.VISIBLE);
			} else {
				// Collapses from the current on-screen height down to 0.
				from = parent.getHeight();
			}
			ValueAnimator animator = ValueAnimator.ofInt(from, to);
			animator.setDuration(DURATION);
			animator.addUpdateListener(this);
			animator.addListener(this);
			animating = true;
			animator.start();
		}

		private void setHeight(int height) {
			ViewGroup.LayoutParams lp = parent.getLayoutParams();
			lp.height = height;
			parent.setLayoutParams(lp);
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			setHeight((Integer) animation.getAnimatedValue());
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			animating = false;
			// WRAP_CONTENT afterwards lets the expanded group follow later changes in its content.
			// GONE follows only when the final state is collapsed.
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			if (!isShowing) {
				parent.setVisibility(View.GONE);
			}
		}
	}
}
