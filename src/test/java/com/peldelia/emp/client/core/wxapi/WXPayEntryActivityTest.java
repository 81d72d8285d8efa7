/*
 * Checks how WXPayEntryActivity handles WeChat's pay answers. answer() builds a PayResp for a
 * prepay id and error code and sends it through MMessageActV2, as the open SDK would. It then
 * skips started activities until it finds the entry activity's intent, and runs that activity. The
 * test registers a WXPayEntryListener on WXPayResultTransfer and opens one page per pay that pays
 * through wxPayshareBridge. Each answer must reach that page's callbacks, the listener and one
 * "onWXPayResponse" broadcast. A last answer with the bridge's WeChat API removed checks that the
 * SDK listener is still reached.
 */
package com.peldelia.emp.client.core.wxapi;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.paysdk.interfaces.WXPayEntryListener;
import com.norvavel.ule.paysdk.interfaces.WXPayResultTransfer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torvatec.pupp.wechatPay.RMWXPayAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** WeChat answers a pay as its open SDK sends it: to the app's pay entry activity, which then runs. */
    public static WXPayEntryActivity answer(String prepayId, int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.prepayId = prepayId;
        resp.errCode = errCode;
        // The args name this app's package and the entry activity class as target, with the
        // message token both in the args and in the bundle that carries the response.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.bundle = new Bundle();
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent sent;
        // Started activities are consumed in order, so the pay requests that the page sent towards
        // WeChat are skipped until the entry activity's intent turns up.
        do {
            sent = shadowOf(app).getNextStartedActivity(); // after the pay requests that went to WeChat
        } while (!WXPayEntryActivity.class.getName().equals(sent.getComponent().getClassName()));
        // The found intent carries the PayResp bundle that the activity reads when it is set up.
        return Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get();
    }

    /**
     * Counts every "onWXPayResponse" broadcast the application has sent in this test so far, so
     * the count grows by one per answer.
     */
    private static long broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "onWXPayResponse".equals(sent.getAction())).count();
    }

    @Test
    public void eachAnswerReachesThePageThatPaidAndThePaySdkOnceAndTheScreenCloses() throws Exception {
        List<String> sdk = new ArrayList<>();
        WXPayResultTransfer.INSTANCE.registerWXPayEntryCallback(new WXPayEntryListener() {
            public void onWXPaySuccess() { sdk.add("paid"); }
            public void onWXPayCancel() { sdk.add("cancelled"); }
            public void onWXPayFailue() { sdk.add("failed"); }
        });
        // Each row holds a prepay id, an error code and what the page should store. Code 0 reaches
        // the success callback and -2 the failure callback.
        String[][] pays = {{"A", "0", "paid 0"}, {"B", "-2", "failed -2"}};
        for (int i = 0; i < pays.length; i++) {
            openPage("var answers = [];\n"
                    + "Emp.callbacks.onWebPayResponseSuccess = function(code) { answers.push('paid ' + code); Emp.setContextValue('pay', answers.join()); };\n"
                    + "Emp.callbacks.onWebPayResponsefailure = function(code) { answers.push('failed ' + code); Emp.setContextValue('pay', answers.join()); };\n"
                    + "Emp.fireBridgeMethod('wxPayshareBridge', 'pay', {appId : 'wx0000standin000', partnerId : '1900000109',"
                    + " prepayId : '" + pays[i][0] + "', packageValue : 'Sign=WXPay', nonceStr : 'n1', timeStamp : '1412000000', sign : 's1'});");
            // The entry activity is finishing as soon as it has handled the answer.
            assertTrue(answer(pays[i][0], Integer.parseInt(pays[i][1])).isFinishing());
            await(() -> contextValue("pay") != null);
            assertEquals(pays[i][2], contextValue("pay"));
            // i + 1 shows exactly one new broadcast per answer.
            assertEquals(i + 1, broadcasts());
        }
        // The SDK listener records -2 as a cancel, while the page saw it as a failure.
        assertEquals(List.of("paid", "cancelled"), sdk);

        // the pay SDK's own WeChat route, with no page that set up the bridge's WeChat API
        ReflectionHelpers.setField(RMWXPayAPI.getInstance(), "mWXApi", null);
        assertTrue(answer("C", 0).isFinishing());
        assertEquals(List.of("paid", "cancelled", "paid"), sdk);
    }
}
