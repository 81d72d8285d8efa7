/*
 * Gives the newest last-known location from the GPS and network providers; it never asks for a
 * fresh fix. It also converts WGS-84 coordinates to BD-09 in two static steps. wgs2gcj adds
 * offsets built from the polynomial and sine series below. wgs2bd then moves that result in polar
 * form and adds fixed offsets.
 */
package com.tordarel.slidetablayoutlibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位工具：取系统最近一次定位，并把 WGS-84 坐标换算为 BD-09
 */
public class GPSUtils {

    private static final double PI = Math.PI;
    /**
     * The angle factor used by the polar adjustment in wgs2bd.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /**
     * A and EE build the meridian and parallel radius terms that turn series offsets into degrees
     * in wgs2gcj.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private final LocationManager locationManager;

    public GPSUtils(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * GPS、网络定位中较新的一次；都没有时返回 0,0 的位置
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = null;
            try {
                // getLastKnownLocation can throw, for example a SecurityException without
                // permission. A provider that throws is skipped, and the other provider is still
                // tried.
                location = locationManager.getLastKnownLocation(provider);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps the fix with the larger getTime(). When the times are equal, the GPS fix wins
            // because it is checked first.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        // When neither provider has a fix, the returned Location has latitude, longitude and time
        // all 0.
        return best != null ? best : new Location(LocationManager.GPS_PROVIDER);
    }

    /**
     * WGS-84 -> BD-09，返回 [lat, lng]
     */
    public static double[] wgs2bd(double lat, double lng) {
        double[] gcj = wgs2gcj(lat, lng);
        double x = gcj[1];
        double y = gcj[0];
        // Treats the GCJ point as polar coordinates, with x as longitude and y as latitude. It
        // nudges the radius and angle by small sine and cosine terms, then converts back. Finally
        // it adds 0.006 to latitude and 0.0065 to longitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static double[] wgs2gcj(double lat, double lng) {
        // Points outside this box come back unchanged, so only the BD step applies to them.
        // Example: lat 40, lng 0 fails lng < 72.004 and is returned as 40, 0.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides the series results by the radius terms for this latitude to turn them into
        // degrees of latitude and longitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double transformLat(double x, double y) {
        // x is the offset from longitude 105 and y the offset from latitude 35, as passed by
        // wgs2gcj. transformLng takes the same inputs.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
