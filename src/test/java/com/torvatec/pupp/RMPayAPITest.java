package com.torvatec.pupp;

import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.peldelia.emp.client.core.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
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

    private final List<RMPayResult> answers = new ArrayList<>();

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
        RMPayAPI.getInstance().invokeWeChatPay(shop, order("{\"partnerId\":\"1900000109\",\"prepayId\":\"wx2014102720093955\","
                + "\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"n1\",\"timeStamp\":\"1412000000\",\"sign\":\"s1\"}"), answers::add);
        assertEquals(0, answers.size());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        entry.onResp(resp);
        assertEquals(1, answers.size());
        assertEquals(-2, answers.get(0).getErrorCode());
        assertEquals("用户取消", answers.get(0).getErrorMessage());
    }

    @Test
    public void alipaysOutcomeReachesTheListenerThatPaid() throws Exception {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        RMPayAPI.getInstance().invokeAliPay(shop, order("out_trade_no=7&resultStatus=9000"), answers::add);
        await(() -> answers.size() == 1);
        assertEquals(9000, answers.get(0).getErrorCode());
        assertEquals("{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}", answers.get(0).getData());
    }
}
