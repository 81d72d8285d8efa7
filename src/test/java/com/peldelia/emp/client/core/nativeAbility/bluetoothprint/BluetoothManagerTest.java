/*
 * Connects a page's Emp.BluetoothManager to a printer on the shadowed Bluetooth adapter and checks
 * the bytes a label print sends. Callbacks are keyed by the manager id plus 'succeedCallBack' and
 * 'writeValuecallBack', and both write into the app context. Calls must follow a fixed order: set
 * the printer command, connect and wait for the connect callback, then print. The test reads what
 * reached the remote device's socket.
 */
package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.peldelia.emp.client.core.activitys.Activity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {

    @Test
    public void pageConnectsToALabelPrinterAndPrintsOnIt() throws Exception {
        // Bluetooth connect and location permissions are granted, and the adapter is enabled,
        // before the page is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity1 page = openPage("var bt = new Emp.BluetoothManager({id : 'bt'});\n"
                + "Emp.callbacks[bt.id + 'succeedCallBack'] = function(mac) { Emp.setContextValue('printer', 'connected ' + mac); };\n"
                + "Emp.callbacks[bt.id + 'writeValuecallBack'] = function(value, message) { Emp.setContextValue('printer', 'printed ' + value); };\n");
        // Runs main-looper work due within 200 ms of page load before the script calls the
        // manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The printer command is set before connecting.
        page.getJavascriptEngine().evaluate("bt.call('setPrinterCommand', 'CPCL'); bt.call('connect', '00:11:22:33:44:55');");
        await(() -> "connected 00:11:22:33:44:55".equals(contextValue("printer")));
        // The label value is a list of hex-digit strings. 'printLabel' is only called once the
        // connect callback has reported the address.
        page.getJavascriptEngine().evaluate("bt.call('printLabel', {deviceId : '00:11:22:33:44:55', value : ['1B4', '00A']});");
        await(() -> contextValue("printer").startsWith("printed"));
        // The write callback receives the value as the JSON array text.
        assertEquals("printed [\"1B4\",\"00A\"]", contextValue("printer"));
        // Gets the socket for the same address and reads what was written to it.
        InputStream printer = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] sent = new byte[3];
        assertEquals(3, printer.read(sent));
        // Concatenated, '1B4' and '00A' give '1B400A', which read two hex digits at a time is the
        // three bytes 0x1B, 0x40, 0x0A.
        assertArrayEquals(new byte[] {0x1B, 0x40, 0x0A}, sent);
    }
}
