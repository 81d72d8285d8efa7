/*
 * Records behaviour events as debug lines. init stores the session, market and version that prefix
 * every line, and sets the track server and client type shared with the log tasks. onActionStart
 * and onActionEnd pair up through a map of start times keyed by id to give a duration. Only
 * onLaunch does network work: it starts a thread that runs CheckVisitTask with device details.
 */
package com.norvavel.ule.log;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.norvavel.ule.log.task.CheckVisitTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mobile behaviour log: launches, device, clicks, actions and timed actions. Works before
 * init and with a null Context (the pay SDK calls it so); events go to android.util.Log when
 * DEBUG is on.
 */
public class UleMobileLog {
	public static boolean DEBUG = false;
	private static final String TAG = "UleMobileLog";
	private static String sessionId = "";
	private static String marketId = "";
	private static String versionCode = "";
	/**
	 * Start times per action id. ConcurrentHashMap rejects null keys, so a null id makes the
	 * start, end or cancel call throw.
	 */
	private static final Map<String, Long> started = new ConcurrentHashMap<String, Long>();

	public static void init(Application application, String sessionId, String marketId, String versionCode,
			String logName, String osType, String appKey, String trackServer, String uleServer, String appSecret) {
		UleMobileLog.sessionId = sessionId;
		UleMobileLog.marketId = marketId;
		UleMobileLog.versionCode = versionCode;
		MobileLogConsts.trackServer = trackServer;
		MobileLogConsts.clientType = logName;
	}

	/** Also reports the day's first launch to the track server (CheckVisitTask), off the main thread. */
	public static void onLaunch(Context context, String userID, String sessionID, String extra) {
		log("launch", userID, sessionID, extra);
		// With a null context the launch is only logged, since ANDROID_ID is read through the
		// context's content resolver.
		if (context != null) {
			new Thread(new CheckVisitTask(null, userID, Build.BRAND, Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID), versionCode, Build.VERSION.RELEASE, MobileLogConsts.clientType,
					context.getApplicationContext())).start();
		}
	}

	public static void onDevice(Context context, String userID, String sessionID, String oldVersion, String latLon,
			String uuid) {
		log("device", userID, sessionID, oldVersion, latLon, uuid);
	}

	public static void onClick(Context context, String a, String b, String c, String d) {
		log("click", a, b, c, d);
	}

	public static void onAction(Context context, String a, String b, String c, String d) {
		log("action", a, b, c, d);
	}

	public static void onAction(Context context, String a, String b, String c, long duration) {
		log("action", a, b, c, String.valueOf(duration));
	}

	public static void onActionStart(Context context, String id, String url, String name, String type) {
		// A second start with the same id overwrites the first, so the duration counts from the
		// latest start.
		started.put(id, System.currentTimeMillis());
		log("actionStart", id, url, name, type);
	}

	public static void onActionEnd(Context context, String id) {
		Long start = started.remove(id);
		// An id never started, or already ended or cancelled, logs an empty duration; a start at
		// 1000 ms and an end at 1450 ms logs 450.
		log("actionEnd", id, start == null ? "" : String.valueOf(System.currentTimeMillis() - start));
	}

	public static void onActionCancel(String id) {
		started.remove(id);
		log("actionCancel", id);
	}

	private static void log(String event, String... values) {
		if (DEBUG) {
			// The line is built only when DEBUG is on; values are joined with |, and a null value
			// shows as "null".
			Log.d(TAG, event + " " + sessionId + "/" + marketId + "/" + versionCode + " " + String.join("|", values));
		}
	}
}
