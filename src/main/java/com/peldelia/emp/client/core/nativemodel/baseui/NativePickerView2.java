/*
 * Builds an options picker from the bigkoo pickerview library and fills it from a JSON string
 * array. creatUi registers select and change listeners that only log the first column index. It
 * then places a separate inflation of the pickerview2 layout on the page as the widget. setData
 * parses the input into list1 and branches on isLink. isLink is private and never assigned, so it
 * keeps its default false and every call takes the non-linked path. That path loads the same list
 * into all three columns and calls show().
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.R;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.uitl.L;

import java.util.List;

public class NativePickerView2 extends BaseWidgetModel {

    private OptionsPickerView<String> optionsPickerView;
    private List<String> list1;
    private List<String> list2;
    private List<String> list3;
    /**
     * Chooses between linked and independent columns in setData.
     */
    private boolean isLink;

    public NativePickerView2(BaseActivity context) {
        super(context);
        this.setType("emp-nativePickerView2");
    }

    @Override
    public void creatUi() {
        super.creatUi();
        optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only options1 is logged; option2 and options3 are ignored and no script event is
                // raised.
                L.e("pk-select", "options1:" + options1);

            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                L.e("pk-selectChanged", "options1:" + options1);
            }
        }).setLayoutRes(R.layout.pickerview2, new CustomListener() {

            @Override
            public void customLayout(View v) {
            }
        }).build();
        // This view is inflated on its own with no parent, so it is a different view tree from the
        // one the picker builds from the same layout.
        setNativeWidget(LayoutInflater.from(context).inflate(R.layout.pickerview2, null));
    }

    @Override
    public void render() {
        super.render();
        L.e("pk2:render()", "render...");
    }

    public void setData(String list) {

        L.e("pv2:setData:", list);
        if (!TextUtils.isEmpty(list)) {
            // Each element is read as a String; null or empty input sets list1 to null instead of
            // parsing.
            list1 = JSONArray.parseArray(list, String.class);
        } else
            list1 = null;

        if (isLink) {
            setLinkData(list1);
        } else {
            setNotLinkData(list1);
        }

    }

    /**
     * set data if they have no links
     *
     * @param list
     */
    private void setNotLinkData(List<String> list) {
        // The field list1 is used rather than the parameter; both are the same object here because
        // setData passes list1. A null list1 reaches all three columns, and show() runs on every
        // setData call.
        optionsPickerView.setNPicker(list1, list1, list1);
        optionsPickerView.show();
    }


    /**
     * set link-data
     *
     * @param list
     */
    private void setLinkData(List<String> list) {

    }

}
