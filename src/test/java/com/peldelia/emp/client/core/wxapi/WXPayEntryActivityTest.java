package com.peldelia.emp.client.core.wxapi;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void weChatsPayAnswerReachesThePageThatPaid() throws Exception {
        openPage("Emp.callbacks.onWebPayResponseSuccess = function(code) { Emp.setContextValue('pay', 'paid ' + code); };\n"
                + "Emp.callbacks.onWebPayResponsefailure = function(code) { Emp.setContextValue('pay', 'failed ' + code); };\n"
                + "Emp.fireBridgeMethod('wxPayshareBridge', 'pay', {appId : 'wx0000standin000', partnerId : '1900000109',"
                + " prepayId : 'wx201410272009395522657a690389285100', packageValue : 'Sign=WXPay', nonceStr : 'n1',"
                + " timeStamp : '1412000000', sign : 's1'});");

        // WeChat hands its answer to the app's pay entry activity.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        entry.onResp(resp);
        await(() -> contextValue("pay") != null);

        assertEquals("failed -2", contextValue("pay"));
    }
}
