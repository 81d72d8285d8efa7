/*
 * Sends a once-per-day visit report for the app and records the day it succeeded, so later runs on
 * the same day do nothing. doTask reads the last successful day from the ule_log_preference store.
 * It returns early if that day matches today or if MobileLogConsts.clientType is empty. Otherwise
 * it posts the device and user fields through HttpsEntity, and writes today back only when
 * returnCode is "0000". The constructor only stores its arguments and hands the Handler to
 * BaseTask.
 */
package com.norvavel.ule.log.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.text.TextUtils;

import com.norvavel.ule.log.MobileLogConsts;
import com.norvavel.ule.log.http.HttpsEntity;
import com.norvavel.ule.log.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查是否需要发送日访问接口
 */
public class CheckVisitTask extends BaseTask {

    private String userID = "";
    private String mobileBrand = "";
    private String deviceId = "";
    private String appVersion = "";
    private String osVersion = "";
    private String clientType = "";
    /**
     * Sent as osType with every request; the constructor never overwrites it.
     */
    private String osType = "android";

    private Context context = null;

    public CheckVisitTask(Handler handler, String userID, String mobileBrand,
            String deviceId, String appVersion, String osVersion,
            String clientType, Context mContext) {
        super(handler);
        this.userID = userID;
        this.mobileBrand = mobileBrand;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.clientType = clientType;
        this.context = mContext;
    }

    @Override
    public void doTask() {
        Logger.info("CheckVisitTask", "doTask ");
        // Today is an eight-digit yyyyMMdd string in the device's default time zone, so the
        // once-a-day check rolls over at local midnight.
        String thisTime = getTodayDate();
        SharedPreferences sp = context.getSharedPreferences(
                "ule_log_preference", Context.MODE_PRIVATE);
        String lastTime = sp.getString("check_visit_time", "");
        // 发送过------------和今天一样
        if (!TextUtils.isEmpty(lastTime) && lastTime.equals(thisTime)) {
            Logger.debug("CheckVisitTask", "last and today equals true ");
            return;
        }
        // 今天没发送----------不能为空
        if (TextUtils.isEmpty(MobileLogConsts.clientType)) {
            Logger.debug("CheckVisitTask", "clientType is empty ");
            return;
        }
        // 发送
        HttpsEntity checkVisitEntity = new HttpsEntity(
                "/apiLog/app/open/" + MobileLogConsts.clientType
                        + ".do");

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userID);
        params.put("mobileBrand", mobileBrand);
        params.put("deviceId", deviceId);
        params.put("appVersion", appVersion);
        params.put("osVersion", osVersion);
        params.put("clientType", clientType);
        params.put("osType", osType);

        boolean ret = checkVisitEntity.run(params);

        Logger.info("CheckVisitTask", "success: " + ret);
        if (ret) {
            String result = checkVisitEntity.getResult();
            Logger.info("CheckVisitTask", "result: " + result);
            try {
                JSONObject jo = new JSONObject(result);
                // getString throws JSONException when returnCode is absent; that is caught below
                // without saving the date, so the report is tried again on the next run.
                String returnCode = jo.getString("returnCode");
                if (returnCode.equals("0000")) {
                    Editor editor = context.getSharedPreferences(
                            "ule_log_preference",
                            Context.MODE_PRIVATE).edit();
                    // commit writes synchronously, and the stored date is what the same-day check
                    // compares against on the next call.
                    editor.putString("check_visit_time",
                            thisTime).commit();

                }
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }

    }

    /**
     * 获取当前时间
     * 
     * @return yyyyMMdd
     */
    private String getTodayDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        return sDateFormat.format(new Date());
    }

}
