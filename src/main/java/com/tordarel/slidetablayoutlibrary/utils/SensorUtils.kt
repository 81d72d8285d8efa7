/*
 * Forwards user-profile updates to the SensorsDataAPI shared instance through one process-wide
 * object: profileSetOnce sends a JSON object, and profileIncrement sends a map of numeric
 * increments.
 */
package com.tordarel.slidetablayoutlibrary.utils

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

class SensorUtils {

    fun profileSetOnce(jsonObject: JSONObject) {
        SensorsDataAPI.sharedInstance().profileSetOnce(jsonObject)
    }

    fun profileIncrement(map: Map<String, Number>) {
        SensorsDataAPI.sharedInstance().profileIncrement(map)
    }

    companion object {
        val instance: SensorUtils
            get() = InstanceHelper.sSingle
    }
    object InstanceHelper {
        val sSingle = SensorUtils()
    }

}
