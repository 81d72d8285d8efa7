package com.veltalio.mobile.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    /** The push vendor's private key; the app's manifest carries its public half. */
    private static final String VENDOR_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAK0VDyVsxAHPy69+iPYYOnNoIIXLO1k6MWzMQX8GXTYYNt2VtdRTGTZz9uoLHbT6S2aMaC6IibDAD/WiAA7+5rAf+sTG2Oys5HdA6LObl7deSqiUVwT0lAdVpEuEAD5LIALADpSw/+CgZG5cjhmJr6Vpaf8+k21QkCLmwVXhKiNXAgMBAAECgYA0Rz8a675MWcpJCKwvwOOuxg3Eu70CV2xkU1GZH3/5/dhcl4KjTjI4W1CCIrdnWY56vAAfxgfoxipL5BGmdeGRY/4mVQ9FMcGTaHb5dPtcAYS2N+q3vJFeQbcASBgM2d8uXODMuqsmYWRGnhz2+ORIham5ODqzwSmePx6Ko0mniQJBANM6jHdgk2Jo+n1OWKBm3oPf8uoadQJ7KpfCwi8MRUSuT8fvDvXtNWuPHnHfRpQtKYlyCH7YkYS/oSK3jO1xlw0CQQDRxKbRAfyaW1kLN/CL/HHLkuucirSN17KHXe9NyLob+fdoVjtwqRmDnCMgUdMuRHQ4MPwrFYdpt1kIF5L/5krzAkEAksSOz2/iWLG6wxCKEkIIALe+EJ37iZLNII/p30j2ZGd99d0MlyKQSME0FUlfwBu1TdRXRNP0ILoKG5ZQLLgNjQJAFJzmZ5NyZxii319X2+mqpP6C+JcItweDG5o3ccVPxIADt9UBckiroSsuqHZh8iH36a2mmfU7oT/LF+h5IXxX0QJAWEUCZWYwjpTp6kDlPVd+pRTEujCalgpROEBtzrwG4TMkrWhP1L8+6uolHL7Nw41U1RTzOK5Tuwzj7pptbWEnzg==";

    private static String sealed(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(VENDOR_KEY))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void xiaomiPassThroughMessageReachesTheListenerOpened() throws Exception {
        List<String> received = new ArrayList<>();
        XiaomiPushReceiver.setMessageListener(received::add);
        Intent delivery = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra("type", "passThrough").putExtra("content", sealed("{\"orderId\":\"A9\"}"));

        new XiaomiPushReceiver().onReceive(RuntimeEnvironment.getApplication(), delivery);

        assertEquals(List.of("{\"orderId\":\"A9\"}"), received);
    }

    @Test
    public void huaweiTokenBecomesTheRegistrationId() {
        List<String> tokens = new ArrayList<>();
        HuaweiPushService.setTokenReceiveListener(tokens::add);
        Application app = RuntimeEnvironment.getApplication();

        Robolectric.buildService(HuaweiPushService.class, new Intent(app, HuaweiPushService.class).putExtra("token", "hw-42"))
                .create().startCommand(0, 1);

        assertEquals(List.of("2_hw-42"), tokens);
        assertEquals("2_hw-42", HuaweiPushService.getRegID());
    }
}
