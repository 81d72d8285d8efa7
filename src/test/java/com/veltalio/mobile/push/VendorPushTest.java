/*
 * Tests the vendor push entry points: XiaomiPushReceiver, HuaweiPushService and MessageActivity.
 * Every payload goes in sealed, and each test expects the app to pass on the plain JSON. Xiaomi
 * passThrough messages go to the message listener; a clicked one goes through
 * LaunchFromMiPushActivity to a broadcast. A tapped notification in MessageActivity either starts
 * StartUpActivity or reaches the callback of the page on top. Huawei messages go to the listener
 * or start the program, depending on the process importance and the task list. Registration tokens
 * become ids with a prefix per vendor, given both to a listener and to getRegID.
 */
package com.veltalio.mobile.push;

import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.TopActivityProvider;
import com.peldelia.emp.client.core.nativeAbility.launchFromOther.LaunchFromMiPushActivity;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ContextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.time.Duration;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    /** The push vendor's private key; the app's manifest carries its public half. */
    private static final String VENDOR_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgHHSyBDNI4DWxCutOSPz42+oWESBhNaNUAOF0o1FPcUZI3GEPPPWy3ChuHRPZTb9doLVdY9Q2tUjX1TxtIWC/MoYD1+2aRt+aDG2Gba1AgU3LLkx6lvVbwJNlN3cRoOcMwATH2BTDEXNcPj/+ThYH5hlanVm9Fjei1+z75MiUUlxSQmScCESgPTKZUFmBB4Aj8r127KNhdXJMaltFBhed4Az44NL4hoQ8UPE0/6/prbx3McSvJ6Z3QSCencTD31pCFpnszazczK3XWzfdIJT/0nVX8TSeWSqLw9nGmtGXK3P+v2gTHsCpmCTAhH7i2jLFBOnmmwGPLKvaw9+VBIeas4CRgxzBjuNw4Sb8mfuTSSWFL1kOxkb7Io+e3UPTEq9fBq1hqgxOZ3LrgJqy2HCIDwL7aoXnQnJUaREnIrFeByPOzcXQ4TxKR/lGX7yK9hlh7GERRNdPqUJlxlT8xAN/KD/RXLiocqduWE52LONu4FaFki+xwhFwaqsCsYcRUzKdOlCIC3WPocROvtk4xHO1G/0ezeUaATdaCZg5/uVUP1kwNJFpHVJFn+MC15rCBYEQ/h74h0MOz82b3LrpFSSLW3IXeuzPc8StQOXRY3RDfDV4GMNNkTyUYGYRmbJ9XsIjum738U6+pywN2N+FwQudqXN7b4bdNBnDSNg9MFktixuHxmrNHz8aS97i6iqrU9dY/KL+p0MSgD3LIYGWDPNBAcikTe9yQxTBh+nSGEbvFnadsAWYKuqdgV2UTvmOoP3B2+4evfFH3Fi42I3GWlRY9Jmsup9tswqGUqjj==";

    /**
     * Decodes the PKCS#8 key and encrypts the UTF-8 text with RSA/ECB/PKCS1Padding, then
     * Base64-encodes the result, so only the public half opens it. PKCS#1 padding fits one block
     * of at most the key's byte length minus 11 bytes, so payloads must stay short; the JSON here
     * is a few dozen bytes.
     */
    private static String sealed(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(VENDOR_KEY))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void xiaomiPassThroughMessageReachesTheListenerOpened() throws Exception {
        List<String> received = new ArrayList<>();
        // The listener is static, so it is set before the receiver runs; type "passThrough" sends
        // the opened content to it.
        XiaomiPushReceiver.setMessageListener(received::add);
        Intent delivery = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra("type", "passThrough").putExtra("content", sealed("{\"orderId\":\"A9\"}"));

        new XiaomiPushReceiver().onReceive(RuntimeEnvironment.getApplication(), delivery);

        assertEquals(List.of("{\"orderId\":\"A9\"}"), received);
    }

    @Test
    public void clickedXiaomiNotificationReachesTheRunningProgramAsABroadcast() throws Exception {
        // The program must be running with an app on top; the clicked message then starts
        // LaunchFromMiPushActivity. Creating that activity from the started intent sends the
        // "com.peldelia.mobile.msg.xiaomiPush" broadcast, with type new_push_notify and the plain
        // JSON as args.
        StandInServer.start();
        Robolectric.buildActivity(StartUpActivity.class).setup();
        await(() -> AppManager.getApp().getTop() != null);
        Application app = RuntimeEnvironment.getApplication();

        new XiaomiPushReceiver().onReceive(app, new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra("type", "clicked").putExtra("content", sealed("{\"orderId\":\"B3\"}")));
        Robolectric.buildActivity(LaunchFromMiPushActivity.class, shadowOf(app).getNextStartedActivity()).create();

        Intent delivered = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.peldelia.mobile.msg.xiaomiPush".equals(i.getAction())).findFirst().get();
        assertEquals("new_push_notify", delivered.getStringExtra("type"));
        assertEquals("{\"orderId\":\"B3\"}", delivered.getStringExtra("args"));
    }

    @Test
    public void tappedVendorNotificationStartsTheProgramWithTheMessage() throws Exception {
        // Nothing is running here, so the tap starts StartUpActivity with jsonData holding
        // pushType and the opened messageData.
        MessageActivity tap = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("extra", sealed("{\"orderId\":\"V1\"}"))).create().get();

        Intent start = shadowOf(tap).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), start.getComponent().getClassName());
        JSONObject data = JSONObject.parseObject(start.getStringExtra("jsonData"));
        assertEquals("new_push_notify", data.getString("pushType"));
        assertEquals("{\"orderId\":\"V1\"}", data.getString("messageData"));
    }

    @Test
    public void tappedVendorNotificationReachesThePageOnTopOfTheRunningProgram() throws Exception {
        StandInServer.start();
        ActivityController<StartUpActivity> program = Robolectric.buildActivity(StartUpActivity.class).setup();
        // Waits until the app is initialised and a BaseActivity is on top, since the callback
        // below goes into that page's JavaScript engine. The callback under '1onMsgReceive' stores
        // "type data" as the context value vendorMessage.
        await(() -> AppManager.getApp().getTop() != null && AppManager.getApp().isInit()
                && TopActivityProvider.getInstance().getTopActivity() instanceof BaseActivity);
        // the page on top handles vendor messages
        ((BaseActivity) TopActivityProvider.getInstance().getTopActivity()).getJavascriptEngine().evaluate(
                "Emp.callbacks['1onMsgReceive'] = function(type, data) { Emp.setContextValue('vendorMessage', type + ' ' + data); };");

        // the tap opens MessageActivity over the page, which finishes at once and the page is back
        program.pause();
        // The program is paused while MessageActivity is created and resumed afterwards, the way a
        // tap over the page would go. 100 ms of looper time runs the delivery that was posted.
        Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("extra", sealed("{\"orderId\":\"V2\"}"))).create();
        program.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("new_push_notify {\"orderId\":\"V2\"}", ContextManager.getAppContext(AppManager.getCurrentAppId()).get("vendorMessage"));
    }

    @Test
    public void huaweiMessageInTheBackgroundReachesTheListenerOfTheRunningTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // A cached (background) process plus a task whose top activity is StartUpActivity counts
        // as running, so the listener gets the message.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(List.of(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, StartUpActivity.class);
        shadowOf(activityManager).setTasks(List.of(task));
        List<String> received = new ArrayList<>();
        HuaweiPushService.setMessageListener(received::add);

        // startCommand(0, 1) passes flags 0 and startId 1, which runs the service's start path
        // with the data extra.
        Robolectric.buildService(HuaweiPushService.class, new Intent(app, HuaweiPushService.class)
                .putExtra("data", sealed("{\"orderId\":\"H5\"}"))).create().startCommand(0, 1);

        assertEquals(List.of("{\"orderId\":\"H5\"}"), received);
    }

    @Test
    public void huaweiMessageInTheForegroundReachesTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // With a foreground process no task list is set, and the message still reaches the
        // listener.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        List<String> received = new ArrayList<>();
        HuaweiPushService.setMessageListener(received::add);

        Robolectric.buildService(HuaweiPushService.class, new Intent(app, HuaweiPushService.class)
                .putExtra("data", sealed("{\"orderId\":\"H6\"}"))).create().startCommand(0, 1);

        assertEquals(List.of("{\"orderId\":\"H6\"}"), received);
    }

    @Test
    public void huaweiMessageWithNoRunningTaskStartsTheProgramWithTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // Cached and with no tasks, the service starts an activity instead, with the message in
        // the extra "MessagData" as spelled.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));

        Robolectric.buildService(HuaweiPushService.class, new Intent(app, HuaweiPushService.class)
                .putExtra("data", sealed("{\"orderId\":\"H7\"}"))).create().startCommand(0, 1);

        assertEquals("{\"orderId\":\"H7\"}", shadowOf(app).getNextStartedActivity().getStringExtra("MessagData"));
    }

    @Test
    public void xiaomiRegisterResultBecomesTheRegistrationId() {
        List<String> tokens = new ArrayList<>();
        XiaomiPushReceiver.setTokenReceiveListener(tokens::add);

        // A register command with arguments {"mi-7"} and resultCode 0L gives the id "3_mi-7",
        // which goes both to the listener and to getRegID.
        new XiaomiPushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra("type", "register").putExtra("command", "register").putExtra("arguments", new String[]{"mi-7"}).putExtra("resultCode", 0L));

        assertEquals(List.of("3_mi-7"), tokens);
        assertEquals("3_mi-7", XiaomiPushReceiver.getRegID());
    }

    @Test
    public void huaweiTokenBecomesTheRegistrationId() {
        List<String> tokens = new ArrayList<>();
        HuaweiPushService.setTokenReceiveListener(tokens::add);
        Application app = RuntimeEnvironment.getApplication();

        // A token extra takes the registration path instead of the message path; Huawei ids get
        // the prefix "2_".
        Robolectric.buildService(HuaweiPushService.class, new Intent(app, HuaweiPushService.class).putExtra("token", "hw-42"))
                .create().startCommand(0, 1);

        assertEquals(List.of("2_hw-42"), tokens);
        assertEquals("2_hw-42", HuaweiPushService.getRegID());
    }
}
