package com.peldelia.emp.client.core.nativemodel.mydefined.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.pulltorefresh.library.PullToRefreshListView;
import com.peldelia.emp.client.uitl.ResourceUtil;

/**
 * Holds a list: with the new refresh style a PullToRefreshListView (id pull_refresh_list), else
 * the EmpListView that NativeListView puts in, below an optional pull-down head.
 */
public class ListViewContainer extends LinearLayout {

	public EmpListView listviewBody = null;
	public View snapshot = null;
	View head = null;

	public ListViewContainer(BaseActivity context, boolean isNewListViewFresh) {
		super(context);
		setOrientation(VERTICAL);
		if (isNewListViewFresh) {
			PullToRefreshListView pullList = new PullToRefreshListView(context);
			pullList.setId(ResourceUtil.getId(context, "pull_refresh_list"));
			addView(pullList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Puts the pull-down head above the list; EmpListView sets its height while it is pulled.
	 */
	public void addHead(View v) {
		if (head != null) {
			removeView(head);
		}
		head = v;
		addView(v, 0);
	}
}
