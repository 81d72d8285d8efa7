/*
 * Walks the flight search home screen opened from a deep link whose userId signs that user in. It
 * then drives, in turn, the tips page, the arrival city picker, the return date calendar and the
 * search. The pickers and the calendar are separate activities. Robolectric records their results
 * but doesn't deliver them, so each is handed back to the home screen with receiveResult before
 * the search intent's extras are checked.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class FlightTicketActivityTest extends LifeSdkTestSupport {

    @Test
    public void aRoundTripToAPickedCityIsSearched() {
        Application host = RuntimeEnvironment.getApplication();
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("ulifepay://flight?userId=20013")).setClass(host, FlightTicketActivity.class);
        FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, open).setup().get();
        // Sign-in from the URI completes after setup, so this wait comes before anything that
        // needs a user.
        waitFor(() -> PostLifeApplication.getApp(host).islogin());
        home.findViewById(R.id.flight_strategy_layout).performClick();
        FlightStrategyActivity tips = Robolectric.buildActivity(FlightStrategyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The tips text mentions 90 minutes.
        assertTrue(((android.widget.TextView) tips.findViewById(R.id.text_page_body)).getText().toString().contains("90 分钟"));

        // the arrival is picked among the stand-in's cities by its pinyin; the departure city is refused
        home.findViewById(R.id.arrive_city_btn).performClick();
        Intent toPick = shadowOf(home).getNextStartedActivity();
        CityPickActivity pick = Robolectric.buildActivity(CityPickActivity.class, toPick).setup().get();
        ListView cities = (ListView) pick.findViewById(R.id.city_pick_list);
        waitFor(() -> cities.getAdapter().getCount() > 1);
        EditText typed = (EditText) pick.findViewById(R.id.city_pick_search);
        // The first match for BEI is the departure city, so picking it only toasts and the picker
        // stays open.
        typed.setText("BEI");
        shadowOf(cities).performItemClick(0);
        assertEquals("出发和到达不能为同一城市", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        typed.setText("GUANG");
        // GUANG narrows the list to a single city, at row 0.
        assertEquals(1, cities.getAdapter().getCount());
        shadowOf(cities).performItemClick(0);
        shadowOf(home).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        // a round trip: a return on the departure day is refused, five days later is taken
        ((RadioButton) home.findViewById(R.id.go_back)).setChecked(true);
        home.findViewById(R.id.back_date_btn).performClick();
        Intent toCalendar = shadowOf(home).getNextStartedActivity();
        FlightCalendarActivity calendar = Robolectric.buildActivity(FlightCalendarActivity.class, toCalendar).setup().get();
        ListView days = (ListView) calendar.findViewById(R.id.calendar_list);
        // Row 0 is the departure day, and a return on it is refused ("the return must be after the
        // departure").
        shadowOf(days).performItemClick(0);
        assertEquals("返程日期须晚于出发日期", ShadowToast.getTextOfLatestToast());
        // Row 5 is five days later; the check below expects today plus five, so the departure day
        // is today.
        shadowOf(days).performItemClick(5);
        shadowOf(home).receiveResult(toCalendar, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        home.findViewById(R.id.search_btn).performClick();

        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(FlightListActivity.class.getName(), search.getComponent().getClassName());
        // The arrival city goes out as its uppercase pinyin.
        assertEquals("GUANGZHOU", search.getStringExtra("go_arr_city"));
        assertEquals(2, search.getIntExtra("go_flight_type", 0));
        java.util.Calendar back = java.util.Calendar.getInstance();
        back.add(java.util.Calendar.DAY_OF_MONTH, 5);
        // The return date travels as go_arr_date in yyyyMMdd.
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(back.getTime()), search.getStringExtra("go_arr_date"));
    }
}
