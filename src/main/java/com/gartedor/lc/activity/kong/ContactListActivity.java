/*
 * Shows the device's contacts as a letter-sorted list and returns the tapped contact to the caller
 * as the activity result. initViews wires the views, loads and sorts the contacts once into
 * sourceDateList, and attaches listeners. Typing in the search field calls filterData, which hands
 * a filtered, sorted list to the adapter and hides the side bar while there is a query. search()
 * and cancel() share one slide animator and the searching flag: each sets new slide values and
 * restarts the set, and the end listener reads the flag to decide whether the keyboard opens.
 */
package com.gartedor.lc.activity.kong;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.contact.ChatCallSimHelper;
import com.gartedor.lc.view.contact.ClearEditText;
import com.gartedor.lc.view.contact.PinYinHelper;
import com.gartedor.lc.view.contact.SideBar;
import com.gartedor.lc.view.contact.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Holds only mSlide; search() and cancel() give it new values and restart it with a 500 ms
	 * duration.
	 */
	AnimatorSet mAnimatorSet;
	private ObjectAnimator mSlide;// 搜索栏的平移动画，search和cancel只改它的取值
	/**
	 * Set by search() and cleared by cancel(); read in onAnimationEnd.
	 */
	private boolean searching;// 是否正搜索
	private RelativeLayout searchParent;// 标题栏
	private TextView cancel;// 纯文字view
	private ImageView searchicon_img;
	private TextView search_hint_tv;
	private LinearLayout warpView;

	private ListView sortListView;
	private SideBar sideBar;
	private List<SortModel> sourceDateList;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactui);
		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		searchParent = (RelativeLayout) findViewById(R.id.searchParent);
		searchParent.setOnClickListener(this);
		cancel = (TextView) findViewById(R.id.cancle);
		cancel.setOnClickListener(this);
		searchicon_img = (ImageView) findViewById(R.id.search_icon_img);
		search_hint_tv = (TextView) findViewById(R.id.search_hint_tv);
		warpView = (LinearLayout) findViewById(R.id.warpView);
		findViewById(R.id.back).setOnClickListener(this);

		/****** 属性动画 *******/
		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.play(mSlide = ObjectAnimator.ofFloat(warpView, "translationX", 0));
		mAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			// 开始搜索界面弹出键盘
			@Override
			public void onAnimationEnd(Animator animation) {
				// searching is read when the animation ends, not when it starts. A cancel made during
				// the slide-in therefore stops the keyboard from opening.
				if (searching) {
					mClearEditText.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) mClearEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});


		// 右侧侧边栏
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// Walks back from the touched letter to the nearest earlier section that has rows. Index 0
		// or below jumps to the top.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s, int index, String[] sections) {
				boolean mark = true;
				//该字母首次出现的位置
				while (mark){
					// Example: if the touched section has no rows but the one before it starts at
					// row 12, the second pass through the loop selects row 12.
					int position = adapter.getPositionForSection(sections[index].charAt(0));
					if (position > 0) {
						mark = false;
						sortListView.setSelection(position);
					} else {
						index = index -1;
						if (index <= 0){
							mark = false;
							sortListView.setSelection(0);
						}
					}
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setEmptyView(findViewById(R.id.empty));
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.getItemViewType(position);
				Bundle bundle = new Bundle();
				// position indexes the list the adapter currently holds, and the chosen model goes
				// back to the caller under the key "obj".
				bundle.putSerializable("obj", adapter.getList().get(position));
				Intent in = new Intent();
				in.putExtras(bundle);
				// The caller's "id" extra becomes the result code, or 0 when that extra is absent.
				setResult(getIntent().getIntExtra("id", 0), in);
				finish();
			}
		});

		// Sorted once here by SortModel's natural order; later filtering only selects from this
		// list.
		sourceDateList = filledData();// 根据a-z进行排序源数据
		Collections.sort(sourceDateList);
		adapter = new SortAdapter(this, sourceDateList);
		sortListView.setAdapter(adapter);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.clearFocus();
		mClearEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// Left padding of the icon's width plus one keeps typed text to the
							// right of the search icon.
							mClearEditText.setPadding(
									searchicon_img.getWidth() + 1, 0, 0, 0);
						}
					}
				});
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every keystroke; the hint is shown only while the field is empty.
				filterData(s.toString());
				search_hint_tv.setVisibility(TextUtils.isEmpty(s.toString()) ? View.VISIBLE: View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The side bar is only useful on the full list, so it is hidden while a query is
				// present.
				if (TextUtils.isEmpty(s.toString())) {
					sideBar.setVisibility(View.VISIBLE);
				} else {
					sideBar.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData() {
		// Called once, from initViews; the result becomes sourceDateList.
		ChatCallSimHelper ccs = new ChatCallSimHelper(ContactListActivity.this);
		return ccs.getAllContact();
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query reuses sourceDateList itself, so the sort below reorders the source
			// list in place.
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : sourceDateList) {
				String name = sortModel.getName();
				int indexOf = name.indexOf(filterStr);
				// A row matches when the name contains the query or the name's pinyin starts with
				// it; for query "ab" and name "xabc", indexOf is 1 and the stored length is 2,
				// while a pinyin-only match stores -1.
				if(indexOf!=-1 || PinYinHelper.getPinYin(name).startsWith(filterStr)){
					// These models are the same objects held in sourceDateList, so the stored
					// offset and length stay on the source entries.
					sortModel.setIndex(indexOf);
					sortModel.setEditTextlength(filterStr.length());
					filterDateList.add(sortModel);
				}

			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList);
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		// A click is dropped whenever SynchOnClick.doubleClick() returns true.
		if (!SynchOnClick.doubleClick()) {
			switch (v.getId()) {
				case R.id.searchParent:
					search();
					break;
				case R.id.cancle:
					cancel();
					break;
				case R.id.back:
					finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 执行搜索
	 */
	private void search() {
		searching = true;
		// The tag records whether the bar is expanded; it is null before the first search, and a
		// tap while expanded only sets searching again.
		Boolean expanded = (Boolean) searchParent.getTag();
		if (expanded == null || !expanded) {
			searchParent.setTag(true);
			cancel.setVisibility(View.VISIBLE);
			mClearEditText.setVisibility(View.VISIBLE);
			mClearEditText.setFocusable(true);
			mClearEditText.setFocusableInTouchMode(true);

			ViewGroup vg = (ViewGroup) warpView.getParent();
			search_hint_tv.setTextColor(getResources().getColor(
					R.color.tv_defoutcolor_hint));

			// Example: parent left 0, warpView left 200 and icon width 40 give trX = 0 - 200 + 20
			// = -180, a slide 180 px to the left.
			int trX = vg.getLeft() - warpView.getLeft()
					+ searchicon_img.getWidth() / 2;
			// With three evenly spaced values the bar reaches trX halfway through, at 250 ms, and
			// holds there for the rest.
			mSlide.setFloatValues(0, trX, trX);
			mAnimatorSet.setDuration(500);
			mAnimatorSet.start();
		}
	}

	/**
	 * 退出搜索，还原
	 */
	private void cancel() {
		searching = false;
		// Clearing the text fires the TextWatcher, which restores the full list, the hint and the
		// side bar.
		mClearEditText.setText("");
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		// The keyboard is hidden only when some view has focus and the input method is active for
		// it.
		if (view != null && imm.isActive(view)) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		searchParent.setTag(false);
		cancel.setVisibility(View.GONE);
		mClearEditText.setVisibility(View.INVISIBLE);
		search_hint_tv.setVisibility(View.VISIBLE);
		search_hint_tv.setTextColor(getResources().getColor(
				R.color.commTextColor));
		// The set's one slide animator is reused with new values, so no earlier slide runs along.
		mSlide.setFloatValues(warpView.getTranslationX(), 0, 0);
		// The values set just above start at the current translationX, so the bar slides back to 0
		// from wherever it is.
		mAnimatorSet.setDuration(500);
		mAnimatorSet.start();
	}

}
