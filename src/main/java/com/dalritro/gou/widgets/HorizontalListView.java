/*
 * Places one child per adapter row side by side and shifts them all left by mScrollX. Drags change
 * mScrollX and onLayout clamps it to how far the content overflows. fillViews throws away and
 * rebuilds every child when an adapter is set or reports a change. Touch starts in
 * onInterceptTouchEvent, which takes over the gesture once the finger has moved sideways past the
 * touch slop. After that, onTouchEvent turns each move into a scroll step followed by a new
 * layout.
 */
package com.dalritro.gou.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * List that lays out its adapter's views side by side and scrolls sideways when they are wider
 * than itself. A tap on a row is reported to the OnItemClickListener with this view as parent.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * This is the number of pixels the content is shifted left. Only onLayout keeps it within
	 * 0..getMaxScroll; the touch code may push it out of range.
	 */
	private int mScrollX;
	private float mLastX;
	/**
	 * This is true from a sideways move past the slop until the gesture ends. While it is true,
	 * the children stop getting events.
	 */
	private boolean mDragging;
	private int mTouchSlop;

	/**
	 * Both callbacks rebuild all children, so the number of children always follows the adapter's
	 * count.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScrollX = 0;
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Builds one child per adapter row; each child reports its tap as an item click.
	 */
	private void fillViews() {
		// Each row is built with a null convertView, so no old view is reused.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// A child that has no params gets WRAP_CONTENT on both sides.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			final int position = i;
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			// addViewInLayout skips the layout request of addView. The single requestLayout below
			// covers every child at once.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
		int totalWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The width is UNSPECIFIED, so each child takes its natural width. The sum may exceed
			// the list's own width, and that excess is what can be scrolled.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// resolveSize caps the sum under an exact or AT_MOST width. For example, three 120 px
		// children under an exact 300 px with no padding give a width of 300, leaving 60 px to
		// scroll.
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// A drag can push mScrollX past either end. It is clamped here, so with 360 px of content
		// in 300 px of room it stays within 0..60.
		mScrollX = Math.max(0, Math.min(mScrollX, getMaxScroll()));
		int childLeft = getPaddingLeft() - mScrollX;
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
	}

	private int getMaxScroll() {
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// The content scrolls by however much it is wider than the room inside the padding;
		// narrower content gives 0. This relies on onMeasure having run.
		return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance is tested, so a purely vertical move never starts a drag
			// here.
			if (Math.abs(ev.getX() - mLastX) > mTouchSlop) {
				mDragging = true;
				// Moving mLastX up to this point makes the first scroll step start where dragging
				// began, so the slop distance does not make the content jump.
				mLastX = ev.getX();
				// A scroll view around this list must not take the sideways drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the touched child, so its click
		// listener does not fire.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left raises mScrollX and moves the content left. For example, x
			// going from 200 to 170 adds 30.
			mScrollX += (int) (mLastX - ev.getX());
			mLastX = ev.getX();
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
