package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.Base;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;

import com.norvavel.ule.lifepay.flightbooking.OrderListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import standin.StandInServer;

/** Each widget of the life SDK, opened in ShoppingActivity from an Action and doing its job against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class LifeWidgetsTest extends LifeSdkTestSupport {

    private static ShoppingActivity open(Class<? extends BaseWgt> wgt, Object... params) {
        Action action = new Action();
        action.actyName = ShoppingActivity.class.getName();
        action.wgtClass = wgt.getName();
        for (int i = 0; i < params.length; i += 2) {
            action.parameters.put((String) params[i], params[i + 1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class).putExtra(Base.LAUNCH_ACTION, action);
        return Robolectric.buildActivity(ShoppingActivity.class, intent).setup().get();
    }

    /** The widget of that class shown in the activity. */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T find(ShoppingActivity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    /** A user the stand-in signed in. */
    private static void signInAs(String userID) {
        com.norvavel.ule.common.base.domain.UserInfo user = new com.norvavel.ule.common.base.domain.UserInfo();
        user.userID = userID;
        user.userToken = "T" + userID;
        user.userMobile = "13800138000";
        PostLifeApplication.getApp(RuntimeEnvironment.getApplication()).loginSuccess(user);
    }

    private static OrderToPay.OrderPayParams flightOrder(String combinOrderId) {
        OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(OrderToPay.OrderPayParams.COMBINE_ORDER);
        params.payCertificate = combinOrderId;
        params.skipType = OrderToPay.OrderPayParams.SKIP_TYPE_FLIGHT;
        return params;
    }

    @Test
    public void paySuccessShowsTheResultAndLeadsToTheFlightOrders() {
        ShoppingActivity activity = open(PaySuccess.class);
        find(activity, PaySuccess.class).setData(flightOrder("M1"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_life_text)).getText().toString().contains("订单提交成功"));
        activity.findViewById(R.id.paySuccess_checkOrder).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("order_type", 0));
    }

    @Test
    public void partPaySuccessReopensTheCashierForTheRestOrCancels() throws Exception {
        String created;
        try (InputStream in = new URL(StandInServer.baseUrl() + "/api/order/plCreateCombineOrder.do?userID=U1&escOrderId=E2002").openStream()) {
            created = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("combinOrderId");
        }
        ShoppingActivity paying = open(PartPaySuccess.class);
        find(paying, PartPaySuccess.class).setData(flightOrder(created), null);
        paying.findViewById(R.id.back_to_home).performClick();
        waitFor(() -> find(paying, OrderToPay.class) != null);

        ShoppingActivity activity = open(PartPaySuccess.class);
        find(activity, PartPaySuccess.class).setData(flightOrder(created), null);
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "ule卡 金额已退还!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginByPhoneSignsInAndLeaves() {
        PostLifeApplication.getApp(RuntimeEnvironment.getApplication()).LogOut();
        ShoppingActivity activity = open(Login.class);
        ((EditText) activity.findViewById(R.id.user)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.pw)).setText("secret1");
        activity.findViewById(R.id.login_login).performClick();
        waitFor(activity::isFinishing);
        assertTrue(PostLifeApplication.domainUser.userID.startsWith("U"));
        assertEquals("13800138000", PostLifeApplication.domainUser.loginMobileNum);
    }

    @Test
    public void setUlePayPasswordStoresTheSealedPassword() {
        signInAs("U77");
        ShoppingActivity activity = open(SetUlePayPassword.class);
        ((EditText) activity.findViewById(R.id.post_password_password)).setText("135790");
        ((EditText) activity.findViewById(R.id.post_password_password_confirm)).setText("135790");
        activity.findViewById(R.id.post_password_button).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("storePayPwdEnc.do done"));
    }

    @Test
    public void payByUleCardPaysWhatTheCardCoversAndShowsTheResult() {
        signInAs("U78");
        for (String card : new String[] {"8888000000009999", "8888000000000010"}) {
            ShoppingActivity activity = open(PayByUleCard.class);
            OrderToPay.OrderPayParams order = flightOrder("E05000");
            order.orderAmount = "50.00";
            order.prePayAmount = "0";
            find(activity, PayByUleCard.class).getData(order);
            ((EditText) activity.findViewById(R.id.uleLayout_cardbind_no)).setText(card);
            ((EditText) activity.findViewById(R.id.uleLayout_cardbind_pw)).setText("246810");
            activity.findViewById(R.id.ulelayout_cardbind_button).performClick();
            Class<? extends BaseWgt> result = card.endsWith("9999") ? PaySuccess.class : PartPaySuccess.class;
            waitFor(() -> find(activity, result) != null);
        }
    }
}
