/*
 * Checks the device bind and unbind calls of the server bridge by chaining them inside one page
 * script.
 */
package com.peldelia.emp.client.core.component.bridge;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerBridgeTest {

    @Test
    public void bindingThenUnbindingTheDeviceIsReportedToThePage() throws Exception {
        // backId names the Emp.callbacks function that receives each answer. The bound callback
        // stores its result and only then asks for unbindDevice, so unbound is the last value
        // written.
        openPage("Emp.callbacks.bound = function(ok) { Emp.setContextValue('bound', '' + ok);\n"
                + "  Emp.fireBridgeMethod('serverBridge', 'unbindDevice', {backId : 'unbound', userId : 'u7'}); };\n"
                + "Emp.callbacks.unbound = function(ok) { Emp.setContextValue('unbound', '' + ok); };\n"
                + "Emp.fireBridgeMethod('serverBridge', 'bindDevice', {backId : 'bound', userId : 'u7'});");
        // Waiting on unbound is enough, since bound is written before the unbind is requested.
        await(() -> contextValue("unbound") != null);
        assertEquals("true", contextValue("bound"));
        assertEquals("true", contextValue("unbound"));
    }
}
