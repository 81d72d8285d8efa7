/*
 * Builds an ExpandableListView in creatUi and feeds it from the JSON array items through an inner
 * adapter that reads groups and children straight from that array on every call. render passes the
 * "items" property to setItems, which replaces the array and notifies the adapter. expandGroup and
 * collapseGroup take the index as text. creatUi must run before render and before the expand and
 * collapse calls, since they use listView.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.listview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.uitl.Tools;

/**
 * 二级可折叠的listview (model "emp-expandListView"): groups from "items" [{text, children:
 * [{text}, …]}, …] that open and close on a tap. A tapped child fires onItemClick(group, child,
 * child item).
 */
public class NativeExpandListView extends BaseWidgetModel {

	private static final long serialVersionUID = 1L;

	private ExpandableListView listView;
	/**
	 * Starts empty so the adapter reports zero groups before render.
	 */
	private JSONArray items = new JSONArray();
	/**
	 * Reads the items field on every call, so a new array assigned in setItems is seen after
	 * notifyDataSetChanged.
	 */
	private final ExpandAdapter adapter = new ExpandAdapter();

	public NativeExpandListView(BaseActivity context) {
		super(context);
		setType("emp-expandListView");
	}

	@Override
	public void creatUi() {
		listView = new ExpandableListView(context);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Passes the group index, the child index and the child JSON object; returning
				// true marks the click as handled.
				EventManager.callBack(context, getModelId() + "onItemClick", groupPosition, childPosition,
						adapter.getChild(groupPosition, childPosition));
				return true;
			}
		});
		setNativeWidget(listView);
	}

	@Override
	public void render() {
		super.render();
		setItems(getProperty("items"));
	}

	public void setItems(String value) {
		// An empty or null value keeps the current items.
		if (Tools.isStrEmpty(value)) {
			return;
		}
		items = JSONArray.parseArray(value);
		adapter.notifyDataSetChanged();
	}

	public String getItems() {
		return items.toString();
	}

	/** Opens the group at the given index. */
	public void expandGroup(String index) {
		// Integer.parseInt throws NumberFormatException on text that is not a number.
		listView.expandGroup(Integer.parseInt(index));
	}

	public void collapseGroup(String index) {
		listView.collapseGroup(Integer.parseInt(index));
	}

	private class ExpandAdapter extends BaseExpandableListAdapter {

		/**
		 * A group with no "children" key gets an empty array, so it shows with zero children.
		 */
		private JSONArray children(int group) {
			JSONArray c = items.getJSONObject(group).getJSONArray("children");
			return c == null ? new JSONArray() : c;
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children(groupPosition).size();
		}

		@Override
		public JSONObject getGroup(int groupPosition) {
			return items.getJSONObject(groupPosition);
		}

		@Override
		public JSONObject getChild(int groupPosition, int childPosition) {
			return children(groupPosition).getJSONObject(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds returns false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		private TextView row(View convertView, String text, int indent) {
			// convertView is reused only when it is a TextView; otherwise a new row is made.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			tv.setText(text);
			tv.setTextColor(Color.BLACK);
			int pad = Tools.dip2px(context, 10f);
			// 10dp padding on every side, plus the indent on the left: groups get 30dp more and
			// children 50dp more, so children sit 20dp further in.
			tv.setPadding(pad + Tools.dip2px(context, (float) indent), pad, pad, pad);
			return tv;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return row(convertView, getGroup(groupPosition).getString("text"), 30);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return row(convertView, getChild(groupPosition, childPosition).getString("text"), 50);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must be true for child taps to reach the OnChildClickListener.
			return true;
		}
	}
}
