package com.norvavel.ule.lifepay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server and the life SDK, and runs the main looper until a condition holds. */
public abstract class LifeSdkTestSupport {

    @Before
    public void startServerAndSdk() {
        ShadowLog.stream = System.out;
        StandInServer.start();
        UlifeConfirm.mUlifePostSdkApi.init(RuntimeEnvironment.getApplication());
        PostLifeApplication.selectedFlyers = null; // the passengers a flight order last took
    }

    /** Signs the host's user in through the SDK's login chain, as the entry screens do. */
    protected static void authorize(String userId) {
        java.util.concurrent.atomic.AtomicBoolean in = new java.util.concurrent.atomic.AtomicBoolean();
        UlifeConfirm.mUlifePostSdkApi.setloginServiceLinstener(new UlifeConfirm.LoginServiceLinstener() {
            @Override
            public void Failure() {
            }

            @Override
            public void Success(com.norvavel.ule.common.base.domain.UleLifePayUserViewModle item) {
                in.set(true);
            }
        });
        UlifeConfirm.mUlifePostSdkApi.queryAuthorization(RuntimeEnvironment.getApplication(), "APP_ID_PLACEHOLDER",
                "APP_KEY_PLACEHOLDER", userId);
        waitFor(in::get);
    }

    /** Runs the main looper until the activity starts another one; gives that one's intent. */
    protected static android.content.Intent nextStarted(android.app.Activity from) {
        java.util.concurrent.atomic.AtomicReference<android.content.Intent> next = new java.util.concurrent.atomic.AtomicReference<>();
        waitFor(() -> {
            next.set(shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Pays in the cashier of that intent with its first pay mode (the stand-in's Alipay), until it shows 支付成功. */
    protected static void payWithTheFirstMode(android.content.Intent cashier) {
        com.norvavel.ule.lifepay.ule.ui.ShoppingActivity shop = org.robolectric.Robolectric.buildActivity(
                com.norvavel.ule.lifepay.ule.ui.ShoppingActivity.class, cashier).setup().get();
        ((android.widget.LinearLayout) shop.findViewById(R.id.otpn_type_layout)).getChildAt(0).findViewById(R.id.otp_type_ll).performClick();
        android.widget.TextView title = (android.widget.TextView) shop.findViewById(R.id.wgt_title_text);
        waitFor(() -> "支付成功".contentEquals(title.getText()));
    }

    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
