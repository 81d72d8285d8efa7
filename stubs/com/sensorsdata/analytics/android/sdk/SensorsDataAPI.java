package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Sensors analytics SDK (not served by any registry here). It sends nothing; it
 * keeps the user profile in memory with the SDK's set-once and increment rules. Only the members
 * the code calls.
 */
public class SensorsDataAPI {

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private final Map<String, Object> profile = new ConcurrentHashMap<>();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void profileSetOnce(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            profile.putIfAbsent(key, properties.opt(key));
        }
    }

    public void profileIncrement(Map<String, ? extends Number> properties) {
        for (Map.Entry<String, ? extends Number> e : properties.entrySet()) {
            profile.merge(e.getKey(), e.getValue(),
                    (a, b) -> ((Number) a).doubleValue() + ((Number) b).doubleValue());
        }
    }
}
