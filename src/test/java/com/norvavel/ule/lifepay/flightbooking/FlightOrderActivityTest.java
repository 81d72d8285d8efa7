/*
 * Checks the flight order screen using a hand-built leg. It covers refusal without a passenger,
 * adding a traveller through the people screen, and the refund rule page. It also covers orders
 * that are sent to the cashier, paid, and read back through the order list and detail. oneWay
 * builds a bundle as the seat screen would hand it on. order() puts passengers straight into
 * PostLifeApplication.selectedFlyers, which the support's @Before resets to null before each test,
 * then fills in the contact and taps next until the checks pass. Each test that sends or lists
 * orders logs in with its own user id, and the list assertions expect exactly one order for that
 * id.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.common.travel.domain.Seat;
import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.obj.FlightInfoBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class FlightOrderActivityTest extends LifeSdkTestSupport {

    /** A one-way leg with its seat picked, as the seat screen hands it on. */
    private static FlightInfoBundle oneWay() {
        FlightInfo flight = new FlightInfo();
        flight.airline = "MU";
        flight.airlineName = "东方航空";
        flight.flightNo = "MU5101";
        flight.depTime = "08:00";
        flight.arrTime = "10:10";
        flight.depPortName = "北京机场";
        flight.arrPortName = "上海机场";
        // Prices and taxes are strings, as FlightInfo holds them.
        flight.airportTax = "50";
        flight.fuelSurTax = "0";
        flight.insureAmount = "20";
        flight.terminal = "T2";
        Seat seat = new Seat();
        seat.name = "经济舱";
        seat.code = "Y";
        // The adult price, 900, matches setSeatPrice below.
        seat.adult = "900";
        flight.seat.add(seat);
        FlightInfoBundle leg = new FlightInfoBundle();
        // Type 1 is the one-way case; the round-trip test switches both legs to 2.
        leg.setFlightType(1);
        leg.setDepCity("BEIJING");
        leg.setArrCity("SHANGHAI");
        leg.setDepCity_cn("北京");
        leg.setArrCity_cn("上海");
        leg.setDepDate("20270115");
        leg.setSeatType("0");
        leg.setFlightInfo(flight);
        leg.setChildFuel("0");
        leg.setOffice("BEI001");
        leg.setSeatName("经济舱");
        // With the return leg's 1100, the round trip totals the 2000 that the order list shows.
        leg.setSeatPrice("900");
        leg.setSeatCode("Y");
        leg.setChildSeatPrice("450");
        leg.setBabySeatPrice("90");
        leg.setSeatRebate("10");
        leg.setSeatRemaining("9");
        leg.setSeatSpaceInfo("经济舱");
        return leg;
    }

    @Test
    public void anOrderWithoutPassengerIsNotSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightOrderActivity.class).putExtra("go_flight", oneWay());
        FlightOrderActivity activity = Robolectric.buildActivity(FlightOrderActivity.class, intent).setup().get();

        // With no passenger chosen, next shows a toast instead of starting a screen.
        activity.findViewById(R.id.order_btn_next).performClick();

        assertEquals("请先选择乘机人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTravellerSavedAndTickedInTheListBecomesThePassenger() {
        // No other test here uses this id, and the wait below expects exactly one saved traveller.
        authorize("20015");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightOrderActivity.class).putExtra("go_flight", oneWay());
        FlightOrderActivity activity = Robolectric.buildActivity(FlightOrderActivity.class, intent).setup().get();
        activity.findViewById(R.id.order_travel_people_add).performClick();
        Intent toPeople = shadowOf(activity).getNextStartedActivity();
        AddTravelpeopleActivity people = Robolectric.buildActivity(AddTravelpeopleActivity.class, toPeople).setup().get();

        // an ID card number of 17 digits is refused; a right one is saved and listed
        ((android.widget.EditText) people.findViewById(R.id.people_name)).setText("周九");
        ((android.widget.EditText) people.findViewById(R.id.people_cert)).setText("11010119910404567");
        people.findViewById(R.id.people_save).performClick();
        assertEquals("请填写姓名和正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) people.findViewById(R.id.people_cert)).setText("110101199104045678");
        // Eighteen characters pass the check that the seventeen-digit number failed.
        people.findViewById(R.id.people_save).performClick();
        android.widget.ListView rows = (android.widget.ListView) people.findViewById(R.id.people_list);
        // The saved traveller appears in the list asynchronously.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_people_info).performClick();
        people.findViewById(R.id.people_confirm).performClick();

        // The people screen's result code and intent are passed back by hand, because activities
        // built apart do not return results to each other.
        shadowOf(activity).receiveResult(toPeople, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        android.widget.LinearLayout passengers = (android.widget.LinearLayout) activity.findViewById(R.id.order_client_layout);
        // The passenger row is added only after the result has been handled.
        waitFor(() -> passengers.getChildCount() == 1);
        assertEquals("周九", ((android.widget.TextView) passengers.getChildAt(0).findViewById(R.id.item_people_name)).getText().toString());
    }

    @Test
    public void theSeatsRefundRuleComesFromTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightOrderActivity.class).putExtra("go_flight", oneWay());
        FlightOrderActivity activity = Robolectric.buildActivity(FlightOrderActivity.class, intent).setup().get();

        activity.findViewById(R.id.order_go_rule_refund).performClick();

        // nextStarted polls, because the rule screen may start only after the rule arrives from
        // the server.
        Intent rule = nextStarted(activity);
        assertEquals(RuleRefundPopActivity.class.getName(), rule.getComponent().getClassName());
        RuleRefundPopActivity page = Robolectric.buildActivity(RuleRefundPopActivity.class, rule).setup().get();
        // The body joins the airline, flight number and seat code set in oneWay (MU, MU5101, Y)
        // with the rule text from the server.
        assertEquals("MU MU5101 Y舱: 起飞前退票收取票面价20%，改期收取10%",
                ((android.widget.TextView) page.findViewById(R.id.text_page_body)).getText().toString());
    }

    /** The order screen of these legs, with a passenger and a contact, sends its order; gives the cashier's intent. */
    private static Intent order(Intent intent) throws Exception {
        // Defaults to a single passenger.
        return order(intent, "张三", "110101199001011234");
    }

    /** The same with these passengers, each a name then an ID card number. */
    private static Intent order(Intent intent, String... namesAndCertNos) throws Exception {
        // A new list replaces the one the @Before reset to null.
        com.norvavel.ule.lifepay.PostLifeApplication.selectedFlyers = new java.util.ArrayList<>();
        // Arguments come in pairs. i=0 builds P1 from the first name and cert, and i=2 builds P2
        // from the next pair.
        for (int i = 0; i < namesAndCertNos.length; i += 2) {
            com.norvavel.ule.lifepay.PostLifeApplication.selectedFlyers.add(new com.norvavel.ule.common.travel.domain.ClientInfo(
                    new org.json.JSONObject().put("personId", "P" + (i / 2 + 1)).put("cstmName", namesAndCertNos[i]).put("certType", "01")
                            .put("certNo", namesAndCertNos[i + 1]).put("type", "01")));
        }
        // The screen is built only after selectedFlyers is filled, so it starts with those
        // passengers.
        FlightOrderActivity activity = Robolectric.buildActivity(FlightOrderActivity.class, intent).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.order_contact_name)).setText("李四");
        ((android.widget.EditText) activity.findViewById(R.id.order_phone_num)).setText("13800138000");

        // taps until one passes the checks without a toast: that one sends the order, once
        waitFor(() -> {
            // Resetting before each tap keeps an earlier tap's toast from counting. A null toast
            // after the tap means the checks passed.
            org.robolectric.shadows.ShadowToast.reset();
            activity.findViewById(R.id.order_btn_next).performClick();
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null;
        });
        // The cashier may start only after the order request returns, hence the polling.
        return nextStarted(activity);
    }

    @Test
    public void aPassengerAndAContactCreateTheOrderWhichTheCashierPays() throws Exception {
        // A user id of this test's own, so its order does not mix with other tests' orders.
        authorize("20001");
        Intent next = order(new Intent(RuntimeEnvironment.getApplication(), FlightOrderActivity.class).putExtra("go_flight", oneWay()));
        // Sending the order opens the cashier, ShoppingActivity.
        assertEquals(com.norvavel.ule.lifepay.ule.ui.ShoppingActivity.class.getName(), next.getComponent().getClassName());

        // the cashier pays the order with the first pay mode the stand-in offers (Alipay)
        com.norvavel.ule.lifepay.ule.ui.ShoppingActivity cashier = Robolectric.buildActivity(
                com.norvavel.ule.lifepay.ule.ui.ShoppingActivity.class, next).setup().get();
        android.widget.LinearLayout modes = (android.widget.LinearLayout) cashier.findViewById(R.id.otpn_type_layout);
        assertEquals("支付宝", ((android.widget.TextView) modes.getChildAt(0).findViewById(R.id.otp_type_tv)).getText().toString());
        // The tap on the mode's inner layout starts the payment, and the title changes to 支付成功
        // when it succeeds.
        modes.getChildAt(0).findViewById(R.id.otp_type_ll).performClick();
        android.widget.TextView title = (android.widget.TextView) cashier.findViewById(R.id.wgt_title_text);
        waitFor(() -> "支付成功".contentEquals(title.getText()));
    }

    @Test
    public void theIdCardNumbersOfTwoPassengersAreSentInCapitals() throws Exception {
        authorize("20018");
        // The ID numbers end in a lower-case x, and the detail is expected to show them ending in
        // X.
        order(new Intent(RuntimeEnvironment.getApplication(), FlightOrderActivity.class).putExtra("go_flight", oneWay()),
                "王五", "11010119900101123x", "赵六", "11010119920202234x");

        // This order is listed without being paid; the user id comes from the data URI.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).setData(android.net.Uri.parse("ule://orders?userId=20018"));
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, open).setup().get();
        android.widget.ListView rows = (android.widget.ListView) orders.findViewById(android.R.id.list);
        // The adapter stays null until the orders load.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        android.widget.LinearLayout passengers = (android.widget.LinearLayout) detail.findViewById(R.id.order_passenger_linear);
        // Each passenger becomes one child row.
        waitFor(() -> passengers.getChildCount() == 2);
        assertEquals("11010119900101123X", ((android.widget.TextView) passengers.getChildAt(0).findViewById(R.id.order_passenger_card)).getText().toString());
        assertEquals("11010119920202234X", ((android.widget.TextView) passengers.getChildAt(1).findViewById(R.id.order_passenger_card)).getText().toString());
    }

    @Test
    public void aRoundTripCostsBothCabinsAndItsDetailShowsBothLegsAndTheBackLegsStatus() throws Exception {
        authorize("20017");
        // a Wednesday still ahead, as the detail offers a leg's status only until it departs
        java.time.LocalDate backDate = java.time.LocalDate.now().plusDays(30).with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.WEDNESDAY));
        FlightInfoBundle go = oneWay();
        go.setFlightType(2);
        FlightInfoBundle back = oneWay();
        back.setFlightType(2);
        back.setDepCity_cn("上海");
        back.setArrCity_cn("北京");
        // BASIC_ISO_DATE gives yyyyMMdd, the same form as the go leg's 20270115.
        back.setDepDate(backDate.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        // 900 for the go cabin plus 1100 here gives the 2000 checked in the list row.
        back.setSeatPrice("1100");
        back.getFlightInfo().flightNo = "CA1234";
        back.getFlightInfo().airlineName = "国际航空";
        back.getFlightInfo().depTime = "18:45";
        back.getFlightInfo().depPortName = "上海机场";
        back.getFlightInfo().arrPortName = "北京机场";
        // The order is sent and then paid, since the back leg's status is checked only for a paid
        // order.
        payWithTheFirstMode(order(new Intent(RuntimeEnvironment.getApplication(), FlightOrderActivity.class).putExtra("go_flight", go).putExtra("back_flight", back)));

        // listed once, with the go leg's cities, date and time, for both cabins' prices
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).setData(android.net.Uri.parse("ule://orders?userId=20017"));
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, open).setup().get();
        android.widget.ListView rows = (android.widget.ListView) orders.findViewById(android.R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        // The row shows the go leg's cities, with 往返 marking a round trip.
        assertEquals("北京 - 上海（往返）", ((android.widget.TextView) row.findViewById(R.id.city_to_city)).getText().toString());
        // The date and time both come from the go leg: 20270115 and 08:00.
        assertEquals("出发时间：20270115 08:00", ((android.widget.TextView) row.findViewById(R.id.time)).getText().toString());
        // 900 + 1100 = 2000.
        assertEquals("2000", ((android.widget.TextView) row.findViewById(R.id.money)).getText().toString());

        shadowOf(rows).performItemClick(0);
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        android.widget.TextView returning = (android.widget.TextView) detail.findViewById(R.id.order_return_plane);
        // The detail loads asynchronously, so the test waits until the return flight's text is
        // filled.
        waitFor(() -> returning.getText().length() > 0);
        // The airline name is joined directly to the flight number.
        assertEquals("东方航空MU5101", ((android.widget.TextView) detail.findViewById(R.id.order_go_plane)).getText().toString());
        assertEquals("国际航空CA1234", returning.getText().toString());
        assertEquals("上海机场", ((android.widget.TextView) detail.findViewById(R.id.order_return_plane_start_place)).getText().toString());
        // The date is formatted MM月dd日, followed by two spaces and the weekday. This is why the
        // back date was forced onto a Wednesday, 周三.
        assertEquals(backDate.format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日")) + "  周三",
                ((android.widget.TextView) detail.findViewById(R.id.order_return_date)).getText().toString());
        assertEquals("李四", ((android.widget.TextView) detail.findViewById(R.id.order_contact_name)).getText().toString());

        // paid, the back leg's status is its own flight's, from 上海 to 北京
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.order_flight_dynamics2).getVisibility());
        detail.findViewById(R.id.order_flight_dynamics2).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_flight_number) != null);
        android.app.Dialog status = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog shows the flight number without its airline prefix, so CA1234 becomes 1234.
        assertEquals("1234", ((android.widget.TextView) status.findViewById(R.id.tv_flight_number)).getText().toString());
        // Both places come from the back leg: it takes off at 上海机场 and lands at 北京机场.
        assertEquals("上海机场", ((android.widget.TextView) status.findViewById(R.id.tv_flight_takeoff_place)).getText().toString());
        assertEquals("北京机场", ((android.widget.TextView) status.findViewById(R.id.tv_flight_arrive_place)).getText().toString());
    }
}
