/*
 * Singleton that keeps one AllCityInfoViewModle per city type in memory. A cached type is answered
 * at once with Success(null, item), and Start is not called. An uncached type starts a request
 * whose callbacks are passed on to the caller; the answer is stored only when returnCode is
 * "0000".
 */
package com.norvavel.ule.lifepay.flightbooking.flight;

import android.app.Activity;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncGetAllCityService;
import com.norvavel.ule.common.travel.domain.AllCityInfoViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;

import java.util.HashMap;
import java.util.Map;

/** The cities of the flight search, loaded once per city type and then answered from memory. */
public class FlightCityManager {
	private static FlightCityManager instance;
	/**
	 * Keyed by cityType. Entries are added only on "0000" replies and are never removed in this
	 * class.
	 */
	private final Map<Integer, AllCityInfoViewModle> cities = new HashMap<Integer, AllCityInfoViewModle>();

	public static synchronized FlightCityManager getInstance() {
		if (instance == null) {
			instance = new FlightCityManager();
		}
		return instance;
	}

	public void getData(Activity activity, final AsyncGetAllCityService.GetAllCityServiceLinstener listener,
			final int cityType, PostLifeApplication app) {
		AllCityInfoViewModle known = cities.get(cityType);
		if (known != null) {
			// The synchronous cache hit passes a null task and skips Start, so listeners must
			// accept a null result object.
			listener.Success(null, known);
			return;
		}
		AsyncGetAllCityService service = new AsyncGetAllCityService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson());
		service.setGetAllCityServiceLinstener(new AsyncGetAllCityService.GetAllCityServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				listener.Start(result);
			}

			@Override
			public void Success(httptaskresult result, AllCityInfoViewModle item) {
				// A reply with another code is not cached, so the next call for that type asks the
				// server again. The caller still receives the item either way.
				if ("0000".equals(item.returnCode)) {
					cities.put(cityType, item);
				}
				listener.Success(result, item);
			}

			@Override
			public void Failure(httptaskresult result) {
				listener.Failure(result);
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			// A throw from getData reaches the caller as Failure(null).
			listener.Failure(null);
		}
	}
}
