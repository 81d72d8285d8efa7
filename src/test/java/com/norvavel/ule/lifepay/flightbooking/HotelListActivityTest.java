package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class HotelListActivityTest extends LifeSdkTestSupport {

    @Test
    public void aHotelRoomFoundFromTheHomeSearchIsBookedAndPaid() throws Exception {
        authorize("20002");
        HotelHomeActivity home = Robolectric.buildActivity(HotelHomeActivity.class).setup().get();
        ((android.widget.EditText) home.findViewById(R.id.hotel_home_city)).setText("杭州");
        home.findViewById(R.id.hotel_home_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(2, search.getIntExtra(HotelListActivity.QUERY_TYPE, 0));

        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, search).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.hotel_list_view);
        // the first page holds 20 hotels below the offers header; showing the last asks for the next
        waitFor(() -> rows.getAdapter().getCount() == 21);
        rows.getAdapter().getView(20, null, rows);
        waitFor(() -> rows.getAdapter().getCount() == 41);

        shadowOf(rows).performItemClick(1);
        Intent rooms = shadowOf(list).getNextStartedActivity();
        assertEquals(HotelRoomTypeActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals(search.getStringExtra(HotelListActivity.ARRIVE_TIME), rooms.getStringExtra("checkinTime"));

        // the hotel's rooms for the stay; reserving one goes to the order form with that room
        HotelRoomTypeActivity hotel = Robolectric.buildActivity(HotelRoomTypeActivity.class, rooms).setup().get();
        ListView roomRows = (ListView) hotel.findViewById(R.id.hotel_room_listview);
        waitFor(() -> roomRows.getAdapter() != null && roomRows.getAdapter().getCount() > 2);
        android.view.View room = roomRows.getAdapter().getView(roomRows.getHeaderViewsCount(), null, roomRows);
        room.findViewById(R.id.hotel_item_reserve).performClick();
        Intent order = shadowOf(hotel).getNextStartedActivity();
        assertEquals(HotelOrderInputActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(rooms.getStringExtra("hotelId"), order.getStringExtra("hotel_id"));

        // the form: a guest for the room and a contact, kept till 18:00 (no guarantee), then pay
        HotelOrderInputActivity form = Robolectric.buildActivity(HotelOrderInputActivity.class, order).setup().get();
        android.widget.TextView retain = (android.widget.TextView) form.findViewById(R.id.hotel_order_retain_time);
        waitFor(() -> "18:00前".contentEquals(retain.getText()));
        pick(form, R.id.hotel_order_person_layout, new Intent().putExtra("hotel_result", new java.util.ArrayList<>(
                java.util.List.of(new ClientInfo(new JSONObject().put("personId", "P2").put("cstmName", "王五"))))));
        pick(form, R.id.hotel_order_contact_layout, new Intent().putExtra("pickOne",
                new PersonInfo(new JSONObject().put("cstmName", "王五").put("mobile", "138 0013 8001"))));
        java.util.concurrent.atomic.AtomicReference<Intent> pay = new java.util.concurrent.atomic.AtomicReference<>();
        form.findViewById(R.id.order_btn_next).performClick();
        waitFor(() -> {
            pay.set(shadowOf(form).getNextStartedActivity());
            return pay.get() != null;
        });
        ShoppingActivity cashier = Robolectric.buildActivity(ShoppingActivity.class, pay.get()).setup().get();
        android.widget.LinearLayout modes = (android.widget.LinearLayout) cashier.findViewById(R.id.otpn_type_layout);
        modes.getChildAt(0).findViewById(R.id.otp_type_ll).performClick();
        android.widget.TextView title = (android.widget.TextView) cashier.findViewById(R.id.wgt_title_text);
        waitFor(() -> "支付成功".contentEquals(title.getText()));
    }

    @Test
    public void aHotelOrderWithoutGuestIsNotSent() throws Exception {
        authorize("20003");
        Intent order = new Intent(RuntimeEnvironment.getApplication(), HotelOrderInputActivity.class).putExtra("hotel_id", "H7")
                .putExtra("room_id", "H7-R0").putExtra("checkinDate", "2027/01/15").putExtra("checkoutDate", "2027/01/16")
                .putExtra("hotel_paymentType", "Prepay");
        HotelOrderInputActivity form = Robolectric.buildActivity(HotelOrderInputActivity.class, order).setup().get();
        android.widget.TextView retain = (android.widget.TextView) form.findViewById(R.id.hotel_order_retain_time);
        waitFor(() -> "18:00前".contentEquals(retain.getText()));
        pick(form, R.id.hotel_order_contact_layout, new Intent().putExtra("pickOne",
                new PersonInfo(new JSONObject().put("cstmName", "王五").put("mobile", "13800138001"))));

        form.findViewById(R.id.order_btn_next).performClick();

        assertEquals("请先选择入住人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Opens the picker a row leads to and hands back what the user picked there. */
    private static void pick(android.app.Activity form, int row, Intent picked) {
        form.findViewById(row).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), android.app.Activity.RESULT_OK, picked);
    }
}
