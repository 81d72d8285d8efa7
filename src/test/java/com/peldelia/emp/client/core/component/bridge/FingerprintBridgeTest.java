/*
 * Opens a page that installs success and failure callbacks and then calls openTouchID. The
 * device's biometric state is set through Robolectric's shadow biometric manager before the page
 * opens. The callbacks write 'ok' or 'failed ' plus a code into the page context under a key that
 * each test picks.
 */
package com.peldelia.emp.client.core.component.bridge;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.hardware.biometrics.BiometricManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class FingerprintBridgeTest {

    private static String page(String key) {
        return "Emp.callbacks.onResponseSuccess = function() { Emp.setContextValue('" + key + "', 'ok'); };\n"
            + "Emp.callbacks.onResponsefailure = function(code) { Emp.setContextValue('" + key + "', 'failed ' + code); };\n"
            + "Emp.fireBridgeMethod('FingerprintBridge', 'openTouchID', {titleValue : 'Pay', primaryTitle : 'Confirm the payment'});";
    }

    /**
     * Sets whether the shadow manager reports that the device can authenticate. It must be called
     * before the page opens, because the bridge call runs while the page script runs.
     */
    private static void fingers(boolean enrolled) {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class)))
                .setCanAuthenticate(enrolled);
    }

    @Test
    public void recognisedFingerReachesThePage() throws Exception {
        fingers(true);
        openPage(page("touch"));
        // The shadow prompt completes the session that the bridge started. The success callback
        // may run only later, which is why the test awaits the key.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        await(() -> contextValue("touch") != null);
        assertEquals("ok", contextValue("touch"));
    }

    @Test
    public void deviceWithoutFingersIsRefusedAtOnce() throws Exception {
        fingers(false);
        openPage(page("noFinger"));
        // There is no wait here: the refusal, with code 100, must already be stored by the time
        // openPage returns.
        assertEquals("failed 100", contextValue("noFinger"));
    }
}
