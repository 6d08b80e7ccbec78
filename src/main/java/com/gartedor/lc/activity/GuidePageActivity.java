/*
 * Runs a full-screen, untitled guide: three inflated pages in a ViewPager, with one indicator dot
 * per page and a stack page transformer. The start button stays hidden until the last page is
 * selected. Pressing it on a launch without extras clears AppData.firstIn and opens LoginActivity.
 * With any extras it only finishes.
 */
package com.gartedor.lc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.view.StackTransformer;
import com.gartario.libs.xutil.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动引导页初始界面
 */
public class GuidePageActivity extends Activity implements View.OnClickListener {
	private ViewPager mPager;
	private List<View> pageViews;
	private View view2;
	private View view3;
	private View view4;
	private Button startBt;
	/**
	 * 底部指示点布局
	 */
	private LinearLayout mLinearLayout;

	/**
	 * Index of the page whose dot is currently highlighted; onPageSelected uses it to reset the
	 * previous dot.
	 */
	private int current = 0;
	/**
	 * The array has four slots, but initPoints fills only as many as there are pages, taking the
	 * first children of the liear layout in order.
	 */
	private ImageView[] points = new ImageView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guidepage);
		mLinearLayout = (LinearLayout) findViewById(R.id.liear);
		findView();
		initPoints();
	}

	public void findView() {
		mPager = (ViewPager) findViewById(R.id.viewpager);

		LayoutInflater flater = getLayoutInflater();
		view2 = flater.inflate(R.layout.guidepage_2, null);
		view3 = flater.inflate(R.layout.guidepage_3, null);
		view4 = flater.inflate(R.layout.guidepage_4, null);

		startBt = (Button) findViewById(R.id.start);
		startBt.setOnClickListener(this);
		startBt.setVisibility(View.GONE);

		pageViews = new ArrayList<View>();
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);
		MyPager adpater = new MyPager();
		mPager.setAdapter(adpater);
		mPager.setOnPageChangeListener(new MyOnPagerChangerListener());

		mPager.setPageTransformer(
				true, new StackTransformer());

	}

	/**
	 * Must run after findView, because the loop is bounded by pageViews. With three pages, dots 0
	 * to 2 are set plain, and then dot 0 is highlighted as the starting page.
	 */
	private void initPoints() {
		for (int i = 0; i < pageViews.size(); i++) {
			points[i] = (ImageView) mLinearLayout.getChildAt(i);
			points[i].setImageResource(R.drawable.identity_cricle);
		}
		current = 0;
		points[current].setImageResource(R.drawable.identity_cricle_finish);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.start:
			// Launches that carry extras skip the firstIn update and the login start, so the guide
			// only closes.
			if (getIntent() == null || getIntent().getExtras() == null) {
				AppData.firstIn.set(false);
				CommonUtils.xStartActivity(this, LoginActivity.class, null);
			}
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 引导页适配器
	 */
	class MyPager extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The three pages are inflated once and kept in pageViews, so adding and removing reuse
		 * the same views. isViewFromObject works because instantiateItem returns the view itself
		 * as the key.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

	}

	class MyOnPagerChangerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * The new dot is highlighted first, then the previous one is reset. For example, moving
		 * from page 0 to page 2 fills dot 2, clears dot 0 and sets current to 2. Since 2 equals
		 * size - 1, the start button is shown with the btn_out animation.
		 */
		@Override
		public void onPageSelected(int selection) {
			points[selection]
					.setImageResource(R.drawable.identity_cricle_finish);
			points[current].setImageResource(R.drawable.identity_cricle);
			current = selection;
			if (selection == pageViews.size() - 1) {
				startBt.setVisibility(View.VISIBLE);
				startBt.startAnimation(AnimationUtils.loadAnimation(
						GuidePageActivity.this, R.anim.btn_out));
			} else {
				startBt.setVisibility(View.GONE);
			}
		}

	}

}
