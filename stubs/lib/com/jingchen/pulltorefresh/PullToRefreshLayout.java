// Stand-in for the pull-to-refresh library (com.jingchen.pulltorefresh): a layout that refreshes when its content is pulled down.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Children in order: the head view shown above the content while pulling down, the content, and
 * optionally the load-more view shown below it while pulling up (only while that view is not GONE).
 * A single child is the content alone. The content needs no special type: it can be pulled down
 * when it cannot scroll further up (View.canScrollVertically), and up likewise. Released past the
 * head's height (or 60dp if it has none) the head stays shown and onRefresh is called, on the main
 * thread, until refreshFinish; the same holds for the load-more view, onLoadMore and loadmoreFinish.
 */
public class PullToRefreshLayout extends ViewGroup {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	public interface OnRefreshListener {

		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int IDLE = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;
	/** The content follows the finger at half its travel. */
	private static final float RESISTANCE = 0.5f;

	private OnRefreshListener listener;
	private int state = IDLE;
	private boolean dragging;
	private boolean pullingDown;
	/** How far the content is moved: down (> 0) uncovers the head, up (< 0) the load-more view. */
	private float offset;
	private float downY;
	private float lastY;
	private final int touchSlop;
	private final int defaultDistance;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		defaultDistance = Math.round(60 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Ends the refresh started by a pull; the result is SUCCEED or FAIL. */
	public void refreshFinish(int result) {
		if (state == REFRESHING) {
			settle();
		}
	}

	/** Ends the load-more started by a pull; the result is SUCCEED or FAIL. */
	public void loadmoreFinish(int result) {
		if (state == LOADING) {
			settle();
		}
	}

	private void settle() {
		state = IDLE;
		offset = 0;
		requestLayout();
	}

	private View head() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View content() {
		return getChildCount() > 1 ? getChildAt(1) : getChildAt(0);
	}

	private View footer() {
		return getChildCount() > 2 ? getChildAt(2) : null;
	}

	private int distance(View edge) {
		return edge != null && edge.getMeasuredHeight() > 0 ? edge.getMeasuredHeight() : defaultDistance;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = content();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, child == content ? heightMeasureSpec : unspecified);
		}
		setMeasuredDimension(resolveSize(content == null ? 0 : content.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(content == null ? 0 : content.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View content = content();
		if (content == null) {
			return;
		}
		int top = Math.round(offset);
		int bottom = top + content.getMeasuredHeight();
		content.layout(0, top, content.getMeasuredWidth(), bottom);
		View head = head();
		if (head != null) {
			head.layout(0, top - head.getMeasuredHeight(), head.getMeasuredWidth(), top);
		}
		View footer = footer();
		if (footer != null) {
			footer.layout(0, bottom, footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
		}
	}

	/** Starts a drag once the finger has moved past the slop in a direction the content allows. */
	private boolean startDrag(float y) {
		View content = content();
		if (dragging || state != IDLE || content == null) {
			return dragging;
		}
		float dy = y - downY;
		View footer = footer();
		boolean down = dy > touchSlop && !content.canScrollVertically(-1);
		boolean up = dy < -touchSlop && footer != null && footer.getVisibility() != GONE
				&& !content.canScrollVertically(1);
		if (down || up) {
			dragging = true;
			pullingDown = down;
			lastY = y;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev.getY());
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev.getY())) {
				offset += (ev.getY() - lastY) * RESISTANCE;
				offset = pullingDown ? Math.max(0, offset) : Math.min(0, offset);
				lastY = ev.getY();
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				release();
			}
			return true;
		default:
			return true;
		}
	}

	private void release() {
		int headDistance = distance(head());
		int footerDistance = distance(footer());
		if (listener != null && offset >= headDistance) {
			state = REFRESHING;
			offset = headDistance;
			requestLayout();
			listener.onRefresh(this);
		} else if (listener != null && -offset >= footerDistance) {
			state = LOADING;
			offset = -footerDistance;
			requestLayout();
			listener.onLoadMore(this);
		} else {
			settle();
		}
	}
}
