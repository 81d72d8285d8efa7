/*
 * Groups flight items under up to three city names taken from one JSON object. Each cityNameN
 * value packs a city name and the key of a sibling array, split at the first '-'. That array's
 * elements become IndexFlightItem entries in the matching first, second or third list. All three
 * cities share one try, so the first failure stops the rest and is only printed; no exception
 * leaves the constructor.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFlightInfo implements Serializable {
    private static final long serialVersionUID = 1958711353899801567L;
    public List<IndexFlightItem> firstList = new ArrayList<IndexFlightItem>();
    public List<IndexFlightItem> secondList = new ArrayList<IndexFlightItem>();
    public List<IndexFlightItem> thirdList = new ArrayList<IndexFlightItem>();
    public String cityName1;
    public String cityName2;
    public String cityName3;

    /**
     * Builds an instance with empty lists and null city names.
     */
    public IndexFlightInfo() {
    }

    public IndexFlightInfo(JSONObject jsn) throws JSONException {
        try {
            if (jsn.has("cityName1")) {

                // 值的格式为 "城市名-列表键名"
                String name = jsn.getString("cityName1");
                // Example: "Shanghai-shList" gives cityName1 "Shanghai" and key "shList", and
                // "A-B-C" gives "A" and key "B-C". A value with no '-' makes indexOf return -1, so
                // substring(0, -1) throws and every later city is skipped.
                cityName1 = name.substring(0, name.indexOf("-"));
                name = name.substring(name.indexOf("-") + 1);
                // If the key is missing, the list stays empty while the city name is still set.
                if (jsn.has(name)) {
                    JSONArray array = jsn.getJSONArray(name);
                    for (int i = 0; i < array.length(); i++) {
                        firstList.add(new IndexFlightItem(array.optJSONObject(i)));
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
                        secondList.add(new IndexFlightItem(array.optJSONObject(i)));
                    }
                }
            }
            if (jsn.has("cityName3")) {
                String name = jsn.getString("cityName3");
                cityName3 = name.substring(0, name.indexOf("-"));
                name = name.substring(name.indexOf("-") + 1);

                if (jsn.has(name)) {
                    JSONArray array = jsn.getJSONArray(name);
                    for (int i = 0; i < array.length(); i++) {
                        thirdList.add(new IndexFlightItem(array.optJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
