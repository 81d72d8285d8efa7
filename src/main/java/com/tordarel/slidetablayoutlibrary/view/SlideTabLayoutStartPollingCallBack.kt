/*
 * Handles the reply to the periodic check request and schedules the next check. The body is
 * treated as a content version and compared with the value saved under plugin/contentVersion. When
 * the version has changed, it is saved and MESSAGECHECK is sent to the layout's handler. Either
 * way, the layout's runnable is posted again 30000 ms later, so the checks repeat.
 */
package com.tordarel.slidetablayoutlibrary.view

import android.text.TextUtils
import android.util.Log
import com.tordarel.slidetablayoutlibrary.interfaces.LoginCallBack
import com.tordarel.slidetablayoutlibrary.interfaces.http.ICallBack
import com.tordarel.slidetablayoutlibrary.utils.SPUtils
import okhttp3.Call

class SlideTabLayoutStartPollingCallBack(private val pollingRunnable: SlideTabLayoutStartPollingRunnable) :
    ICallBack {
    override var loginCallBack: LoginCallBack? = null

    override fun onSuccessful(
        call: Call?,
        data: String?
    ) {
        // For example, with "5" saved: a reply of "5" while groupRL is set only reschedules the
        // check, while a reply of "6" is saved and triggers MESSAGECHECK.
        if (TextUtils.isEmpty(data) || TextUtils.equals(
                SPUtils.getStringValue(
                    pollingRunnable.layout.getContext(),
                    "plugin",
                    "contentVersion"
                ), data
            )
        ) {
            // When the version is empty or unchanged, a check message is still sent if groupRL is
            // null.
            if (pollingRunnable.layout.groupRL == null) {
                SPUtils.putKeyValue(
                    pollingRunnable.layout.getContext(),
                    "plugin",
                    "contentVersion",
                    data!!
                )
                pollingRunnable.layout.messageHandler?.sendEmptyMessage(pollingRunnable.layout.MESSAGECHECK)
            }

        } else {
            SPUtils.putKeyValue(
                pollingRunnable.layout.getContext(),
                "plugin",
                "contentVersion",
                data!!
            )
            pollingRunnable.layout.messageHandler?.sendEmptyMessage(pollingRunnable.layout.MESSAGECHECK)
        }
        pollingRunnable.layout.messageHandler?.postDelayed(pollingRunnable.layout.runnable, 30000)

    }

    override fun onFailure(
        call: Call?,
        errorMsg: String?
    ) {
        Log.e(pollingRunnable.layout.TAG, "onFailure: $errorMsg")
        // Failures only log and reschedule, so a transport error does not end the polling loop.
        pollingRunnable.layout.messageHandler?.postDelayed(pollingRunnable.layout.runnable, 30000)
    }
}
