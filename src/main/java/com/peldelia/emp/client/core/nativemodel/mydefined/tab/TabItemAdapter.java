/*
 * Builds one tab view per entry for a bottom tab bar, either by wrapping views supplied by the
 * caller or by filling the tab_item layout from each JSON item's "text", "icon" and "tipText". All
 * layouts are created once in the constructor, and getView hands back these same instances.
 * setFocus then restyles them: it restores the normal icon and clears the background on every
 * other tab, and it applies the selected colour, image and "selectIcon" to the chosen tab.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.peldelia.emp.client.core.R;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.uitl.ImageUtil;

import java.util.List;

/**
 * 底部TAB选项的填充器
 */
public class TabItemAdapter extends BaseAdapter {

	private static final String TAG = "TabItemAdapter";
	private LayoutInflater inflater;
	/**
	 * iv, tv and tipV are scratch references that initLayout and setFocus reassign for each tab;
	 * they carry no state between calls.
	 */
	ImageView iv;
	TextView tv;
	TextView tipV;
	/**
	 * Holds one layout per tab, indexed by tab position, and is filled once by initLayout.
	 */
	private LinearLayout[] layouts;
	private String tab_text_color;
	private String tab_selected_image;
	private String tab_selected_color;
	private String tab_text_size;
	private JSONArray tabItems;
	private List<View> itemList = null;

	/**
	 * A non-empty list takes precedence: its views are used as the tab contents and the JSON text,
	 * icon and style values are not applied.
	 */
	public TabItemAdapter(Context context, JSONArray tabItems, List<View> list, String tab_selected_image,
			String tab_selected_color, String tab_text_color, String tab_text_size) {
		this.tabItems = tabItems;
		this.tab_selected_image = tab_selected_image;
		this.tab_selected_color = tab_selected_color;
		this.tab_text_color = tab_text_color;
		this.tab_text_size = tab_text_size;
		itemList = list;
		inflater = LayoutInflater.from(context);
		initLayout();
	}

	/**
	 * 为adapter载入布局文件
	 */
	private void initLayout() {
		// The array is sized from tabItems, so a supplied list must not hold more views than
		// tabItems has entries.
		layouts = new LinearLayout[tabItems.size()];
		// Each supplied view goes into a fresh tab_item layout with the layout's default children
		// removed, and no styling is applied.
		if (itemList.size() > 0) {
			for (int i = 0; i < itemList.size(); i++) {
				layouts[i] = (LinearLayout) inflater.inflate(R.layout.tab_item, null);
				layouts[i].removeAllViews();
				layouts[i].addView(itemList.get(i));
			}

			return;
		}

		for (int i = 0; i < tabItems.size(); i++) {

			// A missing key yields null, and each null case below hides or skips the matching
			// view.
			String text = tabItems.getJSONObject(i).getString("text");
			String icon = tabItems.getJSONObject(i).getString("icon");
			String tipText = tabItems.getJSONObject(i).getString("tipText");
			layouts[i] = (LinearLayout) inflater.inflate(R.layout.tab_item, null);

			iv = (ImageView) layouts[i].findViewById(R.id.icon);
			tv = (TextView) layouts[i].findViewById(R.id.text);
			tipV = (TextView) layouts[i].findViewById(R.id.tip);
			if (tipText != null) {
				tipV.setText(tipText);
			}

			iv.setAdjustViewBounds(false);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setPadding(1, 8, 1, 1);
			// Without an icon the image is hidden and the text gets 10 units of vertical padding
			// instead.
			if (icon != null) {
				ImageUtil.getIImageCache().setViewsBackGround(iv, icon);
			} else {
				iv.setVisibility(View.GONE);
				tv.setPadding(0, 10, 0, 10);
			}
			// The tag records the tab index on the layout.
			layouts[i].setTag(i);
			if (text != null) {
				tv.setText(text);
			} else {
				tv.setVisibility(View.GONE);
			}
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine();

			// Values are parsed as-is, for example "#FF0000" for the colour and "12" for the size.
			if (tab_text_color != null) {
				tv.setTextColor(Color.parseColor(tab_text_color));
			}
			if (tab_text_size != null) {
				tv.setTextSize(Float.parseFloat(tab_text_size));
			}
			layouts[i].setGravity(Gravity.CENTER);
		}
	}

	public int getCount() {
		return layouts.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 完成底部TAB选项字体，图片等属性的设置
	 * 
	 * @param position
	 */
	public void setFocus(int position) {
		Log.d(TAG, "position:" + position);
		// An index past the end falls back to the first tab; with 4 tabs, position 6 selects tab
		// 0.
		if (position >= layouts.length) {
			position = 0;
		}
		String selectIcon = null;
		// If "selectIcon" is absent, selectIcon stays null and the selected tab keeps its normal
		// icon.
		try {
			selectIcon = tabItems.getJSONObject(position).getString("selectIcon");
		} catch (JSONException e) {
		}
		for (int i = 0; i < layouts.length; i++) {
			if (i != position) {
				// Unselected tabs have their background reset and their normal icon restored.
				layouts[i].setBackgroundDrawable(null);
				tv = (TextView) layouts[i].findViewById(R.id.text);
				iv = (ImageView) layouts[i].findViewById(R.id.icon);
				try {
					String icon = tabItems.getJSONObject(i).getString("icon");
					if (icon != null && iv != null) {
						ImageUtil.getIImageCache().setViewsBackGround(iv, icon);
					}
				} catch (JSONException e) {
				}
			}
		}
		// The selected colour is set first, so the selected image call runs after it on the same
		// layout.
		if (tab_selected_color != null) {
			layouts[position].setBackgroundColor(Color.parseColor(tab_selected_color));
		}

		if (tab_selected_image != null) {
			ImageUtil.getIImageCache().setViewsBackGround(layouts[position], tab_selected_image);
		}
		// The chosen tab shows selectIcon until a later setFocus moves the selection and the loop
		// above restores its normal icon.
		iv = (ImageView) layouts[position].findViewById(R.id.icon);
		if (selectIcon != null) {
			ImageUtil.getIImageCache().setViewsBackGround(iv, selectIcon);
		}

	}

	/**
	 * When there is no recycled view, the prebuilt layout for the position is returned; a recycled
	 * view is returned unchanged.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			return layouts[position];
		} else {
			return (LinearLayout) convertView;
		}
	}

}
