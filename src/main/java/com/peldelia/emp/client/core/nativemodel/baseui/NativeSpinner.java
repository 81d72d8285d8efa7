/*
 * Wraps an Android Spinner as the "emp-select" widget, whose items come as a JSON array of
 * {"value","text"} objects. Two maps link value and display text both ways, and list holds the
 * display texts in order. The adapter is built on that same list, so editing it changes what the
 * spinner shows. checkedValue holds the current value, and the selection listener raises
 * getModelId() + "onChange" with the old and new values when they differ. render applies items,
 * delItem, readonly, value and disabled in that order. Each row the adapter binds is restyled from
 * the final font and color properties.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.uitl.Log4j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeSpinner extends BaseWidgetModel{

	private static final long serialVersionUID = 3899133213678240146L;
	
	/**
	 * mapText is keyed by display text and mapId by value. Two values sharing one text leave
	 * mapText pointing at the later value while list shows that text twice.
	 */
	private Map<String,String> mapText=new HashMap<String, String>();
	private Map<String,String> mapId=new HashMap<String, String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Starting from "" means the first selection of a non-empty value counts as a change and
	 * raises onChange.
	 */
	private String checkedValue = "";
	/**
	 * This list is the adapter's backing list, so clearing or adding to it changes the spinner's
	 * rows once the adapter is notified.
	 */
	private List<String> list = new ArrayList<String>();

	private Spinner nativeView = null;
	
	String readOnly ="true";
	
	public NativeSpinner(BaseActivity context) {
		super(context);
		setType("emp-select");
	}

	@Override
	public void creatUi() {
		nativeView = new Spinner(context);
		setNativeWidget(nativeView);
		
		// The adapter must exist before setItems, addItem, removeItem or setValue run, since each
		// of them uses it.
		updateSpinnerAdapter();
	}

	private void updateSpinnerAdapter() {
		adapter = new SpinnerAdapter(context,android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nativeView.setAdapter(adapter);
		
		nativeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: row text "Option A" stored with value "1" gives selectedValue "1"; if
				// checkedValue was "", onChange is called with ("", "1").
				String str = adapter.getItem(position);
				
				String selectedValue=mapText.get(str);
				Boolean change=!checkedValue.equals(selectedValue);
				if(change){
					EventManager.callBack(getContext(), getModelId() + "onChange",checkedValue,selectedValue);
				}
				checkedValue = selectedValue;
				TextView tv = (TextView) view;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	

	@Override
	public void setValue(String value) {
		if (value != null) {
			// checkedValue is updated before setSelection, so when the listener sees the new row
			// the values already match and no onChange fires for a value set from code.
			checkedValue = value;
			int position =adapter.getPosition(mapId.get(value));
			nativeView.setSelection(position, true);
		}
		super.setValue(value);
	}

	public void setReadonly(String readonly) {
		if (readonly == null)
			return;

		// Only "true" in any case disables; every other non-null value enables. The value is not
		// stored with setProperty.
		if (Boolean.parseBoolean(readonly)) {
			nativeView.setEnabled(false);
		} else {
			nativeView.setEnabled(true);
		}
	}
	
	@Override
	public String getValue() {
		return this.checkedValue;
	}
	
	@Override
	public void render() {
		super.render();
		
		// Items are loaded first so delItem and value work against the new list. disabled runs
		// after readonly, so it decides the final enabled state when both are set.
		setItems(getProperty("items"));
		removeItem(getProperty("delItem"));
		setReadonly(getProperty("readonly"));
		setValue(getProperty("value"));
		
		setDisabled(getProperty("disabled"));
	}
	

	/**
	 * 
	 * @param value 参数实例： [{"value":"1","text":"选项1"}, {"value":"2","text":"选项2"}]
	 */
	public void setItems(String value) {
		if(value==null||"".equals(value))return;
		
		// All three collections are cleared first, so a new items value replaces the old list
		// instead of merging with it.
		list.clear();
		mapId.clear();
		mapText.clear();
		
		Log4j.debug("添加items:" + value);
		try {
			JSONArray jsonArr = new JSONArray(value);
			int i = 0;
			for (int index = 0; index < jsonArr.length(); index++) {
				// i counts every entry reached, duplicates included, so after a full pass it
				// equals the array length and i > 0 just means the array was not empty.
				i++;
				
				JSONObject jsonObject = null;
				jsonObject = new JSONObject(jsonArr.getString(index));
				String id=jsonObject.getString("value");
				String text = jsonObject.getString("text");
				// Texts beginning with "$M.values" are swapped for the current app's language
				// value before they are stored.
				if(text.startsWith("$M.values")){
					text = ValuesManager.getLanguageValue(AppManager.getCurrentAppId(), text);
				}
				// The first entry for a value wins:
				// [{"value":"1","text":"A"},{"value":"1","text":"B"}] shows only "A".
				if (!mapId.containsKey(id)) {
					mapText.put(text, id);
					mapId.put(id, text);

					list.add(text);
				}
			}
			adapter.notifyDataSetChanged();
			// The first row's value becomes checkedValue without raising onChange; the spinner's
			// position is not moved here.
			if (i > 0)
				checkedValue = mapText.get("" + adapter.getItem(0));
		} catch (JSONException e) {
			// On a JSON error, the entries read so far stay in the list and the adapter is
			// notified. The raw value is still stored below.
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
		
		// The raw string is stored even when parsing stopped partway.
		setProperty("items", value);
	}

	public void addItem(String obj) {
		if(obj==null)return;
		if("".equals(obj)){
			return;
		}
		Log4j.debug("添加一个Item:" + obj);
		
		String id="";
		String text="";
		JSONObject jo;
		try {
			jo = new JSONObject(obj);
			id=jo.getString("value");
			text=jo.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// An existing value is ignored. Removing the text before adding it keeps a text that is
		// already listed from appearing twice and moves it to the end. Each added object
		// overwrites the single "item" property.
		if (!mapId.containsKey(id)) {
			mapText.put(text, id);
			mapId.put(id, text);
			adapter.remove(text);
			adapter.add(text);
			setProperty("item", obj);
		}
	}
	
	public void removeItem(String id) {
		if(id==null||"".equals(id))return;
		
		Log4j.debug("删除一个Item:" + id);
		
		// An unknown id yields a null text, so nothing is removed from the maps or the adapter,
		// though delItem is still stored. Removing the selected value does not change
		// checkedValue.
		String text = mapId.get(id);
		mapText.remove(text);
		mapId.remove(id);
		adapter.remove(text);
		setProperty("delItem", id);
	}

	public void setFontSize(View nativeView, String value) {
		// This and the following style setters take the row's TextView from the adapter and call
		// setProperty on every row they style.
		if (value == null)
			return;
		
		((TextView)nativeView).setTextSize(Integer.parseInt(value));
		setProperty("fontSize", value);
	}
	
	public void setColor(View nativeView, String value) {
        if (value == null) {
            return;
        }
        
        ((TextView)nativeView).setTextColor(Color.parseColor(value));
        setProperty("color", value);
    }
	
	public void setFontFamily(View nativeView,String value) {
		if (value == null)
			return;
		// Only these three names match, in any case; any other value leaves the typeface unchanged
		// but is still stored.
		if(value.equalsIgnoreCase("serif")){
			((TextView)nativeView).setTypeface(Typeface.SERIF);
		}
		if(value.equalsIgnoreCase("sans-serif")){
			((TextView)nativeView).setTypeface(Typeface.SANS_SERIF);
		}
		if(value.equalsIgnoreCase("Monospace")){
			((TextView)nativeView).setTypeface(Typeface.MONOSPACE);
		}
		setProperty("fontFamily", value);
	}

	public void setFontBold(View nativeView,String value){
		if (value == null)
			return;
		// Only exact "true" or "false" changes the paint; any other value is stored without
		// effect.
		if ("true".equals(value)) {
			((TextView)nativeView).getPaint().setFakeBoldText(true);
		}
		if ("false".equals(value)) {
			((TextView)nativeView).getPaint().setFakeBoldText(false);
		}
		setProperty("fontBold", value);
	}
	
	public void setFontWeight(View nativeView,String value){
		if (value == null)
			return;
		TextPaint tp = ((TextView)nativeView).getPaint();
		// Any non-null value turns fake bold on, even "0"; the value only sets the stroke width
		// and must parse as a float.
		tp.setFakeBoldText(true);
		tp.setStrokeWidth(Float.parseFloat(value));
		setProperty("fontWeight", value);
	}
	
	public void setDisabled(String disabled) {
		if (disabled == null)
			return;

		// Uses the same rule as setReadonly; render calls this second, so disabled overrides
		// readonly.
		if (Boolean.parseBoolean(disabled)) {
			nativeView.setEnabled(false);
		} else {
			nativeView.setEnabled(true);
		}
	}
	
	private class SpinnerAdapter extends ArrayAdapter<String> {
		Context context;
		/**
		 * This holds the outer list object, so rows always read the current texts.
		 */
		List items = new ArrayList();
		
		public SpinnerAdapter(BaseActivity context, int id, List<String> items) {
			super(context, id, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// A recycled row is reused, and a new one is inflated only when none is passed in.
			if(rowView == null) {
                LayoutInflater ll = LayoutInflater.from(context);
				rowView = ll.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			}

			TextView txt = (TextView) rowView.findViewById(android.R.id.text1);
			txt.setText(items.get(position).toString());

			// Dropdown rows skip setColor, so color applies only to the closed spinner's row from
			// getView.
			setFontSize(txt,getFinalProperty("fontSize"));
			setFontBold(txt,getFinalProperty("fontBold"));
			setFontWeight(txt,getFinalProperty("fontWeight"));
			setFontFamily(txt,getFinalProperty("fontFamily"));
			return rowView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if(rowView == null) {
                LayoutInflater ll = LayoutInflater.from(context);
				rowView = ll.inflate(android.R.layout.simple_spinner_item, parent, false);
			}
			
			TextView txt = (TextView) rowView.findViewById(android.R.id.text1);
			txt.setText(items.get(position).toString());

			// These run each time a row is bound, so a property change shows on rows as they are
			// redrawn.
			setFontSize(txt,getFinalProperty("fontSize"));
			setColor(txt,getFinalProperty("color"));
			setFontBold(txt,getFinalProperty("fontBold"));
			setFontWeight(txt,getFinalProperty("fontWeight"));
			setFontFamily(txt,getFinalProperty("fontFamily"));
			
	 	    return rowView;
		}

	}
}
