package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class HotelListActivityTest extends LifeSdkTestSupport {

    @Test
    public void theHomeSearchListsTheCitysHotelsPageByPageAndAHotelOpensItsRooms() {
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
    }
}
