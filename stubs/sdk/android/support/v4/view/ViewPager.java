/*
 * Stands in for android.support.v4.view.ViewPager of the support library. The support-v4 r7 jar
 * on the classpath has a ViewPager without PageTransformer/setPageTransformer, and no newer
 * support-v4 is served, so this class (compiled with the app) takes precedence over r7's. It keeps
 * only the members the app calls: setAdapter, setCurrentItem, getCurrentItem,
 * setOffscreenPageLimit, setOnPageChangeListener, setPageTransformer, OnPageChangeListener and
 * PageTransformer. It pages for real: touch swipes with fling, smooth settling, page change
 * callbacks, the transformer applied on every scroll. It works with r7's PagerAdapter and
 * FragmentPagerAdapter. No decor views, page margins, key/accessibility paging or saved state.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public class ViewPager extends ViewGroup {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;
	private static final int MAX_SETTLE_DURATION = 600;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public interface PageTransformer {
		/** position: the page's offset from the current scroll, in page widths (0 = centred). */
		void transformPage(View page, float position);
	}

	private static class ItemInfo {
		Object object;
		int position;
	}

	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerAdapter mAdapter;
	private int mCurItem;
	private int mOffscreenPageLimit = 1;
	private OnPageChangeListener mOnPageChangeListener;
	private PageTransformer mPageTransformer;
	private boolean mReverseDrawingOrder;
	private int[] mDrawingOrder;
	private int mScrollState = SCROLL_STATE_IDLE;
	private final Scroller mScroller;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};
	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				pageScrolled(getScrollX());
			}
			if (mScroller.isFinished()) {
				setScrollState(SCROLL_STATE_IDLE);
			} else {
				postDelayed(this, 16);
			}
		}
	};

	private boolean mFirstLayout = true;
	private boolean mDragging;
	private float mInitialX, mLastX, mLastY;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop, mMinVelocity, mFlingDistance;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinVelocity = vc.getScaledMinimumFlingVelocity();
		mFlingDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			removeAllViews();
			mCurItem = 0;
			scrollTo(0, 0);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
			populate();
		}
		requestLayout();
	}

	public void setCurrentItem(int item) {
		// Always smooth here, whereas the support ViewPager's one-argument setCurrentItem scrolls
		// smoothly only after its first layout.
		setCurrentItemInternal(item, true, false, 0);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, false, 0);
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public void setOffscreenPageLimit(int limit) {
		mOffscreenPageLimit = Math.max(1, limit);
		populate();
	}

	/**
	 * @param reverseDrawingOrder true draws the pages from last to first, so a page lies over
	 *                            the pages after it
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		mPageTransformer = transformer;
		mReverseDrawingOrder = reverseDrawingOrder && transformer != null;
		setChildrenDrawingOrderEnabled(mReverseDrawingOrder);
		transformPages();
	}

	private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		if (!always && mCurItem == item && !mItems.isEmpty()) {
			return;
		}
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		boolean changed = mCurItem != item;
		mCurItem = item;
		populate();
		int destX = getClientWidth() * item;
		if (smoothScroll) {
			smoothScrollTo(destX, velocity);
			if (changed && mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(item);
			}
		} else {
			if (changed && mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(item);
			}
			mScroller.abortAnimation();
			removeCallbacks(mSettle);
			scrollTo(destX, 0);
			pageScrolled(destX);
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	private void smoothScrollTo(int x, int velocity) {
		int sx = getScrollX();
		int dx = x - sx;
		int width = getClientWidth();
		removeCallbacks(mSettle);
		mScroller.abortAnimation();
		if (dx == 0 || width == 0) {
			scrollTo(x, 0);
			pageScrolled(x);
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		velocity = Math.abs(velocity);
		int duration = velocity > 0 ? 4 * Math.round(1000 * Math.abs((float) dx / velocity))
				: (int) ((Math.abs(dx) / (float) width + 1) * 100);
		setScrollState(SCROLL_STATE_SETTLING);
		mScroller.startScroll(sx, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
		post(mSettle);
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/** Instantiates the pages within the offscreen limit around the current one, destroys the rest. */
	private void populate() {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		int start = Math.max(0, mCurItem - mOffscreenPageLimit);
		int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
		mAdapter.startUpdate(this);
		for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
			ItemInfo ii = it.next();
			if (ii.position < start || ii.position > end) {
				it.remove();
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		Object primary = null;
		for (int pos = start; pos <= end; pos++) {
			ItemInfo ii = infoForPosition(pos);
			if (ii == null) {
				ii = new ItemInfo();
				ii.position = pos;
				ii.object = mAdapter.instantiateItem(this, pos);
				mItems.add(ii);
			}
			if (pos == mCurItem) {
				primary = ii.object;
			}
		}
		if (primary != null) {
			mAdapter.setPrimaryItem(this, mCurItem, primary);
		}
		mAdapter.finishUpdate(this);
	}

	private void dataSetChanged() {
		mAdapter.startUpdate(this);
		for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
			ItemInfo ii = it.next();
			int newPos = mAdapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_NONE) {
				it.remove();
				mAdapter.destroyItem(this, ii.position, ii.object);
			} else if (newPos != PagerAdapter.POSITION_UNCHANGED) {
				ii.position = newPos;
			}
		}
		mAdapter.finishUpdate(this);
		mCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
		populate();
		requestLayout();
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	private int getClientWidth() {
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int ws = MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY);
		int hs = MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(ws, hs);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getClientWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = mAdapter == null ? null : infoForChild(child);
			if (ii != null && child.getVisibility() != GONE) {
				// Every page is one client width here. PagerAdapter.getPageWidth is never asked,
				// while the support ViewPager sizes its pages by it.
				int left = getPaddingLeft() + ii.position * width;
				child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
						getPaddingTop() + child.getMeasuredHeight());
			}
		}
		int destX = width * mCurItem;
		if (!mDragging && mScroller.isFinished() && (mFirstLayout || destX != getScrollX())) {
			scrollTo(destX, 0);
			pageScrolled(destX);
			mFirstLayout = width == 0;
		} else {
			transformPages();
		}
	}

	/** Reports the scroll position to the listener and the transformer. */
	private void pageScrolled(int xpos) {
		int width = getClientWidth();
		if (width == 0) {
			return;
		}
		int position = xpos / width;
		int offsetPixels = xpos - position * width;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / width, offsetPixels);
		}
		transformPages();
	}

	private void transformPages() {
		int width = getClientWidth();
		if (mPageTransformer == null || width == 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float position = (float) (child.getLeft() - getPaddingLeft() - getScrollX()) / width;
			mPageTransformer.transformPage(child, position);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (i == 0 || mDrawingOrder == null || mDrawingOrder.length != childCount) {
			// Rightmost page first, so each page is drawn over the pages after it.
			Integer[] order = new Integer[childCount];
			for (int k = 0; k < childCount; k++) {
				order[k] = k;
			}
			Arrays.sort(order, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					return getChildAt(b).getLeft() - getChildAt(a).getLeft();
				}
			});
			mDrawingOrder = new int[childCount];
			for (int k = 0; k < childCount; k++) {
				mDrawingOrder[k] = order[k];
			}
		}
		return mDrawingOrder[i];
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (action == MotionEvent.ACTION_MOVE && !mDragging) {
			checkStartDrag(ev);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			endDrag();
			return false;
		}
		trackVelocity(ev);
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					checkStartDrag(ev);
				}
				if (mDragging) {
					float x = ev.getX();
					int max = getClientWidth() * (mAdapter.getCount() - 1);
					int scrollX = (int) Math.max(0, Math.min(max, getScrollX() + mLastX - x));
					mLastX = x;
					scrollTo(scrollX, 0);
					pageScrolled(scrollX);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					mVelocityTracker.computeCurrentVelocity(1000);
					int velocity = (int) mVelocityTracker.getXVelocity();
					int width = getClientWidth();
					int page = width == 0 ? mCurItem : getScrollX() / width;
					float offset = width == 0 ? 0 : (float) (getScrollX() - page * width) / width;
					int target;
					if (Math.abs(ev.getX() - mInitialX) > mFlingDistance && Math.abs(velocity) > mMinVelocity) {
						target = velocity > 0 ? page : page + 1;
					} else {
						target = (int) (page + offset + 0.5f);
					}
					setCurrentItemInternal(target, true, true, velocity);
				}
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					setCurrentItemInternal(mCurItem, true, true, 0);
				}
				endDrag();
				break;
		}
		return true;
	}

	private void onDown(MotionEvent ev) {
		mInitialX = mLastX = ev.getX();
		mLastY = ev.getY();
		mDragging = false;
		// A touch during settling catches the page and drags it from where it is.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			removeCallbacks(mSettle);
			startDrag(ev.getX());
		}
	}

	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mLastY)) {
			startDrag(mInitialX + (dx > 0 ? mTouchSlop : -mTouchSlop));
		}
	}

	private void startDrag(float x) {
		mDragging = true;
		mLastX = x;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
