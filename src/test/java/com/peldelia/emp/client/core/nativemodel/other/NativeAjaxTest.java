package com.peldelia.emp.client.core.nativemodel.other;

import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.serverConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.security.ChannelConfig;
import com.peldelia.emp.client.core.security.SecurityMananger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAjaxTest {

    @After
    public void resetChannel() {
        SecurityMananger.reset();
    }

    private static JSONObject submit(String action, String params) {
        NativeAjax ajax = new NativeAjax(Robolectric.buildActivity(Activity.class).setup().get());
        ajax.setAction(action);
        ajax.submit(params);
        await(() -> ajax.getResponseText() != null);
        return JSONObject.parseObject(ajax.getResponseText());
    }

    @Test
    public void mobileActionTravelsEncryptedThroughTheNegotiatedChannel() {
        serverConfig();
        assertTrue(SecurityMananger.createSecurityChannel());
        assertTrue(ChannelConfig.isUseChannel());

        JSONObject reply = submit("/mobile/order.mobile", "{\"amount\":\"12\",\"memo\":\"a&b\"}");

        assertTrue(reply.getBooleanValue("decrypted"));
        assertEquals("12", reply.getJSONObject("params").getString("amount"));
        assertEquals("/mobile/order.mobile", reply.getString("action"));
    }

    @Test
    public void plainActionSendsFormFieldsAndConvertsNothing() {
        serverConfig();
        JSONObject reply = submit("/mobile/echo", "{\"name\":\"张三\"}");
        assertEquals(false, reply.getBooleanValue("decrypted"));
        assertEquals("张三", reply.getJSONObject("params").getString("name"));
    }
}
