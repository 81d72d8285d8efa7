/*
 * Parses the base result plus the business types offered for a city, taken from the
 * "businessTypes" array.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市对应业务类型
 */

public class CityBusinessModle extends ResultViewModle {
    private static final long serialVersionUID = 1L;

    public class CityBusinessItem{
        public String businessName;
        public String flag;
        public String businessCode;
        /**
         * All three keys are optional, and businessCode stays null when absent.
         */
        public CityBusinessItem(JSONObject jsn) throws JSONException {
            if(jsn.has("businessName"))businessName = jsn.getString("businessName");
            if(jsn.has("flag"))flag= jsn.getString("flag");
            if(jsn.has("businessCode"))businessCode= jsn.getString("businessCode");
        }
    }
    public List<CityBusinessItem> businessList = new ArrayList<CityBusinessItem>();
    public CityBusinessModle(JSONObject source) throws JSONException {
        super(source);
        JSONArray data;
        // If "businessTypes" is absent or not an array, the outer catch hides the error and
        // businessList stays empty. A bad element is printed and skipped, and the remaining
        // entries keep their array order.
        try {
            data = source.getJSONArray("businessTypes");
            for (int i = 0; i < data.length(); i++) {
                try{
                    businessList.add(new CityBusinessItem(data.getJSONObject(i)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }
}
