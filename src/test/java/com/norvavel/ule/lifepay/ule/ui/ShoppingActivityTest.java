/*
 * Builds the Action that a flight order hands to its cashier, then launches ShoppingActivity with
 * it under Robolectric. The test checks the title, the total amount, the number of pay-mode rows,
 * and that pressing back finishes the host. cashier fills an OrderToPay.OrderPayParams and a
 * PlAppPrePayModel and puts them into the Action's parameters under "orderParam" and
 * "param_order_param_new", next to the widget class to show.
 */
package com.norvavel.ule.lifepay.ule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class ShoppingActivityTest extends LifeSdkTestSupport {

    /** The Action the flight order builds for its cashier. */
    private static Action cashier(String amount) {
        // A single order with one sub-order, whose id "E1001" also serves as the pay certificate.
        OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(OrderToPay.OrderPayParams.SINGLE_ORDER);
        params.subOrderList.add("E1001");
        params.payCertificate = "E1001";
        params.orderAmount = amount;
        params.prePayAmount = "0";
        params.skipType = OrderToPay.OrderPayParams.SKIP_TYPE_FLIGHT;
        PlAppPrePayModel prePay = new PlAppPrePayModel();
        // Three pay modes are offered; the test expects the cashier to render only two of them, so
        // the last code is the one it drops.
        for (String code : new String[] {"SDKAliPay", "SDKQuickPay", "SDKNotSupported"}) {
            PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean mode = new PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean();
            mode.payModelCode = code;
            mode.payModelName = code;
            // merchantPayInfo is created on the first pass and reused afterwards, so all three
            // modes end up in the same payModeList.
            prePay.merchantPayInfo = prePay.merchantPayInfo == null ? new PlAppPrePayModel.MerchantPayInfoBean() : prePay.merchantPayInfo;
            prePay.merchantPayInfo.payModeList.add(mode);
        }
        Action action = new Action();
        action.actyName = ShoppingActivity.class.getName();
        action.wgtClass = OrderToPay.class.getName();
        action.parameters.put("orderParam", params);
        action.parameters.put("param_order_param_new", prePay);
        return action;
    }

    @Test
    public void anActionOpensTheCashierWithTheOrderAndItsPayModes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class)
                .putExtra(Base.LAUNCH_ACTION, cashier("880.00"));
        ActivityController<ShoppingActivity> controller = Robolectric.buildActivity(ShoppingActivity.class, intent).setup();
        ShoppingActivity activity = controller.get();

        assertEquals("收银台", ((TextView) activity.findViewById(R.id.wgt_title_text)).getText().toString());
        // contains rather than equals, so text around the amount, such as a currency sign, does
        // not matter.
        assertTrue(((TextView) activity.findViewById(R.id.order_total_amount)).getText().toString().contains("880.00"));
        // the unsupported pay mode is left out
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.otpn_type_layout)).getChildCount());

        // back leaves the only page, so the host closes
        activity.onBackPressed();
        // With no other page stacked in the host, back has nothing to pop, so the activity
        // finishes.
        assertTrue(activity.isFinishing());
    }
}
