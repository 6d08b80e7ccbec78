package com.gartedor.lc.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面切换动画的基类，子类只需实现 onTransform
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

	/**
	 * @param view     页面
	 * @param position 页面相对当前位置的偏移，单位为页宽：0 居中，-1 左侧一页，1 右侧一页
	 */
	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View view, float position) {
		// position is passed on unchanged and is not clamped, so onTransform may get values
		// outside -1..1.
		onTransform(view, position);
	}
}
