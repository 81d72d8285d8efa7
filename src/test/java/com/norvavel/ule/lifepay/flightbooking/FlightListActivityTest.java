/*
 * Drives the flight search list against the server's BEIJING–SHANGHAI data. It checks the result
 * count, the leg handed to the seat screen, and a round trip from outbound seat through return
 * list and return seat to the order screen. It also checks the airline and arrival-airport filters
 * and the empty note for a pair with no flights. Robolectric does not launch started activities,
 * so each screen is built from the intent the previous one started, and sub-screen results are
 * passed back with receiveResult. The helper filtered chains the search, the filter screen and a
 * choice screen, then returns the list once the filter's result has been delivered.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.obj.FlightInfoBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class FlightListActivityTest extends LifeSdkTestSupport {

    /**
     * Cities travel both as codes and as Chinese names, and the date as yyyyMMdd. go_flight_type
     * is 1 here, while the round-trip test passes 2 together with go_arr_date.
     */
    private FlightListActivity search(String from, String to) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightListActivity.class)
                .putExtra("go_dep_city", from).putExtra("go_arr_city", to)
                .putExtra("go_dep_city_cn", "北京").putExtra("go_arr_city_cn", "上海")
                .putExtra("go_dep_date", "20270115").putExtra("go_flight_type", 1).putExtra("go_seat_type", 0);
        return Robolectric.buildActivity(FlightListActivity.class, intent).setup().get();
    }

    @Test
    public void theSearchListsTheFlightsAndAFlightOpensItsSeats() {
        FlightListActivity activity = search("BEIJING", "SHANGHAI");
        ListView list = (ListView) activity.findViewById(R.id.flight_list_view);
        // Flights load asynchronously, so the adapter is empty right after setup.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The server returns three flights for this pair, and the filter tests rely on the same
        // count.
        assertEquals(3, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        // The item click starts the seat screen at once, so no wait is needed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightGoSeatActivity.class.getName(), next.getComponent().getClassName());
        // The leg travels as a Serializable extra under go_flight, the same key the order screen
        // later receives.
        FlightInfoBundle leg = (FlightInfoBundle) next.getSerializableExtra("go_flight");
        assertEquals("BEIJING", leg.getDepCity());
        assertNotNull(leg.getFlightInfo().flightNo);
        // The first flight's data offers two seats.
        assertEquals(2, leg.getFlightInfo().seat.size());
    }

    @Test
    public void aRoundTripTakesAnOutboundSeatThenAReturnFlightAndSeatToTheOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightListActivity.class)
                .putExtra("go_dep_city", "BEIJING").putExtra("go_arr_city", "SHANGHAI")
                .putExtra("go_dep_city_cn", "北京").putExtra("go_arr_city_cn", "上海")
                .putExtra("go_dep_date", "20270115").putExtra("go_arr_date", "20270120")
                .putExtra("go_flight_type", 2).putExtra("go_seat_type", 0);
        FlightListActivity outbound = Robolectric.buildActivity(FlightListActivity.class, intent).setup().get();
        ListView flights = (ListView) outbound.findViewById(R.id.flight_list_view);
        waitFor(() -> flights.getAdapter().getCount() > 0);
        shadowOf(flights).performItemClick(0);

        // the outbound seat (row 1, below the flight's header) leads to the flights back
        FlightGoSeatActivity goSeats = Robolectric.buildActivity(FlightGoSeatActivity.class,
                shadowOf(outbound).getNextStartedActivity()).setup().get();
        // As on the return side, row 1 is the first seat below the header.
        shadowOf((ListView) goSeats.findViewById(R.id.flight_go_seat_listview)).performItemClick(1);
        Intent back = shadowOf(goSeats).getNextStartedActivity();
        assertEquals(FlightListReturnActivity.class.getName(), back.getComponent().getClassName());
        FlightListReturnActivity returns = Robolectric.buildActivity(FlightListReturnActivity.class, back).setup().get();
        ListView backFlights = (ListView) returns.findViewById(R.id.flight_list_view);
        waitFor(() -> backFlights.getAdapter().getCount() > 0);
        shadowOf(backFlights).performItemClick(0);

        FlightBackSeatActivity backSeats = Robolectric.buildActivity(FlightBackSeatActivity.class,
                shadowOf(returns).getNextStartedActivity()).setup().get();
        shadowOf((ListView) backSeats.findViewById(R.id.flight_back_seat_listview)).performItemClick(1);
        Intent order = shadowOf(backSeats).getNextStartedActivity();
        assertEquals(FlightOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order intent carries both legs: go_flight from the outbound list and back_flight
        // built on the return side.
        FlightInfoBundle go = (FlightInfoBundle) order.getSerializableExtra("go_flight");
        FlightInfoBundle ret = (FlightInfoBundle) order.getSerializableExtra("back_flight");
        // The return leg departs from the outbound's arrival city on the go_arr_date passed in,
        // 20270120.
        assertEquals("SHANGHAI", ret.getDepCity());
        assertEquals("20270120", ret.getDepDate());
        // Each leg's seat code is filled in by the click on its seat screen.
        assertNotNull(go.getSeatCode());
        assertNotNull(ret.getSeatCode());
    }

    @Test
    public void anAirlinePickedInTheFilterLeavesItsFlightsAlone() {
        // the airline row lists the search's airlines; the first is picked
        ListView list = filtered(R.string.ulife_postsdk_filter_company_choose, FlightSubFilterActivity.class, airlines -> {
            android.widget.LinearLayout choices = (android.widget.LinearLayout) airlines.findViewById(R.id.sub_filter_container);
            assertEquals(4, choices.getChildCount()); // any airline, then the three
            // Child 0 is the "any airline" choice, so child 1 is the first airline.
            choices.getChildAt(1).performClick();
        });
        // Only one of the three flights belongs to that airline.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void anArrivalAirportPickedInTheFilterLeavesTheFlightsLandingThere() {
        // each city's airports below an "any" row: Beijing has one, Shanghai two
        ListView list = filtered(R.string.ulife_postsdk_filter_airport_choose, FlightAirportFilterActivity.class, airports -> {
            assertEquals(2, ((android.widget.LinearLayout) airports.findViewById(R.id.container_dep)).getChildCount());
            android.widget.LinearLayout arrivals = (android.widget.LinearLayout) airports.findViewById(R.id.container_arr);
            assertEquals(3, arrivals.getChildCount());
            // Picks the first Shanghai airport; child 0 is the "any" row.
            arrivals.getChildAt(1).performClick();
            // Confirming fills the result intent that filtered() hands back to the filter screen.
            airports.findViewById(R.id.confirm_filter).performClick();
            // Departure stays on "any", so no departure airport is sent back.
            assertNull(shadowOf(airports).getResultIntent().getSerializableExtra("result_dep_airport"));
        });
        // Two of the three flights land at that airport, and the loop checks each row's
        // arrPortName.
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("上海虹桥机场", ((com.norvavel.ule.common.travel.domain.FlightInfo) list.getAdapter().getItem(i)).arrPortName);
        }
    }

    /**
     * Searches Beijing - Shanghai, opens the filter's row of the given name, chooses on the screen
     * it opens, confirms the filter; gives the list's rows then.
     */
    private <T extends FlightSubFilterActivity> ListView filtered(int rowName, Class<T> screen, java.util.function.Consumer<T> choose) {
        FlightListActivity activity = search("BEIJING", "SHANGHAI");
        ListView list = (ListView) activity.findViewById(R.id.flight_list_view);
        // Waiting for exactly three rows means the filter works on the full result.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The title bar's right icon opens the filter screen.
        activity.findViewById(R.id.ule_paysdk_right_icon).performClick();
        Intent toFilter = shadowOf(activity).getNextStartedActivity();
        FlightFilterActivity filter = Robolectric.buildActivity(FlightFilterActivity.class, toFilter).setup().get();
        android.widget.LinearLayout rows = (android.widget.LinearLayout) filter.findViewById(R.id.filter_container);
        // Rows are matched by their shown name rather than their position. Rows without a
        // filter_name view are skipped, and every row with a matching name gets clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView name = (android.widget.TextView) rows.getChildAt(i).findViewById(R.id.filter_name);
            if (name != null && filter.getString(rowName).contentEquals(name.getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        // The clicked row started the choice screen, whose intent is reused below to deliver its
        // result.
        Intent toChoices = shadowOf(filter).getNextStartedActivity();
        T choices = Robolectric.buildActivity(screen, toChoices).setup().get();
        choose.accept(choices);
        // The choice screen's result is fed back by hand, because activities built apart do not
        // return results to each other.
        shadowOf(filter).receiveResult(toChoices, android.app.Activity.RESULT_OK, shadowOf(choices).getResultIntent());
        filter.findViewById(R.id.filter_confirm_btn).performClick();
        // Likewise, the filter's result goes to the list, so the list's row count reflects the
        // filter once this returns.
        shadowOf(activity).receiveResult(toFilter, android.app.Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        return list;
    }

    @Test
    public void aCityPairWithoutFlightsShowsTheEmptyNote() {
        // The server has no flights to NOWHERE.
        FlightListActivity activity = search("BEIJING", "NOWHERE");
        // The wait needs both the empty view and a toast. The toast's text is not checked.
        waitFor(() -> activity.findViewById(R.id.flight_list_empty).getVisibility() == android.view.View.VISIBLE
                && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, ((ListView) activity.findViewById(R.id.flight_list_view)).getAdapter().getCount());
    }
}
