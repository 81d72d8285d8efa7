/*
 * Exposes native abilities to a page hosted by a BaseActivity: checking for and launching a fixed
 * external print app, checking and opening GPS settings, and streaming location fixes back to the
 * page. Each public ability takes a params string, which is parsed as JSON where it is read.
 * Status queries answer with ResultUtil success or failure strings. getCurrentPosition sets the
 * shared converter and locationManager fields first, and then getLanLngDate registers the single
 * locationListener field. That listener converts each fix and reports it through EventManager
 * under event names prefixed with getModelId().
 */
package com.peldelia.zkc.bluetooth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.AbilityNativeModel;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Log4j;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

public class ZhongzhiUtils extends AbilityNativeModel {
    private static final long serialVersionUID = 1L;
    /**
     * Replaced on every getCurrentPosition call and read by locationListener.onLocationChanged, so
     * fixes are converted with the converter built by the latest call.
     */
    private CoordinateConverter converter;
    /**
     * Set only by getCurrentPosition; getLanLngDate and its removal action both dereference it, so
     * getLanLngDate must not run before getCurrentPosition.
     */
    private LocationManager locationManager;

    @Override
    public void setContext(BaseActivity context) {
        // Stores the host activity in the inherited field that startActivity, getSystemService and
        // compositeDisposable are reached through.
        super.context = context;
    }

    public String isSharePrintApkInstalled(String params) {
        // Uses the same package name that sharePrint targets, so a caller can check here before
        // sending a print.
        boolean installed = appIsInstalled(context, "com.dynamixsoftware.printershare.amazon");
        if (installed) {
            return ResultUtil.getSuccessResult().toString();
        } else {
            return ResultUtil.getFailureResult("false").toString();
        }
    }

    /**
     * 打印文件
     *
     * @param params
     * @return void
     */
    public void sharePrint(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String path = jsonObject.getString("file");
        // The JSON "file" value is a resource path that ResourceManager resolves to a file-system
        // path, which is then wrapped as a file Uri.
        String filepath = ResourceManager.getResourcePathFormRes(path);
        Log4j.debug("路径为======" + filepath);
        // "type" is passed on as the intent's MIME type.
        String type = jsonObject.getString("type");
        sharePrint(Uri.fromFile(new File(filepath)), type);
    }
    /**
     * 定位
     *
     * @param params
     * @return void
     */

    public void getCurrentPosition(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String model = jsonObject.getString("model");
        // Absent keys give 0 from getIntValue, so with no "minTime" or "minDistance" updates are
        // not throttled by time or distance.
        int minTime = jsonObject.getIntValue("minTime");
        int minDistance = jsonObject.getIntValue("minDistance");
        converter = new CoordinateConverter();
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // 定位服务
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.getLastKnownLocation(locationManager.getBestProvider(getCriteria(), true));

        Log4j.debug("模式为==" + model + "最短时间为==" + minTime + "最短距离为==" + minDistance);
        // Matching is exact and case-sensitive: "GPS" or "NETWORK" registers the listener, while
        // any other value, such as "gps", registers nothing.
        if (model.equals("GPS")) {
            Log4j.debug("正在使用gps定位");
            getLanLngDate(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
        }
        if (model.equals("NETWORK")) {
            Log4j.debug("正在使用网络定位");
            getLanLngDate(LocationManager.NETWORK_PROVIDER, minTime, minDistance, locationListener);
        }
    }

    /**
     * 检测GPS是否打开
     *
     * @param params
     * @return
     */
    public String isProviderEnabled(String params) {
        boolean enabled = isProviderEnabled(context);
        if (enabled) {
            return ResultUtil.getSuccessResult().toString();
        } else {
            return ResultUtil.getFailureResult("false").toString();
        }
    }

    /**
     * 开启GPS
     *
     * @param params
     * @return void
     */
    public void openGPS(String params) {
        openGPSLocation();

    }

    public static boolean appIsInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // 构造目标包名的 packageinfo
            pm.getPackageInfo(packageName, 0);

            // 存在
            return true;

        } catch (PackageManager.NameNotFoundException e) {

            return false;

        }

    }

    /**
     * 发送打印
     */
    public void sharePrint(Uri file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Restricting the VIEW intent to one package means startActivity throws
        // ActivityNotFoundException when that app is not installed.
        intent.setPackage("com.dynamixsoftware.printershare.amazon");
        intent.setDataAndType(file, type);
        context.startActivity(intent);
    }

    /**
     * 定位模块
     */
    public void getLanLngDate(String provider, int minimum_time, int minimum_distance, LocationListener locationListener) {
        // minimum_time is in milliseconds and minimum_distance in metres, as
        // requestLocationUpdates defines them.
        locationManager.requestLocationUpdates(provider, minimum_time, minimum_distance, locationListener);
        // The updates end with the page's activity.
        context.compositeDisposable.add(Disposable.fromAction(() -> locationManager.removeUpdates(locationListener)));
    }

    /**
     * 查询定位Provider所用的条件
     */
    private Criteria getCriteria() {
        // Only used to pick a provider in getCurrentPosition; the providers actually registered
        // are chosen by the "model" value, not by these criteria.
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(true);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(true);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * 提示用户打开GPS定位
     */
    public void openGPSLocation() {
        // Only the GPS provider is checked, so the settings screen does not open when GPS is on,
        // even if network location is off.
        if (!isProviderEnabled(context)) {
            Intent myIntent = new Intent();
            myIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // NEW_TASK lets the settings screen start even where the context is not treated as an
            // activity.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // 无定位设置界面时打开系统设置
                myIntent.setAction(Settings.ACTION_SETTINGS);
                try {
                    // If the general settings screen also fails, the error is only printed and the
                    // method returns normally.
                    context.startActivity(myIntent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * 位置监听器，监听位置变化
     */
    LocationListener locationListener = new LocationListener() {
        // 状态改变
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log4j.debug("onStatusChanged");
            // Event names are the model id plus the callback name; for a model id "loc" this fires
            // "loconStatusChanged" with the provider as payload.
            EventManager.callBack(getContext(), getModelId() + "onStatusChanged", provider, "");
        }

        // provider 被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
            Log4j.debug("onProviderEnabled");
            EventManager.callBack(getContext(), getModelId() + "onProviderEnabled", provider, "");
        }

        // provider 被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
            Log4j.debug("onProviderDisabled");
            EventManager.callBack(getContext(), getModelId() + "onProviderDisabled", provider, "");
        }

        // 位置发生改变后调用
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                // Converts the raw GPS coordinates into the map SDK's coordinate system, as set by
                // converter.from(GPS).
                converter.coord(point);
                LatLng desLatLng = converter.convert();
                // The payload puts longitude first: a converted point at latitude 30.5 and
                // longitude 114.3 is sent as "114.3,30.5".
                EventManager.callBack(getContext(), getModelId() + "onLocationChanged", desLatLng.longitude + "," + desLatLng.latitude, "");
                Log4j.debug("经度" + desLatLng.longitude + ",,,,,,纬度" + desLatLng.latitude);
            }
        }
    };

    /**
     * 判断gps是否已打开
     *
     * @param context
     * @return
     */
    public static boolean isProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports only on the GPS provider; network location is not considered.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
