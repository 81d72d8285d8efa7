/*
 * Reads hotel items for up to three cities out of one JSON object into three lists. For each
 * cityNameN present, the text before the first '-' becomes the city name. The text after it names
 * another key of the same object, whose array elements become IndexHotelItem entries. One try
 * spans all three cities, so an error in an earlier city also skips the later ones; the error is
 * printed and swallowed, leaving a partly filled object.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexHotelInfo implements Serializable {
    private static final long serialVersionUID = 1958711353899833316L;
    public List<IndexHotelItem> firstList = new ArrayList<IndexHotelItem>();
    public List<IndexHotelItem> secondList = new ArrayList<IndexHotelItem>();
    public List<IndexHotelItem> thirdList = new ArrayList<IndexHotelItem>();
    public String cityName1;
    public String cityName2;
    public String cityName3;

    public IndexHotelInfo(JSONObject jsn) throws JSONException {
        try {
            if (jsn.has("cityName1")) {

                // 值的格式为 "城市名-列表键名"
                String name = jsn.getString("cityName1");
                // Example: "Hangzhou-hzHotels" stores "Hangzhou" and looks up the array at
                // "hzHotels". Without a '-', substring(0, -1) throws before any list is touched.
                cityName1 = name.substring(0, name.indexOf("-"));
                name = name.substring(name.indexOf("-") + 1);

                // getJSONArray throws if the named value is not an array, and that also lands in
                // the shared catch.
                if (jsn.has(name)) {
                    JSONArray array = jsn.getJSONArray(name);
                    for (int i = 0; i < array.length(); i++) {
                        firstList.add(new IndexHotelItem(array.optJSONObject(i)));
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
                        secondList.add(new IndexHotelItem(array.optJSONObject(i)));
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
                        thirdList.add(new IndexHotelItem(array.optJSONObject(i)));
                    }
                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }


    }

}
