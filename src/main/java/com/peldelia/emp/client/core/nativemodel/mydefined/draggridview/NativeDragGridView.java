/*
 * Holds the cells as a fastjson array and shows them through an adapter that reads that array
 * directly, so every reorder is a change to items followed by notifyDataSetChanged. dragging is
 * the index of the picked-up cell, or INVALID_POSITION when none is picked up. A long press sets
 * it. The touch listener then moves that entry to the cell under the finger on each move, and on
 * lift or cancel clears it and sends the whole array to onDragEnd. While nothing is picked up the
 * touch listener passes events on, so taps still reach the click listener. render sets the column
 * count, 4 by default, and loads the items.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.draggridview;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.uitl.Tools;

/**
 * 可拖动排序的宫格 (model "emp-dragGridView"): cells from "items" [{text}, …] in "numColumns"
 * columns. A long press picks a cell up; it moves with the finger over the others and is put down
 * where the finger lifts, then onDragEnd(items in the new order) fires. A tap fires
 * onItemClick(index, item).
 */
public class NativeDragGridView extends BaseWidgetModel {

	private static final long serialVersionUID = 1L;

	private GridView gridView;
	private JSONArray items = new JSONArray();
	private int dragging = AdapterView.INVALID_POSITION;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled TextViews are reused, and every attribute is set on each call so a reused
			// view carries nothing over from its former cell.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			int pad = Tools.dip2px(context, 12f);
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER);
			tv.setText(items.getJSONObject(position).getString("text"));
			tv.setTextColor(Color.BLACK);
			// The picked-up cell is shown grey; each notifyDataSetChanged repaints this highlight.
			tv.setBackgroundColor(position == dragging ? Color.LTGRAY : Color.WHITE);
			return tv;
		}
	};

	public NativeDragGridView(BaseActivity context) {
		super(context);
		setType("emp-dragGridView");
	}

	@Override
	public void creatUi() {
		gridView = new GridView(context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item passed is the entry at that position in the current order, after any
				// earlier drags.
				EventManager.callBack(context, getModelId() + "onItemClick", position, items.get(position));
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragging = position;
				adapter.notifyDataSetChanged();
				// Consuming the long press keeps it from also firing onItemClick.
				return true;
			}
		});
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dragging == AdapterView.INVALID_POSITION) {
					// Returning false lets the grid handle normal scrolling and taps.
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Off any cell pointToPosition gives INVALID_POSITION, which moveTo ignores.
					moveTo(gridView.pointToPosition((int) event.getX(), (int) event.getY()));
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					dragging = AdapterView.INVALID_POSITION;
					adapter.notifyDataSetChanged();
					EventManager.callBack(context, getModelId() + "onDragEnd", items);
				}
				// Events are consumed while a cell is picked up, so the grid does not scroll
				// during a drag.
				return true;
			}
		});
		setNativeWidget(gridView);
	}

	private void moveTo(int position) {
		if (position == AdapterView.INVALID_POSITION || position == dragging) {
			return;
		}
		// Removing and then inserting shifts the cells in between: [A,B,C,D] with dragging 0 and
		// the finger over 2 becomes [B,C,A,D], and dragging becomes 2, so the picked-up cell stays
		// under the finger.
		Object item = items.remove(dragging);
		items.add(position, item);
		dragging = position;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void render() {
		super.render();
		String columns = getFinalProperty("numColumns");
		// An empty numColumns gives 4 columns; a non-number throws NumberFormatException.
		gridView.setNumColumns(Tools.isStrEmpty(columns) ? 4 : Integer.parseInt(columns));
		setItems(getProperty("items"));
	}

	public void setItems(String value) {
		// Null or empty text keeps the current items.
		if (Tools.isStrEmpty(value)) {
			return;
		}
		items = JSONArray.parseArray(value);
		adapter.notifyDataSetChanged();
	}

	public String getItems() {
		// The current order as JSON text, including any drags made so far.
		return items.toString();
	}
}
