/*
 * Opens pages that install four callbacks under Emp.callbacks, all writing into one context key,
 * and then call umBridge or shareBridge methods and wait until that key is filled. Login, share
 * and removal answers all arrive through these callbacks, so every assertion reads the text they
 * built.
 */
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

    /**
     * The success, failure and share callbacks prefix the answer with 'granted', 'refused' or
     * 'shared'. The removal callback appends ', removed' to whatever the key already holds, so a
     * login followed by a removal leaves both in one string.
     */
    private static String callbacks(String key) {
        return "Emp.callbacks.oauthSuccessCallback = function(r) { Emp.setContextValue('" + key + "', 'granted ' + r); };\n"
            + "Emp.callbacks.oauthFailureCallback = function(r) { Emp.setContextValue('" + key + "', 'refused ' + r); };\n"
            + "Emp.callbacks.shareSuccessCallback = function(r) { Emp.setContextValue('" + key + "', 'shared ' + r); };\n"
            + "Emp.callbacks.oauthRemoveSuccessCallback = function(r) { Emp.setContextValue('" + key + "', Emp.getContextValue('" + key + "') + ', removed'); };\n";
    }

    @Test
    public void alipayLoginReportsWhatTheAccountAnswered() throws Exception {
        openPage(callbacks("granted") + "Emp.fireBridgeMethod('umBridge', 'oauth', {platform : 'alipay', parameter : 'apiname=com.alipay.account.auth&resultStatus=9000'});");
        await(() -> contextValue("granted") != null);
        // The message argument prints the whole value when the prefix check fails.
        assertTrue(contextValue("granted"), contextValue("granted").startsWith("granted authCode={"));
    }

    @Test
    public void cancelledAlipayLoginIsRefused() throws Exception {
        openPage(callbacks("cancelled") + "Emp.fireBridgeMethod('umBridge', 'oauth', {platform : 'alipay', parameter : 'apiname=com.alipay.account.auth'});");
        await(() -> contextValue("cancelled") != null);
        // A parameter without a result status must come back refused with code 6001.
        assertEquals("refused 6001", contextValue("cancelled"));
    }

    @Test
    public void shareToAWeChatSessionReportsSuccess() throws Exception {
        openPage(callbacks("shared") + "Emp.fireBridgeMethod('shareBridge', 'share', {scene : 'session', type : '2', image : 'http://127.0.0.1/logo.png',"
                + " title : 'News', content : 'Read this', url : 'http://127.0.0.1/news'});");
        await(() -> contextValue("shared") != null);
        // The value must be exactly the prefix with its trailing space.
        assertEquals("shared ", contextValue("shared"));
    }

    @Test
    public void weChatLoginAndItsRemovalThroughUmengReachThePage() throws Exception {
        openPage(callbacks("weChat") + "Emp.fireBridgeMethod('umBridge', 'oauth', {platform : 'wx'});\n"
                + "Emp.fireBridgeMethod('umBridge', 'oauthRemove', {platform : 'wx'});");
        // The two calls run back to back. The wait holds until the removal has appended to the
        // login answer, which carries the platform name in upper case as JSON.
        await(() -> contextValue("weChat") != null && contextValue("weChat").endsWith("removed"));
        assertEquals("granted {\"platform\":\"WEIXIN\"}, removed", contextValue("weChat"));
    }

    @Test
    public void qqLoginIsRefusedWhereQQIsNotAvailable() throws Exception {
        openPage(callbacks("qq") + "Emp.fireBridgeMethod('umBridge', 'oauth', {platform : 'qq'});");
        // There is no wait: the refusal must already be stored once the page has opened.
        assertEquals("refused QQ is not available", contextValue("qq"));
    }

    @Test
    public void miniProgramShareReportsSuccessWithoutAskingForWeChat() throws Exception {
        // String() turns the bridge's return value into text before it is stored. The share must
        // still succeed even though that check returned false.
        openPage(callbacks("mini") + "Emp.setContextValue('weChatThere', String(Emp.fireBridgeMethod('umBridge', 'isWeixinAvilible')));\n"
                + "Emp.fireBridgeMethod('umBridge', 'shareMini', {url : 'http://127.0.0.1/mini', image : 'http://127.0.0.1/logo.png',"
                + " title : 'Track', text : 'Your parcel', pages : 'pages/track?no=7', appid : 'gh_standin', platform : 'wx'});");
        await(() -> contextValue("mini") != null);
        assertEquals("shared ", contextValue("mini"));
        assertEquals("false", contextValue("weChatThere"));
    }
}
