/*
 * Binds a page-side object to the native class by its full name with Emp.defineObject. It creates
 * an instance, then calls the instance method, encrypt and decrypt in that order through call.
 * Each call returns its result synchronously as a string, so the whole round trip completes within
 * openPage.
 */
package com.peldelia.emp.client.core.nativeAbility;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YDEncryptionTest {

    @Test
    public void pageEncryptsAndDecryptsThroughTheAbilityNamedByClass() throws Exception {
        openPage("var YD = Emp.defineObject('YD', 'com.peldelia.emp.client.core.nativeAbility.YDEncryption');\n"
                + "var yd = new YD({id : 'yd'});\n"
                + "Emp.setContextValue('instance', yd.call('EDCodeInstance', JSON.stringify({strServerIPDN : '127.0.0.1', nServerPort : 18080,"
                + " strToken : 'tok-1', strAppVersion : '1.0', strRSAKey : 'k'})));\n"
                + "var sealed = yd.call('IDES3Encrypt', JSON.stringify({strDataToEncrypt : '运单 123'}));\n"
                + "Emp.setContextValue('sealed', sealed);\n"
                + "Emp.setContextValue('opened', yd.call('IDES3Decrypt', JSON.stringify({strDataToDecrypt : sealed})));");
        // The instance call is expected to return the string "0".
        assertEquals("0", contextValue("instance"));
        // The sealed text differs from the input, so encryption changed it.
        assertNotEquals("运单 123", contextValue("sealed"));
        // Decrypting the sealed text gives back the original, including its non-ASCII characters.
        assertEquals("运单 123", contextValue("opened"));
    }
}
