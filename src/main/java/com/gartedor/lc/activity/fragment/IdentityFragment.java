package com.gartedor.lc.activity.fragment;

import android.app.Activity;
import android.view.View;

import com.gartedor.lc.activity.LoanReqInfoBaseActivity;

/**
 * 身份信息各页面的基类：数据从宿主界面的IdentityInfo读入(setData)，再写回(saveData)
 */
public abstract class IdentityFragment extends BaseFragment {

	protected View mainView;

	protected LoanReqInfoBaseActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host activity is not a LoanReqInfoBaseActivity.
		this.activity = (LoanReqInfoBaseActivity) activity;
	}

	/** 设置界面的值 */
	public abstract void setData();

	/** 保存用户填写的数据，返回错误提示，没有则为null */
	public abstract String saveData();

}
