/*
 * Builds a vertical LinearLayout root that holds a GridView tab bar and a content layout, which
 * receives the child widgets. render moves the bar to the end when isBarAtBottom says so, builds
 * the adapter from the properties, then selects the start index. selectTab handles every tab
 * change: it moves the adapter focus, then turns either the tagged pager or the visibility of each
 * child, and fires onChange only when the index differs. selectedIndex is shared with switchItem,
 * which the pager calls without firing any event.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.mydefined.viewpager.NativeViewPager;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;

/**
 * Tab page (model "emp-tab"): a bar of tabs from "tabItems" ({text, icon, selectIcon, tipText})
 * above the child divs. A child NativeViewPager tagged "inTab" holds the pages and calls
 * switchItem as it turns; without one, each child is one page. A tab click shows its page and
 * fires onChange(old, new).
 */
public class NativeTab extends BaseContainerUIModel {

	private static final long serialVersionUID = 1L;

	protected LinearLayout root;
	private LinearLayout content;
	private GridView tabBar;
	private TabItemAdapter adapter;
	/**
	 * Starts at 0, so the first selectTab(0) from render fires no onChange, while selectTab(2)
	 * fires onChange(0, 2).
	 */
	private int selectedIndex = 0;

	public NativeTab(BaseActivity context) {
		super(context);
		setType("emp-tab");
	}

	@Override
	public void creatUi() {
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		tabBar = new GridView(context);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1, so content takes whatever height the bar leaves.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// Children are added to content, not beside the bar.
		setViewGroup(content);
		setNativeWidget(root);
	}

	/** Whether the tab bar goes below the pages. */
	protected boolean isBarAtBottom() {
		return "bottom".equals(getFinalProperty("tabPosition"));
	}

	@Override
	public void render() {
		super.render();
		if (isBarAtBottom()) {
			// Removing and adding again puts the bar after content, below the pages.
			root.removeView(tabBar);
			root.addView(tabBar);
		}
		setTabItems(getFinalProperty("tabItems"));
		String index = getFinalProperty("selectedIndex");
		if (!Tools.isStrEmpty(index)) {
			// Integer.parseInt throws NumberFormatException on text that is not a number.
			selectTab(Integer.parseInt(index));
		} else {
			selectTab(0);
		}
	}

	public void setTabItems(String value) {
		// Empty text keeps the current adapter; if none was ever set, selectTab skips the focus
		// step.
		if (Tools.isStrEmpty(value)) {
			return;
		}
		JSONArray tabItems = JSONArray.parseArray(value);
		adapter = new TabItemAdapter(context, tabItems, new ArrayList<View>(), getFinalProperty("tabSelectedImage"),
				getFinalProperty("tabSelectedColor"), getFinalProperty("tabTextColor"), getFinalProperty("tabTextSize"));
		// One column per tab puts all tabs in one row sharing the bar's width; Math.max keeps the
		// count at least 1 for an empty array.
		tabBar.setNumColumns(Math.max(tabItems.size(), 1));
		tabBar.setAdapter(adapter);
		tabBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectTab(position);
			}
		});
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel widget) {
		// Points the model back at content each time a child's layout params are made.
		setViewGroup(content);
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Called by the embedded pager when it turns from one page to another. */
	public void switchItem(int oldIndex, int newIndex) {
		// Neither turns the page nor fires onChange, since the pager has already shown the page.
		selectedIndex = newIndex;
		if (adapter != null) {
			adapter.setFocus(newIndex);
		}
	}

	/** Shows the page of the given tab. */
	public void selectTab(int index) {
		int old = selectedIndex;
		selectedIndex = index;
		if (adapter != null) {
			adapter.setFocus(index);
		}
		NativeViewPager pager = getPager();
		if (pager != null) {
			pager.setSelectedIndex(String.valueOf(index));
		} else {
			for (int i = 0; i < getChildren().size(); i++) {
				// Exactly one child stays visible; an index outside the children hides them all.
				getChildren().get(i).getNativeWidget().setVisibility(i == index ? View.VISIBLE : View.GONE);
			}
		}
		if (old != index) {
			EventManager.callBack(context, getModelId() + "onChange", old, index);
		}
	}

	public String getSelectedIndex() {
		return String.valueOf(selectedIndex);
	}

	private NativeViewPager getPager() {
		// The first tagged pager wins; pagers without the "inTab" tag count as ordinary children.
		for (Object child : getChildren()) {
			if (child instanceof NativeViewPager && "inTab".equals(((NativeViewPager) child).getTag())) {
				return (NativeViewPager) child;
			}
		}
		return null;
	}
}
