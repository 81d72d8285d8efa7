package com.wbtech.ums;

import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's UMSAgent ability (created by class name) reports to the analytics SDK, whose stand-in keeps what it got. */
@RunWith(RobolectricTestRunner.class)
public class UMSAgentPageTest {

    @Test
    public void pageEventAndUserReachTheAnalytics() throws Exception {
        // device info counts as uploaded, so its background thread binds no other user meanwhile
        RuntimeEnvironment.getApplication().getSharedPreferences("uploadDeviceInfo", Context.MODE_PRIVATE)
                .edit().putBoolean("isUpload", true).commit();
        openPage("var Ums = Emp.defineObject('Ums', 'com.peldelia.emp.client.core.nativeAbility.UMSAgent');\n"
                + "var ums = new Ums({id : 'ums'});\n"
                + "ums.call('bindUser', JSON.stringify({userID : 'courier-7'}));\n"
                + "ums.call('postEvent', JSON.stringify({eventID : 'parcelScanned'}));");
        assertEquals("courier-7", UmsAgent.userIdentifier);
        assertTrue(UmsAgent.events.contains("parcelScanned"));
    }
}
