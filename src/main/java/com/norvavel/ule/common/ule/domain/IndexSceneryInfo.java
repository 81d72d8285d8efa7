/*
 * Uses the same three-city layout as the hotel and flight holders, here for IndexSceneryItem
 * entries. Each cityNameN value carries a city name and, after the first '-', the key of a sibling
 * array in the same object. Cities are read in the order 1, 2, 3 inside one try. A malformed value
 * or a failing item therefore ends parsing at that point, prints the error and keeps whatever was
 * already built.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexSceneryInfo implements Serializable {
    private static final long serialVersionUID = 1958711353899801116L;
    public List<IndexSceneryItem> firstList = new ArrayList<IndexSceneryItem>();
    public List<IndexSceneryItem> secondList = new ArrayList<IndexSceneryItem>();
    public List<IndexSceneryItem> thirdList = new ArrayList<IndexSceneryItem>();
    public String cityName1;
    public String cityName2;
    public String cityName3;

    /**
     * Gives empty lists and null city names.
     */
    public IndexSceneryInfo() {
    }

    public IndexSceneryInfo(JSONObject jsn) throws JSONException {
        try {
            if (jsn.has("cityName1")) {

                // 值的格式为 "城市名-列表键名"
                String name = jsn.getString("cityName1");
                // Example: "Suzhou-szSpots" sets cityName1 to "Suzhou" and reads the array at
                // "szSpots". The name is set before the lookup, so it is kept even if the array is
                // missing.
                cityName1 = name.substring(0, name.indexOf("-"));
                name = name.substring(name.indexOf("-") + 1);
                if (jsn.has(name)) {
                    JSONArray array = jsn.getJSONArray(name);
                    for (int i = 0; i < array.length(); i++) {
                        firstList.add(new IndexSceneryItem(array.optJSONObject(i)));
                    }
                }

            }
            if (jsn.has("cityName2")) {
                String name = jsn.getString("cityName2");
                cityName2 = name.substring(0, name.indexOf("-"));
                name = name.substring(name.indexOf("-") + 1);
                if (jsn.has(name)) {
                    JSONArray array = jsn.getJSONArray(name);
                    for (int i = 0; i < array.length(); i++) {
                        secondList.add(new IndexSceneryItem(array.optJSONObject(i)));
                    }
                }
            }
            if (jsn.has("cityName3")) {
                String name = jsn.getString("cityName3");
                cityName3 = name.substring(0, name.indexOf("-"));
                name = name.substring(name.indexOf("-") + 1);

                // Items are built with optJSONObject, so a non-object element reaches
                // IndexSceneryItem as null.
                if (jsn.has(name)) {
                    JSONArray array = jsn.getJSONArray(name);
                    for (int i = 0; i < array.length(); i++) {
                        thirdList.add(new IndexSceneryItem(array.optJSONObject(i)));
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
