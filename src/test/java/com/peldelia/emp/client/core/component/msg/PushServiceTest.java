/*
 * Feeds MQTT payloads to PushService.messageArrived and checks what each one causes. The 'emp'
 * object is delivered to a page callback named by 'emp-type'. A notification is posted with
 * aps.alert.body as its title. A badge-count broadcast carries the unread number. Tapping the
 * notification goes through MessageActivity, which starts the page that insertMsgConfg registered
 * for that message type. The last test shows that the tap still works after that registration has
 * been deleted.
 */
package com.peldelia.emp.client.core.component.msg;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.peldelia.emp.client.core.activitys.MessageActivity;
import com.peldelia.emp.client.manager.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void arrivedMessageReachesThePageOnTopIsNotifiedAndCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers appId 'portal' with url '/second.html' for msgType 'order'. The page callback
        // is named 'order' so that it matches the message's emp-type.
        openPage("Emp.callbacks.order = function(args) { Emp.setContextValue('orderMessage', args); };\n"
                + "jstojava('fireMsgMethod', 'com.peldelia.emp.client.core.component.msg.MsgModel', JSON.stringify({method : 'insertMsgConfg',"
                + " value : JSON.stringify({appId : 'portal', msgType : 'order', url : '/second.html', notifyType : '1'})}));");

        // The push connection hands each message to PushService.
        PushService.messageArrived(app, new MqttMessage(("{\"emp-type\":\"order\",\"emp\":{\"orderId\":\"A1\"},"
                + "\"aps\":{\"alert\":{\"body\":\"Your order shipped\"}},\"summary\":\"A1\"}").getBytes(StandardCharsets.UTF_8)));

        // The page on top gets the message under its type.
        shadowOf(Looper.getMainLooper()).idle();
        // Page delivery is posted to the main looper, so it is run before reading. The page
        // receives the 'emp' object as JSON text, not the whole payload.
        assertEquals("{\"orderId\":\"A1\"}", contextValue("orderMessage"));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is posted for the one message.
        assertEquals(1, shown.size());
        assertEquals("Your order shipped", shadowOf(shown.get(0)).getContentTitle().toString());
        // The tap intent targets MessageActivity and carries the configured url as an extra.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("/second.html", tap.getStringExtra("url"));
        // Only the last badge broadcast is kept, since it is the current count. The default of -1
        // makes a missing extra fail the check.
        assertEquals(PushService.UNREAD_MSG_NUMBER, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> BadgeUtil.ACTION_BADGE_COUNT_UPDATE.equals(i.getAction())).reduce((a, b) -> b).get().getIntExtra("badge_count", -1));

        // Tapping the notification opens the configured page with the message.
        MessageActivity router = Robolectric.buildActivity(MessageActivity.class, tap).setup().get();
        // MessageActivity starts the page script: '/second.html' under app 'portal' becomes a
        // jsUrl ending in 'apps/portal/src/_emp__second.js'. jsonData carries the message type and
        // the 'emp' object as 'extra'.
        Intent opened = shadowOf(router).getNextStartedActivity();
        assertTrue(opened.getStringExtra("jsUrl"), opened.getStringExtra("jsUrl").endsWith("apps/portal/src/_emp__second.js"));
        JSONObject data = JSONObject.parseObject(opened.getStringExtra("jsonData"));
        assertEquals("order", data.getString("msgType"));
        assertEquals("{\"orderId\":\"A1\"}", data.getString("extra"));
    }

    @Test
    public void messageWithoutAlertTextIsStillNotified() throws Exception {
        // Here 'alert' is an empty string rather than an object with a body, so there is no text
        // to use as the title.
        Application app = RuntimeEnvironment.getApplication();
        PushService.messageArrived(app, new MqttMessage(("{\"emp-type\":\"notice\",\"emp\":{\"noticeId\":\"N1\"},"
                + "\"aps\":{\"alert\":\"\"},\"summary\":\"N1\"}").getBytes(StandardCharsets.UTF_8)));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The fallback title replaces the missing alert text; the notification is still posted.
        assertEquals("(empty message content)", shadowOf(shown.get(0)).getContentTitle().toString());
    }

    @Test
    public void aTapAfterThePageDroppedItsConfigStillOpensTheNotifiedPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same config JSON is used both to register and to delete, so the deletion matches the
        // registered entry.
        String config = "JSON.stringify({appId : 'portal', msgType : 'parcel', url : '/second.html', notifyType : '1'})";
        openPage("jstojava('fireMsgMethod', 'com.peldelia.emp.client.core.component.msg.MsgModel', JSON.stringify({method : 'insertMsgConfg', value : " + config + "}));");
        PushService.messageArrived(app, new MqttMessage(("{\"emp-type\":\"parcel\",\"emp\":{\"parcelId\":\"P2\"},"
                + "\"aps\":{\"alert\":{\"body\":\"Parcel arrived\"}},\"summary\":\"P2\"}").getBytes(StandardCharsets.UTF_8)));
        // The notification is captured while the config still exists; its tap intent already holds
        // the url.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);

        // Deletes the config before the tap, so the route can only come from what the notification
        // stored.
        openPage("jstojava('fireMsgMethod', 'com.peldelia.emp.client.core.component.msg.MsgModel', JSON.stringify({method : 'deleteOneMsgConfig', value : " + config + "}));");
        AppManager.setCurrentAppId("portal"); // as the started program has it
        MessageActivity router = Robolectric.buildActivity(MessageActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();

        Intent opened = shadowOf(router).getNextStartedActivity();
        assertTrue(opened.getStringExtra("jsUrl"), opened.getStringExtra("jsUrl").endsWith("apps/portal/src/_emp__second.js"));
        // The message's 'emp' object still arrives as 'extra' without the config.
        assertEquals("{\"parcelId\":\"P2\"}", JSONObject.parseObject(opened.getStringExtra("jsonData")).getString("extra"));
    }
}
