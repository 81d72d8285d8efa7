/*
 * Exercises the pay SDK's asynchronous services against a local HTTP server that the support class
 * starts before each test. A hello exchange turns a wrapped client random and the server's p1 into
 * a session key string and a 16-byte iv. The encrypted services take that pair as key[0] and
 * key[1]. Each service reports through a listener whose Start, Success and Failure calls are
 * recorded in a Calls object, and await pumps the main looper until Success or Failure arrives.
 */
package com.norvavel.ule.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvavel.ule.api.paysdk.Configor;
import com.norvavel.ule.api.paysdk.ThreadsPool;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlAppPrePayService;
import com.norvavel.ule.api.paysdk.service.AsyncPlSetPayPwdService;
import com.norvavel.ule.api.paysdk.service.AsyncSDKHelloService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.ResultViewModel;
import com.norvavel.ule.common.paysdk.domain.SDKHelloModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlAppPrePayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlSetPayPwdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pay SDK stack's services against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySdkServicesTest extends UleServiceTestSupport {
    /**
     * Shared by every service in this class; helloCall also passes its userToken field as the
     * hello's token.
     */
    private final UleApiInfo api = new UleApiInfo("test-app-key", "test-app-secret", "market-1", "30", "3.0",
            "session-1", "uuid-1", "token-1", "android");

    /**
     * Returns without waiting, because getData only starts the request; the caller must await the
     * returned Calls.
     */
    private Calls<SDKHelloModel> helloCall(String random) throws Exception {
        Calls<SDKHelloModel> calls = new Calls<>();
        AsyncSDKHelloService hello = new AsyncSDKHelloService(SERVER, api,
                UleJni.wrapRealRandom(null, random.getBytes()), "U-pay", api.userToken);
        hello.setOnSDKHelloServiceLinstener(new AsyncSDKHelloService.SDKHelloServiceLinstener() {
            public void Start(httptaskresult r) { calls.start(); }
            public void Success(httptaskresult r, SDKHelloModel item) { calls.success(item); }
            public void Failure(httptaskresult r) { calls.failure(r); }
        });
        hello.getData();
        return calls;
    }

    /**
     * p1 from the hello is unwrapped with getRealRandom and mixed with the same client random
     * twice: prf index 0 yields 32 bytes turned into the key string, index 1 yields the 16-byte
     * iv. Element order must stay String then byte[], since callers cast key[0] and key[1] that
     * way.
     */
    private Object[] hello(String random) throws Exception {
        byte[] p1 = UleJni.getRealRandom(null, helloCall(random).await().p1);
        return new Object[] {new String(UleJni.prf(null, 0, random.getBytes(), p1, 32)),
                UleJni.prf(null, 1, random.getBytes(), p1, 16)};
    }

    /**
     * Pre-pays a fixed order under the given session pair; like helloCall, it leaves the waiting
     * to the caller.
     */
    private Calls<PlAppPrePayModel> prePay(Object[] key) throws Exception {
        Calls<PlAppPrePayModel> calls = new Calls<>();
        AsyncPlAppPrePayService prePay = new AsyncPlAppPrePayService(SERVER, api, (String) key[0], (byte[]) key[1],
                new RPlAppPrePayModel("U-pay", "ORD-2026-12345", ""));
        prePay.setOnPlAppPrePayServiceLinstener(new AsyncPlAppPrePayService.PlAppPrePayServiceLinstener() {
            public void Start(httptaskresult r) { calls.start(); }
            public void Success(httptaskresult r, PlAppPrePayModel item) { calls.success(item); }
            public void Failure(httptaskresult r) { calls.failure(r); }
        });
        prePay.getData();
        return calls;
    }

    @Test
    public void aPrePayAfterSettingThePayPasswordShowsItAndTheOrdersAmount() throws Exception {
        // One hello session serves both encrypted requests below.
        Object[] key = hello("pay-random-00001");
        Calls<ResultViewModel> set = new Calls<>();
        AsyncPlSetPayPwdService setPwd = new AsyncPlSetPayPwdService(SERVER, api, (String) key[0], (byte[]) key[1],
                new RPlSetPayPwdModel("U-pay", "135790", "session-1"));
        setPwd.setOnPlSetPayPwdServiceLinstener(new AsyncPlSetPayPwdService.PlSetPayPwdServiceLinstener() {
            public void Start(httptaskresult r) { set.start(); }
            public void Success(httptaskresult r, ResultViewModel item) { set.success(item); }
            public void Failure(httptaskresult r) { set.failure(r); }
        });
        // The password must be set before the pre-pay, because the pre-pay's existsAccoutPWD
        // assertion depends on it.
        setPwd.getData();
        assertEquals("0000", set.await().returnCode);

        PlAppPrePayModel item = prePay(key).await();
        assertEquals("0000", item.returnCode);
        assertEquals("U-pay", item.userID);
        // The test expects the server to report this amount for the order id sent in prePay.
        assertEquals("123.45", item.orderAmount);
        assertTrue(item.existsAccoutPWD);
    }

    @Test
    public void aPrePayUnderAKeyNoHelloGaveIsRefused() throws Exception {
        // The key string matches no hello session, so the server refuses the request.
        Calls<PlAppPrePayModel> calls = prePay(new Object[] {"no-session-has-this-key-000000000", new byte[16]});
        assertNull(calls.await());
        assertTrue(calls.failure.Message.contains("400"));
        // Exactly one Start: this service was given no retry setting, so the refusal ends the call
        // at once.
        assertEquals(1, calls.starts);
    }

    @Test
    public void withNoThreadsPoolTheListenerIsToldOfTheFailure() throws Exception {
        // The pool is held statically by Configor; with none set, the test expects getData to
        // report the failure through Failure instead of throwing.
        Configor.setThreadsPool(null);
        try {
            Calls<SDKHelloModel> calls = helloCall("pay-random-00002");
            assertNull(calls.await());
            assertTrue(calls.failure.Message.contains("ThreadsPool"));
        } finally {
            // Restores a pool so that the null set above does not leak into later code in the same
            // process.
            Configor.setThreadsPool(new ThreadsPool("WIFI"));
        }
    }
}
