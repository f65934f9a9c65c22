package com.welrara.org.base.circle.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull to refresh: a vertical LinearLayout holding a header text, the refreshable view T and a
 * footer text. Dragging down while T shows its top (or up while it shows its bottom), as the mode
 * allows, opens the header (footer) by half the finger's travel; letting go once it is
 * {@link #REFRESH_HEIGHT_DP} dp tall starts the refresh and calls the listener. The header stays
 * open with the refreshing label until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** No pulling. */
		DISABLED,
		/** Pull down at the top. */
		PULL_FROM_START,
		/** Pull up at the bottom. */
		PULL_FROM_END,
		/** Both. */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a refresh from either end. */
	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called with the end the refresh came from. */
	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Header height (dp) from which letting go refreshes. */
	static final int REFRESH_HEIGHT_DP = 40;
	/** Finger travel per pixel of header. */
	static final float FRICTION = 2f;

	private T mRefreshableView;
	private Labels mHeader;
	private Labels mFooter;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private boolean mRefreshing;
	private boolean mIsBeingDragged;
	/** The end being pulled or refreshed. */
	private Labels mCurrent;
	private float mInitialX;
	private float mInitialY;
	private final int mTouchSlop;
	private final int mRefreshHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 40 dp becomes px; at density 3 that is 120 px.
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

		mHeader = new Labels(context, "下拉刷新", "松开刷新", "正在刷新...");
		mFooter = new Labels(context, "上拉加载更多", "松开加载更多", "正在加载...");
		// This is called from the constructor, before the subclass's own field initialisers have
		// run, so implementations must not rely on those fields.
		mRefreshableView = createRefreshableView(context, attrs);

		// Header and footer start at height 0 and hidden. The weight gives the refreshable view
		// all the remaining height.
		addView(mHeader.view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter.view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** Makes the view that scrolls and gets refreshed. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Ends the refresh and closes the header or footer. */
	public void onRefreshComplete() {
		// Both ends are closed, since the refresh may have come from either.
		mRefreshing = false;
		mIsBeingDragged = false;
		mHeader.setHeight(0);
		mFooter.setHeight(0);
	}

	/** Label setters for the header (includeStart) and/or the footer (includeEnd). */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		// The labels set here are used from the next show(); text already on screen is not
		// changed.
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence pullLabel) {
				if (includeStart) mHeader.pull = pullLabel;
				if (includeEnd) mFooter.pull = pullLabel;
			}

			public void setRefreshingLabel(CharSequence refreshingLabel) {
				if (includeStart) mHeader.refreshing = refreshingLabel;
				if (includeEnd) mFooter.refreshing = refreshingLabel;
			}

			public void setReleaseLabel(CharSequence releaseLabel) {
				if (includeStart) mHeader.release = releaseLabel;
				if (includeEnd) mFooter.release = releaseLabel;
			}

			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) mHeader.lastUpdated = label;
				if (includeEnd) mFooter.lastUpdated = label;
			}

			public void setLoadingDrawable(Drawable imageDrawable) {
				if (includeStart) mHeader.view.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
				if (includeEnd) mFooter.view.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
			}

			public void setTextTypeface(Typeface tf) {
				if (includeStart) mHeader.view.setTypeface(tf);
				if (includeEnd) mFooter.view.setTypeface(tf);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes to the refreshable view, and no new pull can start
		// until onRefreshComplete.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true once a drag is seen makes the following events come to onTouchEvent, and
		// the child gets a cancel.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when the refreshable view does not take the touch (e.g. an empty list).
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// This view may have taken the down itself, in which case onInterceptTouchEvent never
			// checked the drag.
			if (!mIsBeingDragged) {
				checkStartDrag(ev);
			}
			if (mIsBeingDragged) {
				// The header grows by half the finger's travel. 240 px of travel gives 120 px, the
				// refresh height at density 3.
				int height = (int) (pullDistance(ev) / FRICTION);
				mCurrent.setHeight(height);
				// The label switches to release as soon as letting go would refresh.
				mCurrent.show(height >= mRefreshHeight ? mCurrent.release : mCurrent.pull);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// A cancel never refreshes; it only closes the end.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) / FRICTION >= mRefreshHeight) {
					startRefreshing();
				} else {
					mCurrent.setHeight(0);
				}
			}
			return true;
		}
		return false;
	}

	/** Starts a drag once the finger has moved past the touch slop, mostly vertically, towards an end that may be pulled. */
	private void checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		// The move must pass the touch slop and be more vertical than horizontal. Downwards needs
		// the top showing, upwards the bottom.
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				mIsBeingDragged = true;
				mCurrent = mHeader;
			} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				mIsBeingDragged = true;
				mCurrent = mFooter;
			}
		}
	}

	private float pullDistance(MotionEvent ev) {
		// The footer is pulled upwards, so the distance is reversed. Moving back past the starting
		// point counts as 0.
		float d = mCurrent == mHeader ? ev.getY() - mInitialY : mInitialY - ev.getY();
		return Math.max(0, d);
	}

	private void startRefreshing() {
		mRefreshing = true;
		mCurrent.setHeight(mRefreshHeight);
		mCurrent.show(mCurrent.refreshing);
		// The two setters clear each other, so at most one listener is set. With none, the refresh
		// ends at once. Otherwise the end stays open until onRefreshComplete.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrent == mHeader) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else {
			onRefreshComplete();
		}
	}

	/** True when the list shows its first row from its top (or has no rows). */
	protected static boolean isFirstItemVisible(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		// The first row counts as shown only when nothing is scrolled above the top padding.
		return list.getFirstVisiblePosition() <= 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** True when the list shows its last row to its bottom (or has no rows). */
	protected static boolean isLastItemVisible(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// The last row must be the adapter's last and end above the bottom padding.
		return list.getLastVisiblePosition() >= adapter.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/** Header or footer: a text whose height follows the pull, and its labels. */
	private static class Labels {
		final TextView view;
		CharSequence pull;
		CharSequence release;
		CharSequence refreshing;
		CharSequence lastUpdated;

		Labels(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
			this.pull = pull;
			this.release = release;
			this.refreshing = refreshing;
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setBackgroundColor(Color.parseColor("#EEEEEE"));
			view.setTextColor(Color.parseColor("#666666"));
			view.setVisibility(View.GONE);
		}

		void show(CharSequence label) {
			// lastUpdated, when set, goes on a second line.
			view.setText(lastUpdated == null ? label : label + "\n" + lastUpdated);
		}

		void setHeight(int height) {
			// The layout params always exist because the constructor adds the view with them.
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.height = height;
			view.setLayoutParams(lp);
			// Height 0 also hides the view, so a closed end takes no space.
			view.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
