/*
 * Process-wide singleton, created on first access to instance through InstanceHelper. It holds a
 * shared callback and a list of web activities, and checks JSON strings.
 */
package com.tordarel.slidetablayoutlibrary.utils

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tordarel.slidetablayoutlibrary.activity.SlideWebActivity
import com.tordarel.slidetablayoutlibrary.interfaces.DataCallBack
import java.util.ArrayList

class DataCheckUtil private constructor() {
    var yzcsDataCallBack: DataCallBack? = null
    var activitys: MutableList<SlideWebActivity> = ArrayList()
    /**
     * @desc: 校验JSONData数据是否合法
     */
    fun isValideJSONData(data: String?): Boolean {
        // Null or empty input returns false before fastjson is called; otherwise true only when
        // the text parses as a JSON object.
        return !TextUtils.isEmpty(data) && JSON.isValidObject(data)
    }

    companion object {
        val instance: DataCheckUtil
            get() = InstanceHelper.sSingle
    }

    object InstanceHelper {
        val sSingle = DataCheckUtil()
    }
}
