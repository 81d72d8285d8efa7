package com.tencent.map.geolocation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent location SDK: hands on the device's last known GPS or network fix
 * (from the platform LocationManager) to the listener at the requested interval. Without a
 * location permission requestLocationUpdates answers 1 (the device lacks what the service needs).
 */
public final class TencentLocationManager {

	private static TencentLocationManager instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();

	private TencentLocationManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager(context);
		}
		return instance;
	}

	/** 0 when updates start. */
	public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return 1;
		}
		removeUpdates(listener);
		Runnable tick = new Runnable() {
			@Override
			public void run() {
				Location fix = lastKnown();
				if (fix == null) {
					listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location");
				} else {
					listener.onLocationChanged(wrap(fix), TencentLocation.ERROR_OK, "OK");
				}
				if (updates.get(listener) == this) {
					handler.postDelayed(this, request.getInterval());
				}
			}
		};
		updates.put(listener, tick);
		handler.post(tick);
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		Runnable tick = updates.remove(listener);
		if (tick != null) {
			handler.removeCallbacks(tick);
		}
	}

	private Location lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static TencentLocation wrap(final Location fix) {
		return new TencentLocation() {
			public String getProvider() {
				return fix.getProvider();
			}

			public double getLatitude() {
				return fix.getLatitude();
			}

			public double getLongitude() {
				return fix.getLongitude();
			}

			public float getAccuracy() {
				return fix.getAccuracy();
			}

			public float getBearing() {
				return fix.getBearing();
			}
		};
	}
}
