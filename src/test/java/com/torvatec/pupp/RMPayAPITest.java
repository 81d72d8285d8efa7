/*
 * Tests that RMPayAPI brings each payment channel's result back to the listener or callback that
 * started that payment: WeChat, Alipay and the ICBCEPAY type. The WeChat test registers a package
 * in Robolectric's package manager so the SDK finds an installed client. It then pays and answers
 * twice in turn, and the prepay ids link each answer to its order. The ICBCEPAY test feeds the
 * intent that invokePay starts into PayResultHandler and checks three things: the static callback,
 * the broadcast and the handler finishing.
 */
package com.torvatec.pupp;

import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.peldelia.emp.client.core.icbcPay.PayResultHandler;
import com.peldelia.emp.client.core.wxapi.WXPayEntryActivityTest;
import com.torvatec.pupp.model.RMPay;
import com.torvatec.pupp.model.RMPayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RMPayAPITest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<RMPayResult> answers = new ArrayList<>();

    /**
     * Fills in only the appId and tranData; each test adds the fields its channel reads.
     */
    private static RMPay order(String tranData) {
        RMPay pay = new RMPay();
        pay.setAppId("wx0000standin000");
        pay.setTranData(tranData);
        return pay;
    }

    @Test
    public void weChatsAnswerReachesTheListenerThatPaid() throws Exception {
        // a WeChat new enough to pay is on the device
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // The first round uses errCode 0 and prepayId "wx0", the second −2 and "wx-2". answer() is
        // given the same id, so each answer belongs to the order just placed, and the listener
        // must see both answers in that order, each with its message.
        for (int errCode : new int[] {0, -2}) {
            RMPayAPI.getInstance().invokeWeChatPay(shop, order("{\"partnerId\":\"1900000109\",\"prepayId\":\"wx" + errCode + "\","
                    + "\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"n1\",\"timeStamp\":\"1412000000\",\"sign\":\"s1\"}"), answers::add);
            WXPayEntryActivityTest.answer("wx" + errCode, errCode);
        }
        assertEquals(2, answers.size());
        assertEquals("0 成功", answers.get(0).getErrorCode() + " " + answers.get(0).getErrorMessage());
        assertEquals("-2 用户取消", answers.get(1).getErrorCode() + " " + answers.get(1).getErrorMessage());
    }

    @Test
    public void alipaysOutcomeReachesTheListenerThatPaid() throws Exception {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // Here tranData is a query string holding resultStatus=9000. The result arrives later, so
        // await waits; the listener then sees errorCode 9000 and the trade response JSON as data.
        RMPayAPI.getInstance().invokeAliPay(shop, order("out_trade_no=7&resultStatus=9000"), answers::add);
        await(() -> answers.size() == 1);
        assertEquals(9000, answers.get(0).getErrorCode());
        assertEquals("{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}", answers.get(0).getData());
    }

    @Test
    public void icbcPaysAnswerReachesTheCallbackThatAskedAndTheBroadcast() throws Exception {
        List<Object> answered = new ArrayList<>();
        // The callback is a static field, so it must be set before the payment that answers
        // through it.
        PayResultHandler.callback = answered::add;
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        RMPay pay = order("orderNo=7&tranCode=1");
        pay.setType("ICBCEPAY");
        pay.setMerCert("cert");
        pay.setMerSignMsg("signed");
        pay.setInterfaceName("ICBC_WAPB_B2C");
        pay.setInterfaceVersion("1.0.0.6");
        RMPayAPI.getInstance().invokePay(shop, pay);

        // The bank page is not run; the intent invokePay started goes straight into
        // PayResultHandler.
        Intent bankAnswer = shadowOf(shop).getNextStartedActivity();
        PayResultHandler handler = Robolectric.buildActivity(PayResultHandler.class, bankAnswer).setup().get();
        assertEquals("[{\"respCode\":\"000000\",\"respMsg\":\"支付成功\"}]", answered.toString());
        // The broadcast's payResult extra must equal the very value the callback got, taken from
        // the first "zxPayResultBack" broadcast.
        assertEquals(answered.get(0), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "zxPayResultBack".equals(sent.getAction())).findFirst().get().getStringExtra("payResult"));
        assertTrue(handler.isFinishing());
    }
}
