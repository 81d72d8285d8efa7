/*
 * Pull-to-refresh around a ListView. The header and footer layouts are wrapped in frames and added
 * as the list's non-selectable header and footer views. The two readiness checks compare the first
 * and last visible children with the list's padded edges.
 */
package com.peldelia.emp.client.core.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The header and footer are the list's own header and footer
 * views, so item positions count from 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		FrameLayout header = new FrameLayout(context);
		// The wrapper frame lets PullToRefreshBase change the inner layout's height through
		// FrameLayout params. The height starts at 0.
		header.addView(headerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		// isSelectable false keeps the wrapper from being clicked or focused as a row.
		listView.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(footerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		listView.addFooterView(footer, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// An empty or not yet laid out list counts as ready at both ends.
		if (refreshableView.getChildCount() == 0) {
			return true;
		}
		View first = refreshableView.getChildAt(0);
		// Ready only when position 0, which is the header wrapper, is the first visible row and
		// sits fully below the top padding.
		return refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= refreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// The count includes the header and footer wrappers, so count - 1 is the footer's
		// position.
		int count = refreshableView.getCount();
		if (refreshableView.getChildCount() == 0) {
			return true;
		}
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		// Ready only when the footer wrapper is visible and its bottom is within the padded bottom
		// edge.
		return refreshableView.getLastVisiblePosition() >= count - 1
				&& last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}
}
