package com.peldelia.emp.client.core.component.bridge;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmBridgeTest {

    private static String callbacks(String key) {
        return "Emp.callbacks.oauthSuccessCallback = function(r) { Emp.setContextValue('" + key + "', 'granted ' + r); };\n"
            + "Emp.callbacks.oauthFailureCallback = function(r) { Emp.setContextValue('" + key + "', 'refused ' + r); };\n"
            + "Emp.callbacks.shareSuccessCallback = function(r) { Emp.setContextValue('" + key + "', 'shared ' + r); };\n";
    }

    @Test
    public void alipayLoginReportsWhatTheAccountAnswered() throws Exception {
        openPage(callbacks("granted") + "Emp.fireBridgeMethod('umBridge', 'oauth', {platform : 'alipay', parameter : 'apiname=com.alipay.account.auth&resultStatus=9000'});");
        await(() -> contextValue("granted") != null);
        assertTrue(contextValue("granted"), contextValue("granted").startsWith("granted authCode={"));
    }

    @Test
    public void cancelledAlipayLoginIsRefused() throws Exception {
        openPage(callbacks("cancelled") + "Emp.fireBridgeMethod('umBridge', 'oauth', {platform : 'alipay', parameter : 'apiname=com.alipay.account.auth'});");
        await(() -> contextValue("cancelled") != null);
        assertEquals("refused 6001", contextValue("cancelled"));
    }

    @Test
    public void shareToAWeChatSessionReportsSuccess() throws Exception {
        openPage(callbacks("shared") + "Emp.fireBridgeMethod('shareBridge', 'share', {scene : 'session', type : '2', image : 'http://127.0.0.1/logo.png',"
                + " title : 'News', content : 'Read this', url : 'http://127.0.0.1/news'});");
        await(() -> contextValue("shared") != null);
        assertEquals("shared ", contextValue("shared"));
    }
}
