package com.norvavel.ule.paysdk.example;

import static com.norvavel.ule.paysdk.PayRoutesTest.await;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.AppPrePayListener;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * How a host app uses the pay SDK: register it, fetch the pre-pay information of an order, pay it
 * with one of the offered pay modes (here Alipay) and hear the outcome. Robolectric runs the host
 * against the stand-in server, which makes no payment. Run: mvn -o -B test -Dtest=PaySdkExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySdkExample {

    /** The host's order screen. */
    public static class HostActivity extends Activity implements AppPrePayListener, UlePayListener {
        String outcome;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            UlePaySDKContext.mUlePayApi.setEnvironmentAndDebug(true, false);
            UlePaySDKContext.mUlePayApi.registerApp(new UleApiInfo("appkey", "appsecret", "market", "30", "3.0",
                    "session", "uuid", "user-token", "android"));
            UlePaySDKContext.mUlePayApi.getAppPrePayInfo(this, "example-user", "ORDER-2026-08800", this);
        }

        @Override
        public void onPrePayResult(PlAppPrePayModel order) {
            System.out.println("order " + order.reqNo + ": " + order.payableAmount + " to pay");
            for (PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean mode : order.merchantPayInfo.payModeList) {
                System.out.println("  pay mode " + mode.payModelCode + " " + mode.payModelName);
            }
            UlePaySDKContext.mUlePayApi.sendToAliPay(this, this, order, "example-user");
        }

        @Override
        public void onPrePayFailure() {
            outcome = "no pre-pay information";
        }

        public void onPaySuccess() { outcome = "paid"; }
        public void onPayFailure() { outcome = "failed"; }
        public void onPartPay(PlAppPrePayModel order) { outcome = "paid in part"; }
        public void onPayCancel() { outcome = "cancelled"; }
        public void onUncertainty() { outcome = "uncertain"; }
    }

    @Test
    public void run() {
        StandInServer.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        await(() -> host.outcome != null);
        System.out.println("pay outcome: " + host.outcome);
    }
}
