/*
 * Exercises the hotel order screens under Robolectric. Each test first signs in with authorize,
 * and two of them then put an order on the server with create. The tests then build
 * HotelOrderActivity or OrderActivity and drive their views, polling with waitFor until each
 * asynchronous load has finished. create has to run after authorize, because the request it builds
 * reads PostLifeApplication.domainUser and the config. Intents the screens start are taken with
 * nextStarted and either checked or fed to the next activity, which is why the query test runs
 * OrderActivity before HotelOrderActivity.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.travel.service.AsyncCreateHotelOrderService;
import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class HotelOrderActivityTest extends LifeSdkTestSupport {

    /**
     * Makes order creation blocking from the test's side: the request runs asynchronously, and
     * waitFor polls the flag until the Success callback sets it. A Failure, or a Success whose
     * returnCode is not "0000", leaves the flag false, so the wait keeps polling.
     */
    private static void create(AsyncCreateHotelOrderService.HotelCreateOrderInfo info) throws Exception {
        // A holder that both the anonymous listener and the waitFor lambda can use; being atomic,
        // a write made on a callback thread is seen by the polling thread.
        java.util.concurrent.atomic.AtomicBoolean created = new java.util.concurrent.atomic.AtomicBoolean();
        AsyncCreateHotelOrderService create = new AsyncCreateHotelOrderService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), info, "ADR");
        create.setCreatHotelOrderLinstener(new AsyncCreateHotelOrderService.CreatHotelOrderListener() {
            @Override
            public void Success(com.norvavel.ule.api.base.httptaskresult result, com.norvavel.ule.common.travel.domain.CreatHotelOrderModle item) {
                created.set("0000".equals(item.returnCode));
            }

            @Override
            public void Start(com.norvavel.ule.api.base.httptaskresult result) {
            }

            @Override
            public void Failure(com.norvavel.ule.api.base.httptaskresult result) {
            }
        });
        // getData only starts the request; the order exists only once the listener has reported
        // it, which is what the next line waits for.
        create.getData();
        waitFor(created::get);
    }

    @Test
    public void anUnpaidHotelOrderIsListedPaidFromTheListOrCancelled() throws Exception {
        authorize("20004");
        AsyncCreateHotelOrderService.HotelCreateOrderInfo info = new AsyncCreateHotelOrderService.HotelCreateOrderInfo();
        info.userOnlyId = PostLifeApplication.domainUser.userID;
        info.buyerName = "王五";
        info.buyerPhone = "13800138001";
        info.buyerContactName = "王五";
        info.hotelId = "H7";
        info.hotelName = "杭州假日酒店";
        info.roomId = "H7-R0";
        info.roomNumber = 1;
        info.orderAmount = 300;
        info.paymentType = "Prepay";
        // The order must exist before the activity below is built, because the list is loaded as
        // part of setup.
        create(info);

        // the list opens on the unpaid tab; the order there can be paid through the cashier
        HotelOrderActivity orders = Robolectric.buildActivity(HotelOrderActivity.class).setup().get();
        ListView rows = (ListView) orders.findViewById(R.id.order_list);
        // The adapter is null until the first load finishes. A count of 1 means only the order
        // just created is listed for this user.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // The pay button is shown on the row of the unpaid order.
        assertEquals(View.VISIBLE, row.findViewById(R.id.pay_or_rebook).getVisibility());
        row.findViewById(R.id.pay_or_rebook).performClick();
        // The click does not navigate inside the test; nextStarted hands back the intent it
        // started, and the test checks where that intent leads.
        Intent pay = nextStarted(orders);
        assertEquals(ShoppingActivity.class.getName(), pay.getComponent().getClassName());

        // cancelling it asks first, then the list reloads all orders with this one cancelled
        row.findViewById(R.id.cancel).performClick();
        // Confirms the dialog that the cancel click opened; the cancel request is sent only after
        // this.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_right).performClick();
        // Each poll rebuilds the row with getView, so it reads the current status text. The count
        // stays 1 because the cancelled order remains in the list.
        waitFor(() -> rows.getAdapter().getCount() == 1
                && " (订单取消)".equals(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.order_status)).getText().toString()));
    }

    @Test
    public void aUserWithoutHotelOrdersIsShownTheEmptyList() {
        authorize("20019");
        HotelOrderActivity orders = Robolectric.buildActivity(HotelOrderActivity.class).setup().get();
        // The loading dialog is captured right after setup, while the list request is still
        // running, so the wait below can watch it close.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // The empty view is checked only after loading ends; before that its visibility is not yet
        // decided.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void hotelOrdersAreFoundByContactAndMobileWithTheSmsCode() throws Exception {
        authorize("20008");
        AsyncCreateHotelOrderService.HotelCreateOrderInfo info = new AsyncCreateHotelOrderService.HotelCreateOrderInfo();
        info.userOnlyId = PostLifeApplication.domainUser.userID;
        info.buyerName = "孙八";
        info.buyerContactName = "孙八";
        info.buyerPhone = "13600136000";
        info.hotelId = "H9";
        info.roomId = "H9-R1";
        info.orderAmount = 260;
        info.paymentType = "SelfPay";
        create(info);

        // The query screen finds orders by contact name and mobile number instead of by the
        // signed-in user's list.
        OrderActivity query = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ((android.widget.RadioButton) query.findViewById(R.id.order_id_radio)).setChecked(true);
        ((android.widget.EditText) query.findViewById(R.id.order_id_edit)).setText("孙八");
        ((android.widget.EditText) query.findViewById(R.id.order_phone_edit)).setText("13600136000");
        // Requests the SMS code; the query is sent only after the toast confirms the code was
        // sent.
        query.findViewById(R.id.verification_code_btn).performClick();
        waitFor(() -> "发送成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((android.widget.EditText) query.findViewById(R.id.verification_code_edit)).setText("136000");
        query.findViewById(R.id.query_btn).performClick();
        // The query does not open the list itself: it starts HotelOrderActivity with the found
        // orders as an extra, and that intent is passed on below.
        Intent found = nextStarted(query);
        HotelOrderActivity orders = Robolectric.buildActivity(HotelOrderActivity.class, found).setup().get();
        ListView rows = (ListView) orders.findViewById(R.id.order_list);
        // The assertion runs without waiting, so the rows come from the intent's
        // "params_order_data" extra rather than from a request of their own.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("H9", ((java.util.List<com.norvavel.ule.common.travel.domain.HotelOrderListInfo>) found
                .getSerializableExtra("params_order_data")).get(0).hotelId);
    }
}
