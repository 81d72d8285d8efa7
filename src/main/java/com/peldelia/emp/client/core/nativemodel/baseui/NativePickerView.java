/*
 * Wraps a PickerView as a page widget that shows a scrolling list of strings and reports the
 * picked one. creatUi builds the view, turning looping off and animation on, and forwards each
 * pick to EventManager.callBack under the event name getModelId() + "onSeleted". render reads six
 * final properties and passes each to its setter, which returns early on an empty value. The list
 * itself only arrives through setDatas. creatUi must run before render or any setter, since each
 * of them dereferences mPickerView.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.baseui.pickerView.PickerView;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.List;

public class NativePickerView extends BaseWidgetModel {

    private PickerView mPickerView;

    public NativePickerView(BaseActivity context) {
        super(context);
        this.setType("emp-nativepickerView");
    }

    @Override
    public void creatUi() {
        super.creatUi();

        mPickerView = new PickerView(context, null);
        
        mPickerView.setCanScrollLoop(false);
        mPickerView.setCanShowAnim(true);
        mPickerView.startAnim();
        mPickerView.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(View view, String selected) {
            	// The picked string is sent as a one-element array, so the script callback
            	// receives a single argument.
            	List<String> list = new ArrayList<String>();
                list.add(selected);
                EventManager.callBack(getContext(), getModelId() + "onSeleted", list.toArray());
            }
        });
        
        setNativeWidget(mPickerView);
    }

    @Override
    public void render() {
        super.render();
        
        // Properties that are unset leave the widget as it is, because each setter below returns
        // before touching mPickerView.
        setFontSize(getFinalProperty("fontSize"));
        setColor(getFinalProperty("color"));
        selectIndex(getFinalProperty("selectIndex"));
        setStoploophight(getFinalProperty("stoploophight"));
        setSingleLine(getFinalProperty("singleLine"));
        setScaleAnimation(getFinalProperty("scaleAnimation"));
    }
    
    public void setScaleAnimation(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
        // Boolean.valueOf is true only for "true" in any case, so a value such as "yes" or "1"
        // turns scaling off.
        mPickerView.scaleAnimation=Boolean.valueOf(value) ;
		setProperty("scaleAnimation", value);
	}
    
    public void setSingleLine(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		mPickerView.singleLine=Boolean.valueOf(value) ;
		setProperty("singleLine", value);
	}
    
    public void setFontSize(String fontSize) {
		if (Tools.isStrEmpty(fontSize)) {
			return;
		}
		// change is set before parsing, so input like "14px" throws NumberFormatException with
		// change already true and fontSize unchanged.
		mPickerView.change=true;
        mPickerView.fontSize = Integer.parseInt(fontSize);
		setProperty("fontSize", fontSize);
	}
    
    public void setDatas(String list) {
        if (list == null) {
            return;
        }
        List<String> data = new ArrayList<String>();
        // Each element is converted with toString, so ["a",1] becomes "a" and "1", and a nested
        // object becomes its JSON text.
        JSONArray jsonArray = JSONArray.parseArray(list);
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            data.add(jsonArray.get(i).toString());
        }
        mPickerView.setDataList(data);
        // Every new list resets the selection to the first entry, which discards any index set
        // earlier by selectIndex.
        mPickerView.setSelected(0); //设置选中第几个
    }

    public void setColor(String color) {
        if (Tools.isStrEmpty(color)) {
            return;
        }
        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a named color, and
        // throws IllegalArgumentException otherwise.
        mPickerView.mLightColor = Color.parseColor(color);
        setProperty("color", color);
    }

    public void selectIndex(String index) {
        if (Tools.isStrEmpty(index)) {
            return;
        }
        // The index is zero-based, the same base setDatas uses when it selects 0 for the first
        // entry.
        int selectIndex = Integer.parseInt(index);
        mPickerView.setSelected(selectIndex); //设置选中第几个
        setProperty("selectIndex", index);
    }
    
    public void reloadData(){

    	}
    
    public void startAnim(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}

		// Only the exact lowercase "true" starts the animation; "TRUE" or any other value does
		// nothing.
		if (value.equals("true")) {
			mPickerView.startAnim();
		}
	}

    public void setStoploophight(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}

		// Any non-empty value other than "true" turns the flag off, and unlike the other setters
		// the value is not stored with setProperty.
		if (value.equals("true")) {
			mPickerView.setStoploophight(true);
		} else {
			mPickerView.setStoploophight(false);
		}
	}
}
