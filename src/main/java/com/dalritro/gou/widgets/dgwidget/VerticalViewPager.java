package com.dalritro.gou.widgets.dgwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pager whose pages are stacked top to bottom, each as large as the pager. The current page and
 * the pages next to it exist, so setCurrentItem(n) can be followed by using page n at once. A
 * vertical drag that no view under the finger can scroll moves to the page above or below;
 * sideways drags are left to the pages.
 */
public class VerticalViewPager extends ViewGroup {

	private PagerAdapter mAdapter;
	private int mCurItem;
	/**
	 * Key objects of the pages that exist, by position.
	 */
	private SparseArray<Object> mItems = new SparseArray<Object>();
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	public VerticalViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			for (int i = 0; i < mItems.size(); i++) {
				mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
			}
		}
		mItems.clear();
		mAdapter = adapter;
		mCurItem = 0;
		populate();
		scrollTo(0, 0);
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mCurItem = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		populate();
		scrollTo(0, mCurItem * getHeight());
	}

	/**
	 * Creates the pages from mCurItem - 1 to mCurItem + 1 that are missing and destroys the
	 * others.
	 */
	private void populate() {
		if (mAdapter == null) {
			return;
		}
		int first = Math.max(0, mCurItem - 1);
		int last = Math.min(mAdapter.getCount() - 1, mCurItem + 1);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			int position = mItems.keyAt(i);
			if (position < first || position > last) {
				mAdapter.destroyItem(this, position, mItems.valueAt(i));
				mItems.removeAt(i);
			}
		}
		for (int position = first; position <= last; position++) {
			if (mItems.get(position) == null) {
				mItems.put(position, mAdapter.instantiateItem(this, position));
			}
		}
		requestLayout();
	}

	private int positionOf(View child) {
		for (int i = 0; i < mItems.size(); i++) {
			if (mAdapter.isViewFromObject(child, mItems.valueAt(i))) {
				return mItems.keyAt(i);
			}
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int position = positionOf(child);
			if (position < 0) {
				continue;
			}
			int top = position * height + getPaddingTop();
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		if (!mDragging) {
			scrollTo(0, mCurItem * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = mDownY;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)
					&& !canScroll(this, false, dy < 0 ? 1 : -1, (int) ev.getX(), (int) ev.getY())) {
				mDragging = true;
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			mDragging = true;
			int maxScroll = (mAdapter.getCount() - 1) * getHeight();
			int y = getScrollY() + (int) (mLastY - ev.getY());
			scrollTo(0, Math.max(0, Math.min(y, maxScroll)));
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// A drag of more than a quarter page moves one page; a shorter one goes back.
			int offset = getScrollY() - mCurItem * getHeight();
			int target = mCurItem;
			if (offset > getHeight() / 4) {
				target++;
			} else if (offset < -getHeight() / 4) {
				target--;
			}
			setCurrentItem(target);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Whether v, or a view inside it under the point x, y (in v's coordinates), can scroll
	 * vertically in direction (1 down, -1 up).
	 */
	private boolean canScroll(View v, boolean checkV, int direction, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE
						&& x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, true, direction, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		return checkV && v.canScrollVertically(direction);
	}
}
