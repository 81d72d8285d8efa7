/*
 * Works out the departure and arrival cities shown by default when picking cities, and reports
 * each result through a CityFinishListener. setPreferenceAndUpdateValue writes a pair to the
 * application's shared preferences as a two-element JSON array, and calculateDefaultValue reads it
 * back. On its first use, conditionToSetValue chooses between that stored pair, a fixed pair and a
 * lookup based on app.currentCity; on later uses it replays the cached pair. The lookup goes
 * through FlightCityManager with this object as the all-city service listener, so Success can
 * report a second, refined pair later. setCityFinishListener must be called before any method that
 * fires the callback.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.app.Activity;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncGetAllCityService;
import com.norvavel.ule.common.travel.domain.AllCityInfoViewModle;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.flightbooking.flight.FlightCityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选取城市时，默认值的计算
 *
 */
public class CityDefaultValueTool implements AsyncGetAllCityService.GetAllCityServiceLinstener {

    public static final String QUERY_STRING = "query_string";
    public static final String ORDER_STRING = "order_string";

    /**
     * Shared instance set up by getInstance; the constructor is public, so separate instances can
     * also be made.
     */
    public static CityDefaultValueTool cityTool;
    /**
     * The pair handed to the listener; conditionToSetValue and Success also write into the
     * existing leave object in place.
     */
    public CityInfo mLeaveCity = new CityInfo(), mArriveCity = new CityInfo();
    private CityFinishListener listener;
    private PostLifeApplication app;
    private Activity context;
    /**
     * False until conditionToSetValue first runs; after that, the method only replays mLeaveCity
     * and mArriveCity.
     */
    private boolean created;

    public CityDefaultValueTool(PostLifeApplication app, Activity context) {
        this.app = app;
        this.context = context;
    }

    /**
     * Only the first call's app is kept; later calls return that same instance and take the given
     * Activity as its context.
     */
    public static CityDefaultValueTool getInstance(PostLifeApplication app,
            Activity context) {
        if (cityTool == null) {
            cityTool = new CityDefaultValueTool(app, context);
        }
        cityTool.context = context;
        return cityTool;
    }

    /**
     * Stores the pair as [{cityName, cityPinyin}, {cityName, cityPinyin}] with departure first,
     * which is the order calculateDefaultValue reads back by index 0 and 1.
     */
    public void setPreferenceAndUpdateValue(CityInfo leaveCity, CityInfo arriveCity, String key) {
        JSONArray array = new JSONArray();
        JSONObject leave = new JSONObject();
        JSONObject arrive = new JSONObject();
        try {
            leave.put("cityName", leaveCity.cityName);
            leave.put("cityPinyin", leaveCity.cityPinyin);
            arrive.put("cityName", arriveCity.cityName);
            arrive.put("cityPinyin", arriveCity.cityPinyin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(leave);
        array.put(arrive);

        //保存最近访问机票查询完成的城市
        app.setSharedPreferences(key, array.toString());

        // Keeps the caller's objects by reference, so later changes to them show up in the cached
        // pair.
        mLeaveCity = leaveCity;
        mArriveCity = arriveCity;
    }

    /**
     * Returns false and fires no callback when the preference holds the empty string. Otherwise it
     * fires the listener and returns true even if parsing failed; in that case only the cities
     * parsed before the failure are replaced.
     */
    public boolean calculateDefaultValue(String preference) {
        boolean hasValue = false;
        String value = app.getSharedPreferences(preference);
        if (!value.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(value);
                mLeaveCity = new CityInfo(
                        jsonArray.getJSONObject(0));
                mArriveCity = new CityInfo(
                        jsonArray.getJSONObject(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.cityFinish(mLeaveCity, mArriveCity);
            hasValue = true;
        }
        return hasValue;
    }

    public void conditionToSetValue() {
        if (created) {
            listener.cityFinish(mLeaveCity, mArriveCity);
        } else {
            created = true;
            // 如果定位失败，默认值为北京到上海
            if (app.currentCity == null) {
                mLeaveCity = new CityInfo();
                mLeaveCity.cityName = "北京";
                mLeaveCity.cityPinyin = "BEIJING";
                mArriveCity = new CityInfo();
                mArriveCity.cityName = "上海";
                mArriveCity.cityPinyin = "SHANGHAI";
            }

            // 检查最近访问机票查询完成的城市
            if (!calculateDefaultValue(QUERY_STRING)) {
                if (app.currentCity != null) {
                    // 如果当前城市在北京，则显示飞机票的默认值为：北京->上海
                    mArriveCity = new CityInfo();
                    // For any located city other than 北京, the arrival becomes 北京 and Success fills
                    // in the departure later from the fetched list. The listener is still called
                    // straight away below with the current leave value.
                    if (app.currentCity.equals("北京")) {
                        mArriveCity.cityName = "上海";
                        mArriveCity.cityPinyin = "SHANGHAI";
                        mLeaveCity.cityName = "北京";
                        mLeaveCity.cityPinyin = "BEIJING";
                    } else {
                        mArriveCity.cityName = "北京";
                        mArriveCity.cityPinyin = "BEIJING";
                        FlightCityManager.getInstance().getData(context, this, 1, app);
                    }
                }
                listener.cityFinish(mLeaveCity, mArriveCity);
            }
        }
    }

    @Override
    public void Start(httptaskresult result) {
        app.startLoading(context);
    }

    @Override
    public void Success(httptaskresult result, AllCityInfoViewModle item) {
        app.endLoading();
        // Clones the first entry whose name equals app.currentCity; if a clone fails, the scan
        // moves on to the next entry. If nothing matches, mLeaveCity keeps its earlier value.
        for (CityInfo city : item.cityInfo) {
            if (!app.currentCity.equals(city.cityName)) {
                continue;
            }
            try {
                mLeaveCity = (CityInfo) city.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
        // A departure whose name or pinyin counts as empty under ValueUtils.isStrEmpty is
        // overwritten in place with 上海.
        if (mLeaveCity == null || ValueUtils.isStrEmpty(mLeaveCity.cityName) || ValueUtils.isStrEmpty(mLeaveCity.cityPinyin)) {
            mLeaveCity.cityName = "上海";
            mLeaveCity.cityPinyin = "SHANGHAI";
        }
        listener.cityFinish(mLeaveCity, mArriveCity);
    }

    /**
     * Only hides the loading indicator and makes no listener call, so the pair already reported by
     * conditionToSetValue stands.
     */
    @Override
    public void Failure(httptaskresult result) {
        app.endLoading();
    }

    public void setCityFinishListener(CityFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 选了城市后，需要做的操作
     */
    public interface CityFinishListener {
        public void cityFinish(CityInfo leaveCity, CityInfo arriveCity);
    }
}
