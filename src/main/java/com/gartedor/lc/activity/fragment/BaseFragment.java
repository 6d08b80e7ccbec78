package com.gartedor.lc.activity.fragment;

import android.support.v4.app.Fragment;

/**
 * 主界面各页面fragment的基类
 */
public abstract class BaseFragment extends Fragment {

	/** 初始化控件 */
	public abstract void findView();

}
