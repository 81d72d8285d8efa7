/*
 * Frame around a scrollable view that can be pulled at its start or end. The subclass builds the
 * view and places headerLayout and footerLayout inside it, and it reports when each end is
 * reached. onInterceptTouchEvent decides which end is being pulled. onTouchEvent then sizes that
 * layout as the pull goes on and, on release past threshold, pins it, sets refreshing and calls
 * the listener. While refreshing, touches are not intercepted until onRefreshComplete resets both
 * layouts.
 */
package com.peldelia.emp.client.core.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that can be pulled at its start or end to refresh. The pulled header or footer grows
 * with the pull; released past its threshold it shows the refreshing state and calls the
 * OnRefreshListener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		/**
		 * DISABLED stops all pulling. BOTH allows either end, and the first direction that passes
		 * touchSlop wins.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The layout grows by half the finger distance.
	 */
	private static final float FRICTION = 2.0f;

	protected final T refreshableView;
	protected final LoadingLayout headerLayout;
	protected final LoadingLayout footerLayout;
	private Mode mode = Mode.PULL_FROM_START;
	/**
	 * Records which end started the current or last pull. It stays set after the refresh ends.
	 */
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing = false;
	private boolean beingDragged = false;
	private float initialY;
	/**
	 * The system distance a finger must move before a drag counts. It keeps taps and small jitters
	 * from starting a pull.
	 */
	private final int touchSlop;
	/**
	 * 60 dp in pixels. With density 3 that is 180 px of layout, which takes 360 px of finger
	 * travel.
	 */
	private final int threshold;

	public PullToRefreshBase(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Both layouts must exist before createRefreshableView runs, because subclasses place them
		// inside the view they build.
		headerLayout = new LoadingLayout(context, false);
		footerLayout = new LoadingLayout(context, true);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// This runs after the subclass has attached the layouts, so their layout params exist and
		// both start at height 0 and GONE.
		setPullHeight(headerLayout, 0);
		setPullHeight(footerLayout, 0);
	}

	/** Builds the view that scrolls and gets the header and footer. */
	protected abstract T createRefreshableView(Context context);

	/**
	 * True when the view shows its very start and a downward pull should begin a refresh.
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * True when the view shows its very end and an upward pull should begin a refresh.
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/** The end that started the running (or last) refresh. */
	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Changes the labels and image of both the header and the footer. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		// A new proxy is made on each call. Every setter is applied to the header and the footer
		// alike.
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				headerLayout.setLastUpdatedLabel(label);
				footerLayout.setLastUpdatedLabel(label);
			}

			public void setLoadingDrawable(Drawable drawable) {
				headerLayout.setLoadingDrawable(drawable);
				footerLayout.setLoadingDrawable(drawable);
			}

			public void setPullLabel(CharSequence label) {
				headerLayout.setPullLabel(label);
				footerLayout.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				headerLayout.setRefreshingLabel(label);
				footerLayout.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				headerLayout.setReleaseLabel(label);
				footerLayout.setReleaseLabel(label);
			}

			public void setLabelShowOrHide(boolean show) {
				headerLayout.setLabelShowOrHide(show);
				footerLayout.setLabelShowOrHide(show);
			}

			public void setImageShowOrHide(boolean show) {
				headerLayout.setImageShowOrHide(show);
				footerLayout.setImageShowOrHide(show);
			}
		};
	}

	/** Ends the refresh: the header or footer folds away again. */
	public final void onRefreshComplete() {
		refreshing = false;
		// Both layouts are reset whichever end refreshed.
		headerLayout.pullToRefresh();
		footerLayout.pullToRefresh();
		setPullHeight(headerLayout, 0);
		setPullHeight(footerLayout, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here while refreshing lets the wrapped view scroll freely until
		// onRefreshComplete.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialY = ev.getY();
				// Clearing the flag on each touch-down makes sure a new gesture never inherits a
				// drag from the last one.
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - initialY;
				// dy is measured from the touch-down. For example, 30 px down with touchSlop 24 at
				// the top of the list starts a pull from the start. The start test comes first,
				// but a single dy can pass only one of the two tests.
				if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
					currentMode = Mode.PULL_FROM_START;
					beingDragged = true;
				} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
					currentMode = Mode.PULL_FROM_END;
					beingDragged = true;
				}
				break;
			default:
				break;
		}
		// Once true, the rest of the gesture goes to onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!beingDragged) {
			// When no drag is active, only ACTION_DOWN is accepted, and only if pulling is
			// enabled.
			return ev.getAction() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED;
		}
		LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
		// Measured from initialY, set on touch-down. A drag from y 100 to 400 gives 300 / 2 = 150
		// px, under a 180 px threshold, so the pull text stays.
		int height = (int) (Math.abs(ev.getY() - initialY) / FRICTION);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				setPullHeight(layout, height);
				if (height >= threshold) {
					layout.releaseToRefresh();
				} else {
					layout.pullToRefresh();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The flag is cleared first, so the next gesture starts fresh whether or not a
				// refresh begins.
				beingDragged = false;
				if (height >= threshold) {
					// The layout is held at exactly threshold height while refreshing.
					setPullHeight(layout, threshold);
					layout.refreshing();
					refreshing = true;
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh(this);
					}
				} else {
					setPullHeight(layout, 0);
				}
				return true;
			default:
				return true;
		}
	}

	private void setPullHeight(View layout, int height) {
		// Null params are skipped, for a layout not yet placed in a parent.
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			layout.setLayoutParams(lp);
		}
		// A height of 0 also hides the layout, so a collapsed header or footer takes no space in
		// the list.
		layout.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
	}
}
