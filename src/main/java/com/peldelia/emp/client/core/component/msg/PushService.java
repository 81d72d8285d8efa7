/*
 * Turns an arriving MQTT message into an in-app broadcast, a local notification, or both.
 * messageArrived parses the payload and broadcasts its type and body to the app's own package. It
 * then reads the per-type MsgConfig from the database and, with the current top page and
 * foreground state, decides whether showNotification runs. showNotification builds the
 * notification, opens MessageActivity when tapped if a page url is known, and raises the shared
 * unread counter that serves as notification id and badge count. checkAndStart only forwards to
 * BackService.
 */
package com.peldelia.emp.client.core.component.msg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.activitys.MessageActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.L;

import java.io.File;
import java.util.List;

public class PushService {

    /**
     * 未读消息数量
     */
    public static int UNREAD_MSG_NUMBER = 0;
    /**
     * Also used as the notification channel id and name on Android 8 and later.
     */
    public static final String MSGTAG = "PELDELIA_PUSH_SERVICE";

    public static void checkAndStart(Context ccontext){
        BackService.actionStart(ccontext);
    }
    
    public static void messageArrived(Context context, MqttMessage message)
    {
    	// A payload that is not JSON throws here, and one without "aps" throws after the
    	// broadcast; both lie outside the try below, so the exception reaches the caller.
    	JSONObject recvMessage=JSONObject.parseObject(message.toString());
        String msgType=recvMessage.getString("emp-type");
        String msgBody=JsonUtil.getJsonString(recvMessage, "emp");
        Intent broadcastIntent =new Intent("com.peldelia.mobile.msg.broadcast");
        broadcastIntent.setPackage(context.getPackageName());
        //action
        broadcastIntent.putExtra("type", msgType);
        
        //data 是json字符串
        broadcastIntent.putExtra("args", msgBody);
        // Sent before any notification decision, so listeners get every parsed message whatever
        // its notify type.
        context.sendBroadcast(broadcastIntent);
        
        JSONObject aps =JSONObject.parseObject(recvMessage.get("aps").toString());
        String summary=recvMessage.getString("summary");
        //消息
        String showMsg= aps.getString("alert");

        if(TextUtils.isEmpty(showMsg)){
        	// The fallback is JSON with a "body" key because showNotification parses msg and uses
        	// its body as the title.
        	showMsg="{\"body\":\"(empty message content)\"}";
        }
        DBAdapter msgdbAdapter = new DBAdapter(context);
        msgdbAdapter.open();
        MsgConfig msgConfig =msgdbAdapter.getOneConfig(msgType);
        // Closed right after the lookup; the rest of the method does not touch the database.
        msgdbAdapter.close();
        try {
        	//未初始化消息处理的情况处理
        	if(msgConfig==null){
        		Log.d(MSGTAG, "未初始化消息处理配置");
        		// With no config there is no page url, so the notification opens nothing when
        		// tapped.
        		showNotification(showMsg,msgType,null,null,msgBody,summary,context);
        		return;
        	}else{
        		App top_app=AppManager.getApp();
        		if(top_app==null || top_app.getTop()==null){
        		    showNotification(showMsg,msgType,msgConfig.getUrl(),msgConfig.getAppId(),msgBody,summary,context);
        		    return;
        		}
        		// The top page url is compared below with the local file path built from the
        		// config's app id and url; that comparison is how "same page" is judged for notify
        		// type "2".
        		String tpageurl =top_app.getTop().getPageUrl();
        		String appCode = msgConfig.getAppId();
        		//解析页面地址
        		String wbsourcepageurl = ResourceManager.getInstAppDir()+
						appCode+
						File.separator+"src"+
						ResourceManager.convertHtmlFileName(msgConfig.getUrl());
        		
        		/**
				* 是否显示信息通知
				* 0：不显示
				* 1：无论是否位于该界面均提示
				* 2：不在页面时提示
                */
        		if("3".equals(msgConfig.getNotifyType()) && !isAppOnForeground(context)){
        			// Type "3" notifies only while the app is not in the foreground.
        			showNotification(showMsg,msgType,msgConfig.getUrl(),msgConfig.getAppId(),msgBody,summary,context);
        		}else if(!"0".equals(msgConfig.getNotifyType()) && !"3".equals(msgConfig.getNotifyType())
        				&& (!"2".equals(msgConfig.getNotifyType()) || !tpageurl.equals(wbsourcepageurl))){
        			// Reached for any type other than "0" and "3"; type "2" is suppressed when the
        			// top page equals the configured page. Example: type "2" with the user on that
        			// page shows nothing, on another page it notifies; type "1" always notifies.
        			showNotification(showMsg,msgType,msgConfig.getUrl(),msgConfig.getAppId(),msgBody,summary,context);
        		}
        	}
        }catch (Exception e){
        	L.e(MSGTAG, e.getMessage());
        	e.printStackTrace();
        }
    }
    
    /**
     * 判断App是否处于前台
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {  
	    // True only when a running process named after the package has foreground importance; a
	    // null process list counts as background.
	    ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
	    String packageName = context.getApplicationContext().getPackageName();  
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
	    if (appProcesses == null){  
	        return false; 
	    } 
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
	       if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
	            return true; 
	       } 
	    } 
	    return false; 
	}  
    
    
    /**
     * Throws JSONException if msg is not JSON, which messageArrived's catch logs. The message body
     * becomes the title and the ticker, which is the summary, becomes the text.
     */
    private static void showNotification(String msg,String type,String url,String appId,String msgbody,String ticker,Context context)throws JSONException{
    	
    	 NotificationManager mgr = (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    	 
        JSONObject jmessage=JSONObject.parseObject(msg);
        String content=jmessage.getString("body");
        Notification.Builder builder = new Notification.Builder(context);
        // Android 8 shows no notification without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mgr.createNotificationChannel(new NotificationChannel(MSGTAG, MSGTAG, NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(MSGTAG);
        }
        if(!TextUtils.isEmpty(url)){
        	Intent intent = new Intent(context.getApplicationContext(), MessageActivity.class);
            intent.putExtra("msgType", type);
            intent.putExtra("url", url);
            intent.putExtra("extra", msgbody);
            // A unique action per notification keeps the intents from matching, so with request
            // code 0 each PendingIntent keeps its own extras instead of reusing an earlier one's.
            intent.setAction(System.currentTimeMillis()+"");
        	PendingIntent pintent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
        	builder.setContentIntent(pintent);
        }
        
        builder.setContentTitle(content);
        builder.setContentText(ticker);
        Notification notif = builder.build();
        notif.defaults=7;
        notif.icon = context.getApplicationInfo().icon;
        notif.when = System.currentTimeMillis();
        notif.flags=Notification.FLAG_AUTO_CANCEL;
        notif.tickerText = ticker;
        notif.iconLevel = 100;
        // Incremented before notify, so ids start at 1 and each notification gets a new id rather
        // than replacing the last one; the same count goes to the launcher badge.
        UNREAD_MSG_NUMBER=UNREAD_MSG_NUMBER+1;
        mgr.notify(UNREAD_MSG_NUMBER, notif);
        BadgeUtil.setBadgeCount(context, UNREAD_MSG_NUMBER);
    }
}
