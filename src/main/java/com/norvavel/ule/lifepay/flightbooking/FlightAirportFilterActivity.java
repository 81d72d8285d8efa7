/*
 * Builds two single-choice lists of airports, one for departure and one for arrival, and returns
 * the chosen airports to the caller as an activity result. setFilter reads each airport list from
 * the inherited filterHelper and inflates a default row followed by one row per airport into the
 * matching container. It records every inflated row in depItems or arrItems so that a click
 * handler can clear all rows of that section before highlighting the tapped one. The tapped row's
 * airport is kept in _depAirport or _arrAirport, which the confirm button wired in initView sends
 * back through goBackWithFilter.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.travel.domain.AirportInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class FlightAirportFilterActivity extends FlightSubFilterActivity {

    protected LinearLayout depFilter;
    protected LinearLayout arrFilter;
    protected LinearLayout containerDep;
    protected LinearLayout containerArr;
    protected TextView depTitleText;
    protected TextView arrTitleText;
    private Button confirm;


    /**
     * Departure airports from filterHelper; the row click handlers index into this list by
     * captured position, so it must remain the list the rows were built from.
     */
    private List<AirportInfo> depDatas;
    private List<AirportInfo> arrDatas;
    /**
     * Every departure row in the order it was added to containerDep: the default row at index 0,
     * then the row for depDatas.get(i) at index i + 1. It is only used to reset highlighting.
     */
    private List<View> depItems = new ArrayList<View>();
    private List<View> arrItems = new ArrayList<View>();
    /**
     * Current departure choice; null means the default row is selected, and goBackWithFilter then
     * adds no departure extra.
     */
    private AirportInfo _depAirport;
    private AirportInfo _arrAirport;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    
    /**
     * Only non-null choices become extras, so when the default row is selected the caller finds no
     * "result_dep_airport" or "result_arr_airport" key at all. The result code is RESULT_OK in
     * every case.
     */
    private void goBackWithFilter(){
        Intent intent = new Intent();
        if(_depAirport!=null){
            intent.putExtra("result_dep_airport", _depAirport);
        }
        
        if(_arrAirport!=null){
            intent.putExtra("result_arr_airport", _arrAirport);
        }
        
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void initView() {
      
        // setContentView must come before the findViewById calls. setFilter dereferences
        // depFilter, containerDep, depTitleText and their arrival counterparts, which are assigned
        // only here, so it needs this method to have run first.
        setContentView(R.layout.ulife_flight_airport_filter_layout);

        depFilter = (LinearLayout) findViewById(R.id.dep_layout);
        arrFilter = (LinearLayout) findViewById(R.id.arr_layout);
        containerDep = (LinearLayout) findViewById(R.id.container_dep);
        containerArr = (LinearLayout) findViewById(R.id.container_arr);

        depTitleText = (TextView) findViewById(R.id.title_dep);
        arrTitleText = (TextView) findViewById(R.id.title_arr);
        
        confirm = (Button) findViewById(R.id.confirm_filter);
        confirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                goBackWithFilter();
            }
        });
       
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        
    }
    

    @Override
    protected void setFilter() {
        // The departure and arrival halves follow the same steps with separate lists, containers
        // and fields, so a choice in one section never clears the other.
        final LayoutInflater inflater = LayoutInflater.from(this);
        depDatas = filterHelper.getDepAirportDatas();
        // A null or empty list adds no rows and leaves the section's visibility as the layout set
        // it; _depAirport then stays null.
        if (depDatas != null && depDatas.size() > 0) {
            depFilter.setVisibility(View.VISIBLE);
            // The section title takes the city of the first airport only.
            depTitleText.setText(depDatas.get(0).city);
            // The default row is inflated without a parent, so its layout params are given at
            // addView: full width and 52 dp converted to pixels by UtilTools.dip2Px.
            View firstV = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
            LinearLayout.LayoutParams Fparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, UtilTools.dip2Px(this, 52.0F));
            containerDep.addView(firstV, Fparams);
            final TextView first = (TextView) firstV.findViewById(R.id.filter_sub_name);
            first.setText(R.string.ulife_postsdk_filter_result_default);
            final ImageView firstIcon = (ImageView) firstV.findViewById(R.id.choosed_icon);
            firstV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Resets the icon and text colour of every row in depItems, the clicked one
                    // included, before the clicked view v is highlighted in the orange rgb(0xf7,
                    // 0x63, 0x2c).
                    for (int j = 0; j < depItems.size(); j++) {
                        ImageView chose = (ImageView) depItems.get(j).findViewById(
                                R.id.choosed_icon);
                        TextView choseText = (TextView) depItems.get(j).findViewById(
                                R.id.filter_sub_name);
                        if (chose != null) {
                            chose.setVisibility(View.INVISIBLE);
                        }
                        if (choseText != null) {
                            choseText.setTextColor(Color.DKGRAY);
                        }
                    }
                    ((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.filter_sub_name))
                            .setTextColor(Color.rgb(0xf7, 0x63, 0x2c));
                    // Choosing the default row drops any departure choice, so no departure airport
                    // is returned.
                    _depAirport=null;
                }

            });

            depItems.add(firstV);
            // Stays null unless some row matched the preselected departure airport; the check
            // after the loop uses it to decide whether the default row gets the highlight.
            ImageView c1 = null;
            for (int i = 0; i < depDatas.size(); i++) {
                // The anonymous listener needs a final copy of the loop index to look up its
                // airport when clicked.
                final int temp = i;
                final View v = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, UtilTools.dip2Px(this, 52.0F));
                 containerDep.addView(v, params);
                TextView nameText = (TextView) v.findViewById(R.id.filter_sub_name);
                nameText.setText(depDatas.get(i).portName);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < depItems.size(); j++) {
                            ImageView chose = (ImageView) depItems.get(j).findViewById(
                                    R.id.choosed_icon);
                            TextView choseText = (TextView) depItems.get(j).findViewById(
                                    R.id.filter_sub_name);
                            if (chose != null) {
                                chose.setVisibility(View.INVISIBLE);
                            }
                            if (choseText != null) {
                                choseText.setTextColor(Color.DKGRAY);
                            }
                        }
                        ((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
                        ((TextView) v.findViewById(R.id.filter_sub_name))
                                .setTextColor(Color.rgb(0xf7, 0x63, 0x2c));
                        // With three airports, the third airport row sits at depItems index 3 and
                        // captured temp 2, so it selects depDatas.get(2).
                        _depAirport = depDatas.get(temp);
                    }
                });
                // Preselection compares portName by exact equality with the inherited depairport
                // string. If several airports share that portName, each is highlighted and
                // _depAirport ends on the last match.
                if (depairport != null && !depairport.equals("")) {
                    UleLog.debug(this.toString(), depDatas.get(i).portName+"========================="+depairport);
                    if (depDatas.get(i).portName.equals(depairport)) {
                        nameText.setTextColor(Color.rgb(0xf7, 0x63, 0x2c));
                        c1 = (ImageView) v.findViewById(R.id.choosed_icon);
                        c1.setVisibility(View.VISIBLE);
                        _depAirport=depDatas.get(temp);
                    }
                }
                // Added after its listener is attached; the listener reads depItems only when
                // clicked, by which time the list holds every row.
                depItems.add(v);
            }
            // nothing preselected: mark the default entry
            if (c1 == null) {
                first.setTextColor(Color.rgb(0xf7, 0x63, 0x2c));
                firstIcon.setVisibility(View.VISIBLE);
            }
        }

        // Arrival list: the same steps as above using arrItems, containerArr, the inherited
        // arrairport and _arrAirport.
        arrDatas = filterHelper.getArrAirportDatas();
        if (arrDatas != null && arrDatas.size() > 0) {
            arrFilter.setVisibility(View.VISIBLE);
            arrTitleText.setText(arrDatas.get(0).city);
            View firstV = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
            LinearLayout.LayoutParams Fparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, UtilTools.dip2Px(this, 52.0F));
            containerArr.addView(firstV, Fparams);
            final TextView first = (TextView) firstV.findViewById(R.id.filter_sub_name);
            first.setText(R.string.ulife_postsdk_filter_result_default);
            final ImageView firstIcon = (ImageView) firstV.findViewById(R.id.choosed_icon);
            firstV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (int j = 0; j < arrItems.size(); j++) {
                        ImageView chose = (ImageView) arrItems.get(j).findViewById(
                                R.id.choosed_icon);
                        TextView choseText = (TextView) arrItems.get(j).findViewById(
                                R.id.filter_sub_name);
                        if (chose != null) {
                            chose.setVisibility(View.INVISIBLE);
                        }
                        if (choseText != null) {
                            choseText.setTextColor(Color.DKGRAY);
                        }
                    }
                    ((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.filter_sub_name))
                            .setTextColor(Color.rgb(0xf7, 0x63, 0x2c));
                    // Choosing the default row drops any arrival choice, so no arrival airport is
                    // returned.
                    _arrAirport=null;
                }

            });
            arrItems.add(firstV);
            ImageView c2 = null;
            for (int i = 0; i < arrDatas.size(); i++) {
                final int temp = i;
                final View v = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, UtilTools.dip2Px(this, 52.0F));
                 containerArr.addView(v, params);
                TextView nameText = (TextView) v.findViewById(R.id.filter_sub_name);
                nameText.setText(arrDatas.get(i).portName);
                v.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < arrItems.size(); j++) {
                            ImageView chose = (ImageView) arrItems.get(j).findViewById(
                                    R.id.choosed_icon);
                            TextView choseText = (TextView) arrItems.get(j).findViewById(
                                    R.id.filter_sub_name);
                            if (chose != null) {
                                chose.setVisibility(View.INVISIBLE);
                            }
                            if (choseText != null) {
                                choseText.setTextColor(Color.DKGRAY);
                            }
                        }
                        ((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
                        ((TextView) v.findViewById(R.id.filter_sub_name))
                                .setTextColor(Color.rgb(0xf7, 0x63, 0x2c));
                        // The captured index selects the airport this row was built from.
                        _arrAirport = arrDatas.get(temp);
                       
                    }
                });
                // An arrival row starts selected when its portName equals arrairport exactly; a
                // null or empty arrairport preselects nothing, and the default row is highlighted
                // instead.
                if (arrairport != null && !arrairport.equals("")) {
                    UleLog.debug(this.toString(), arrDatas.get(i).portName+"========================="+arrairport);
                    if (arrDatas.get(i).portName.equals(arrairport)) {
                        nameText.setTextColor(Color.rgb(0xf7, 0x63, 0x2c));
                     
                        c2 = (ImageView) v.findViewById(R.id.choosed_icon);
                        c2.setVisibility(View.VISIBLE);
                        _arrAirport=arrDatas.get(temp);
                    }
                }
                arrItems.add(v);
            }
            // nothing preselected: mark the default entry
            if (c2 == null) {
                first.setTextColor(Color.rgb(0xf7, 0x63, 0x2c));
                firstIcon.setVisibility(View.VISIBLE);
            }
        }
     

    }



}
