package com.gartedor.lc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartedor.lc.MyApplication;
import com.gartedor.lc.model.LoanOpHelper;
import com.gartedor.lc.model.LoanOperation;
import com.gartedor.lc.model.LoanOperationCollection;

/**
 * 资料表单的根布局：资料项已提交、不可再改时整张表单只读，
 * 隐藏提交按钮和传入的附加控件（选择器的下划线、箭头等）；从消息界面进入时总可修改
 */
public class MLinearLayout extends LinearLayout {
	private boolean startedFromMessage;
	private View[] extraViews = new View[0];
	private boolean readOnly;

	public MLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化提交按钮和表单的状态
	 *
	 * @param page               资料项对应的界面，用来在缓存的资料列表里找到该项
	 * @param submit             提交按钮，可为 null
	 * @param detailStatus       服务器返回的该项状态，0 表示未知
	 * @param startedFromMessage 是否从消息界面进入
	 * @param extraViews         只读时一并隐藏的控件
	 */
	public void setReadySubmit(Class<?> page, Button submit, int detailStatus, boolean startedFromMessage,
			View... extraViews) {
		this.startedFromMessage = startedFromMessage;
		this.extraViews = extraViews;
		setReadySubmit(page, submit, detailStatus);
	}

	/** 更新按钮可否点击（服务器返回该项的状态后调用） */
	public void setReadySubmit(Class<?> page, Button submit, int detailStatus) {
		// Never locked when started from a message. Status 0 is unknown and falls back to the
		// cached item.
		boolean lock = !startedFromMessage && (isLockedStatus(detailStatus) || itemLocked(page));
		// Views are only touched on a change, so their own visibility stays as set by the screen.
		if (lock == readOnly) {
			return;
		}
		readOnly = lock;
		if (submit != null) {
			// Submit leaves the layout; extra views turn INVISIBLE and keep their space. Unlocking
			// sets all of them VISIBLE again.
			submit.setVisibility(lock ? View.GONE : View.VISIBLE);
		}
		for (View view : extraViews) {
			if (view != null) {
				view.setVisibility(lock ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}

	/** Same rule as LoanOpHelper.submitButtonHide: 0/1 未完成, 4 未通过, 9 获取失败 can be submitted again. */
	private static boolean isLockedStatus(int status) {
		// For example, 2, 3, 5 to 8, and anything above 9 lock the form.
		return status > 1 && status != 4 && status != 9;
	}

	/** The cached loan item whose screen is page or the hosting activity. */
	private boolean itemLocked(Class<?> page) {
		LoanOperationCollection collection = MyApplication.getDataCache().get(LoanOperationCollection.class);
		if (collection != null && collection.getItems() != null) {
			for (LoanOperation op : collection.getItems()) {
				Class<?> clazz = op.getClazz();
				// The first matching item decides. No cache, or no match, leaves the form
				// editable.
				if (clazz != null && (clazz == page || clazz == getContext().getClass())) {
					return LoanOpHelper.submitButtonHide(op.getDetailType());
				}
			}
		}
		return false;
	}

	/** 只读时子控件收不到触摸 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting sends every touch to this layout instead of its children.
		return readOnly || super.onInterceptTouchEvent(ev);
	}
}
