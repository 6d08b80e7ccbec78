package com.gartedor.lc.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 把fragment注册到界面的一个容器中，之后通过replaceRegister动态替换容器里的fragment
 */
public class LayoutBuilder {

	private FragmentActivity activity;
	private int containerId;

	public LayoutBuilder(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
	}

	/**
	 * 用cls的新实例(参数args)替换容器中的fragment，并记入返回栈
	 */
	public void replaceRegister(Class<? extends Fragment> cls, Bundle args) {
		// The class name is both the tag and the back-stack name. commit() throws
		// IllegalStateException once the activity has saved its state, so call this only before
		// that.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(containerId, Fragment.instantiate(activity, cls.getName(), args), cls.getName())
				.addToBackStack(cls.getName())
				.commit();
	}

}
