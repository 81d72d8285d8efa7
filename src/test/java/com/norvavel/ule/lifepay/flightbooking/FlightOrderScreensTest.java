/*
 * Drives the flight order screens under Robolectric against the backend the SDK services reach.
 * Each test signs a user in with authorize, usually books flights through the book helpers, then
 * builds each activity from the intent the previous screen recorded and clicks through it. Service
 * replies arrive through listener callbacks, and screens load their data after setup. So every
 * step that depends on that data waits on a condition, such as an adapter count, a label or a
 * finishing screen, before asserting. book reads the signed-in user from
 * PostLifeApplication.domainUser, so every test that books calls authorize first, each with a
 * different user id; the exact row counts rely on this.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncPlanCacelOrderlService;
import com.norvavel.ule.api.travel.service.AsyncTravelCreateOrderService;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.common.travel.domain.TravelCreateOrderViewModle;
import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The flight screens besides the booking: the orders, an order's detail, the contacts, flight status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class FlightOrderScreensTest extends LifeSdkTestSupport {

    /** Books a one-way flight for the signed-in user and one passenger; gives the order id. */
    private static String book(String passenger, String certNo) {
        // The fixed fare "900" and terminal "T2" suit tests that look at neither; the payment test
        // passes its own fare and an empty terminal.
        return book(passenger, certNo, "900", "T2");
    }

    /** The same, at that seat price and from that terminal (empty for none). */
    private static String book(String passenger, String certNo, String seatPrice, String terminal) {
        // The request is filled field by field with string values. Its contact (mailName,
        // mailPhone) is what the order detail later shows as the order's contact, not the
        // passenger.
        AsyncTravelCreateOrderService.TravelCreateOrderInfo info = new AsyncTravelCreateOrderService.TravelCreateOrderInfo();
        info.usrId = PostLifeApplication.domainUser.userID;
        info.flightNo = "MU5101";
        info.airline = "MU";
        info.departCity = "北京";
        info.arriveCity = "上海";
        // The flight departs thirty days from now, as yyyyMMdd. 30L keeps the product in long: 30
        // × 86,400,000 ms = 2,592,000,000, beyond int's 2,147,483,647, so int arithmetic would
        // wrap to a negative offset.
        info.departDate = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000));
        info.depTime = "08:00";
        info.arrTime = "10:10";
        info.seatCode = "Y";
        info.terminal = terminal;
        info.flightType = "1";
        info.seatPrice = seatPrice;
        // One passenger, matching the single cstmName and certNo pair below.
        info.personNum = "1";
        info.cstmName = passenger;
        info.certNo = certNo;
        info.mobile = "13800138000";
        info.mailName = "李四";
        info.mailPhone = "13900139000";
        // The Success callback writes this holder and the wait reads it. A lambda can only capture
        // an effectively final variable, and the atomic reference makes the write visible across
        // threads.
        AtomicReference<String> esc = new AtomicReference<>();
        // The service gets the same server, app, user and device context the screens use, so the
        // order lands under the signed-in user.
        AsyncTravelCreateOrderService create = new AsyncTravelCreateOrderService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), info, "ADR");
        // Only Success records anything: a failed booking leaves the holder null, so the wait
        // below never sees it filled.
        create.setTravelCreateOrderServiceLinstener(new AsyncTravelCreateOrderService.TravelCreateOrderServiceLinstener() {
            @Override
            public void Start(httptaskresult result) {
            }

            @Override
            public void Success(httptaskresult result, TravelCreateOrderViewModle item) {
                esc.set(item.escOrderid);
            }

            @Override
            public void Failure(httptaskresult result) {
            }
        });
        // getData declares a checked exception. Rethrowing it as an AssertionError fails the
        // calling test without every caller having to declare it.
        try {
            create.getData();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The id is the escOrderid from the create reply; tests compare it with the DETIAL_ID
        // extra the screens pass along.
        waitFor(() -> esc.get() != null);
        return esc.get();
    }

    /**
     * Follows one unpaid order from the list into its detail and cancels it there. Row 0 is
     * expected to be the booked order, which the DETIAL_ID check confirms.
     */
    @Test
    public void aBookedFlightIsListedAndItsDetailCancelsIt() throws Exception {
        authorize("20005");
        AtomicReference<String> esc = new AtomicReference<>(book("张三", "110101199001011234"));

        // the host opens the orders with its user id in the data URI
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).setData(Uri.parse("ule://orders?userId=20005"));
        // setup() runs create, start and resume, which is when the list starts its load.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, open).setup().get();
        ListView rows = (ListView) orders.findViewById(android.R.id.list);
        // The adapter may still be null until the first page arrives, so it is checked before its
        // count.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        shadowOf(rows).performItemClick(0);
        // Robolectric only records the started intent; the detail is then built from that intent,
        // which is how its extras reach the screen.
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(esc.get(), detail.getStringExtra(OrderDetailsActivity.DETIAL_ID));

        // the unpaid order's detail offers cancelling; the server cancels it and the screen closes
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, detail).setup().get();
        // the buttons show from the start; the loaded unpaid order makes the first one cancel
        waitFor(() -> "取消".contentEquals(((TextView) details.findViewById(R.id.order_refund)).getText()));
        // order_refund is the button a paid order uses for refunds (see the payment test); on an
        // unpaid order, labelled 取消, it cancels.
        details.findViewById(R.id.order_refund).performClick();
        waitFor(details::isFinishing);
        // The toast reads "order cancelled".
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Books 21 orders for user 20010 and cancels the first through the service directly, then
     * checks paging and the unpaid tab. The first page shows 20. Scrolling to row 19 loads page
     * two with the one left (20 + 1 = 21). The unpaid tab shows 21 − 1 cancelled = 20.
     */
    @Test
    public void theOrdersComeTwentyAPageAndTheUnpaidTabLeavesACancelledOneOut() throws Exception {
        authorize("20010");
        String cancelled = book("周九", "110101199104045678");
        // i runs from 1 to 20: twenty more bookings, 21 with the one above, one more than a page.
        for (int i = 1; i < 21; i++) {
            book("周九", "110101199104045678");
        }
        // The cancel happens outside the screens, so the list already holds a cancelled order
        // among the 21.
        AsyncPlanCacelOrderlService cancel = new AsyncPlanCacelOrderlService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.domainUser.userID, cancelled);
        // Set by Success only; a failed cancel leaves it false.
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        cancel.setPlanCacelOrderlServiceLinstener(new AsyncPlanCacelOrderlService.PlanCacelOrderlServiceLinstener() {
            @Override
            public void Start(httptaskresult result) {
            }

            @Override
            public void Success(httptaskresult result, com.norvavel.ule.common.travel.domain.PlaneCacelOrder item) {
                done.set(true);
            }

            @Override
            public void Failure(httptaskresult result) {
            }
        });
        // Unlike book's call, this one is not wrapped; the test method declares throws Exception.
        cancel.getData();
        waitFor(done::get);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).setData(Uri.parse("ule://orders?userId=20010"));
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, open).setup().get();
        ListView rows = (ListView) orders.findViewById(android.R.id.list);
        // Exactly 20: the 21st order belongs to the second page and must not show before the
        // scroll.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 20);

        // scrolled to its last row, the list asks for the next page
        rows.setSelection(19);
        // Lays the list out at a fixed 480 × 4000, so its child positions are computed before the
        // scroll callback inspects the list.
        rows.layout(0, 0, 480, 4000);
        // The activity is the list's scroll listener, so the idle callback is invoked directly
        // instead of simulating a fling.
        orders.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows.getAdapter().getCount() == 21);

        // The unpaid tab reloads the list without the cancelled order; 20 rows means every
        // remaining unpaid one.
        orders.findViewById(R.id.tv_wait_order_title).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 20);
        // Every row is checked, not just the first, since the position of the cancelled order in
        // the list is not fixed.
        for (int i = 0; i < 20; i++) {
            assertNotEquals(cancelled, ((OrderListActivity.OrderListView) rows.getAdapter().getItem(i)).escOrderId);
        }
    }

    /**
     * Books at 455.55 with no terminal for user 20009 and pays from the detail screen. It then
     * reopens the detail in its paid state: the change button leads to a call screen, the refund
     * button to a passenger picker, and the flight status to a dialog.
     */
    @Test
    public void anUnpaidOrderIsPaidFromItsDetailWhichThenOffersRefundChangeAndFlightStatus() throws Exception {
        authorize("20009");
        // an amount with two decimals of its own, and an order whose airport names no terminal
        String esc = book("孙八", "110101198503034567", "455.55", "");
        // TYPE_REVIEW opens the detail directly by order id, without going through the list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra(OrderDetailsActivity.DETIAL_ID, esc).putExtra(OrderDetailsActivity.ORDER_TYPE, OrderDetailsActivity.TYPE_REVIEW);
        OrderDetailsActivity unpaid = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        // order_new_date reads 支付 ("pay") while the order is unpaid; once it is paid, the same
        // view starts a change (see below).
        TextView pay = (TextView) unpaid.findViewById(R.id.order_new_date);
        waitFor(() -> "支付".contentEquals(pay.getText()));
        // The label joins the airline's name for code MU and the flight number.
        assertEquals("东方航空MU5101", ((TextView) unpaid.findViewById(R.id.order_go_plane)).getText().toString());
        // The fare shows as booked, with both decimals and no rounding, after a space and the yuan
        // sign.
        assertEquals(" ￥455.55", ((TextView) unpaid.findViewById(R.id.order_total_price)).getText().toString());
        // These are the booking's mailName and mailPhone, not the passenger's mobile 13800138000.
        assertEquals("李四", ((TextView) unpaid.findViewById(R.id.order_contact_name)).getText().toString());
        assertEquals("13900139000", ((TextView) unpaid.findViewById(R.id.order_contact_phone)).getText().toString());

        // the server agrees the order may be paid; the cashier pays it with the first mode (Alipay)
        pay.performClick();
        // nextStarted gives the cashier intent that the pay click started.
        payWithTheFirstMode(nextStarted(unpaid));

        // paid, the order's buttons ask for a refund and a change, and its flight's status shows
        OrderDetailsActivity paid = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        waitFor(() -> "已支付".contentEquals(((TextView) paid.findViewById(R.id.order_status)).getText()));
        // On a paid order this button opens the telephone screen, so a change is requested by
        // calling.
        paid.findViewById(R.id.order_new_date).performClick();
        TelephoneCallActivity change = Robolectric.buildActivity(TelephoneCallActivity.class, shadowOf(paid).getNextStartedActivity()).setup().get();
        // The body starts with 订单号： ("order number:") followed by the order id.
        assertTrue(((TextView) change.findViewById(R.id.text_page_body)).getText().toString().startsWith("订单号：" + esc));
        change.findViewById(R.id.text_page_action).performClick();
        // The call action starts an intent whose data is a tel: URI of the service number.
        assertEquals("tel:" + TelephoneCallActivity.SERVICE_PHONE, shadowOf(change).getNextStartedActivity().getData().toString());
        paid.findViewById(R.id.order_refund).performClick();
        OrderRefundActivity refund = Robolectric.buildActivity(OrderRefundActivity.class, shadowOf(paid).getNextStartedActivity()).setup().get();
        ListView travellers = (ListView) refund.findViewById(R.id.refund_people_list);
        // Each passenger row is the name, two spaces, then the certificate number.
        assertEquals("孙八  110101198503034567", travellers.getAdapter().getItem(0));
        refund.findViewById(R.id.refund_submit).performClick();
        // Submitting with no passenger checked only toasts "choose the passengers to refund" and
        // keeps the screen open.
        assertEquals("请选择退票的乘机人", ShadowToast.getTextOfLatestToast());
        travellers.setItemChecked(0, true);
        refund.findViewById(R.id.refund_submit).performClick();
        // The refund screen finishing shows the request went through; 申请成功 means "applied
        // successfully".
        waitFor(refund::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        paid.findViewById(R.id.order_flight_dynamics).performClick();
        // The dialog exists before its flight view is filled, so the wait checks for both the
        // dialog and its tv_flight_number.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_flight_number) != null);
        // The flight number shows without the airline code: MU5101 gives 5101.
        assertEquals("5101", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_flight_number)).getText().toString());
        // Booked with an empty terminal, the place is just the city plus 机场 ("airport"), with
        // nothing after it.
        assertEquals("北京机场", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_flight_takeoff_place)).getText().toString());
        assertEquals("上海机场", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_flight_arrive_place)).getText().toString());
    }

    /**
     * The "my orders" screen lists two kinds of order; the first opens the flight order list for
     * tickets.
     */
    @Test
    public void myOrdersListTheFlightAndTicketKindsAndOpenTheFlightOrders() {
        authorize("20014");
        IndividualActivity mine = Robolectric.buildActivity(IndividualActivity.class).setup().get();
        ListView kinds = (ListView) mine.findViewById(R.id.order_list);
        waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2);
        shadowOf(kinds).performItemClick(0);
        Intent orders = shadowOf(mine).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // -1 as the default tells a missing extra apart from any real type.
        assertEquals(OrderListActivity.TYPE_TICKET, orders.getIntExtra(OrderListActivity.ORDER_TYPE, -1));
    }

    /**
     * A contact is saved only with a valid mobile. Picking its row then finishes the screen with
     * that contact as the result.
     */
    @Test
    public void aSavedContactIsListedAndPickedButAWrongMobileIsNotSaved() {
        authorize("20006");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddContactsActivity.class).putExtra("modeType", 1);
        AddContactsActivity contacts = Robolectric.buildActivity(AddContactsActivity.class, open).setup().get();
        EditText name = (EditText) contacts.findViewById(R.id.people_name);
        // On this screen the mobile field has the id people_cert.
        EditText mobile = (EditText) contacts.findViewById(R.id.people_cert);
        name.setText("赵六");
        // Seven digits, short of a mobile's eleven, so saving is refused with "fill in the name
        // and a correct mobile".
        mobile.setText("1380013");
        contacts.findViewById(R.id.people_save).performClick();
        assertEquals("请填写姓名和正确的手机号", ShadowToast.getTextOfLatestToast());

        mobile.setText("13900139000");
        contacts.findViewById(R.id.people_save).performClick();
        ListView rows = (ListView) contacts.findViewById(R.id.people_list);
        // One row: the contact just saved is the only one for user 20006.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        // isFinishing is already true right after the click, so picking finishes the screen
        // synchronously.
        assertTrue(contacts.isFinishing());
        // The picked contact comes back as a serializable PersonInfo under "pickOne", the key the
        // hotel form's contact picker also answers with.
        PersonInfo picked = (PersonInfo) shadowOf(contacts).getResultIntent().getSerializableExtra("pickOne");
        assertEquals("13900139000", picked.mobile);
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
    }

    /**
     * Needs no sign-in. The search lists the flights between the two cities 20 at a time, while
     * the header reports the total.
     */
    @Test
    public void theFlightsBetweenTwoCitiesShowTheirStatusPageByPage() {
        // the status form refuses one city at both ends
        FlightDynamicActivity form = Robolectric.buildActivity(FlightDynamicActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.dynamic_leave_edit)).setText("北京");
        ((EditText) form.findViewById(R.id.dynamic_arrive_edit)).setText("北京");
        form.findViewById(R.id.dynamic_search_btn).performClick();
        // The toast says departure and arrival can't be the same city, and nothing is started.
        assertEquals("出发和到达不能为同一城市", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.dynamic_arrive_edit)).setText("上海");
        form.findViewById(R.id.dynamic_search_btn).performClick();
        Intent open = shadowOf(form).getNextStartedActivity();
        FlightDynamicListActivity flights = Robolectric.buildActivity(FlightDynamicListActivity.class, open).setup().get();
        ListView rows = (ListView) flights.findViewById(R.id.dynamic_listview);
        // 20 rows out of 30 flights: one page, with the rest not yet loaded.
        waitFor(() -> rows.getAdapter().getCount() == 20);
        assertTrue(((android.widget.TextView) flights.findViewById(R.id.dynamic_list_tv)).getText().toString().endsWith("(共30趟航班)"));

        shadowOf(rows).performItemClick(0);
        Intent detail = shadowOf(flights).getNextStartedActivity();
        assertEquals(FlightDynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        FlightDynamicDetailActivity card = Robolectric.buildActivity(FlightDynamicDetailActivity.class, detail).setup().get();
        // startsWith is used because the label can carry more text after the airport name.
        assertTrue(((TextView) card.findViewById(R.id.tv_flight_takeoff_place)).getText().toString().startsWith("北京机场"));
    }

    /**
     * Finds a booked order by passenger name, id number and phone once an SMS code is entered. The
     * phone 13700137000 differs from the booking's mobile.
     */
    @Test
    public void anOrderIsFoundByItsPassengerOnceTheSmsCodeIsGiven() {
        authorize("20007");
        String esc = book("钱七", "110101198002023456");
        OrderActivity query = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The name-rule link opens TPNameRule, whose text carries the ZHANG/SAN example.
        query.findViewById(R.id.tpname_rule_view).performClick();
        TPNameRule rule = Robolectric.buildActivity(TPNameRule.class, shadowOf(query).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) rule.findViewById(R.id.text_page_body)).getText().toString().contains("ZHANG/SAN"));
        ((EditText) query.findViewById(R.id.person_name_edit)).setText("钱七");
        ((EditText) query.findViewById(R.id.person_id_edit)).setText("110101198002023456");
        ((EditText) query.findViewById(R.id.person_phone_edit)).setText("13700137000");
        query.findViewById(R.id.query_btn).performClick();
        // With name, id and phone filled but no code, the query is refused: "verification code
        // can't be empty".
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // the stand-in's code is the number's last six digits
        query.findViewById(R.id.verification_code_btn).performClick();
        // equals is called on the literal, so a missing toast yields false rather than a
        // NullPointerException; 发送成功 means "sent".
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) query.findViewById(R.id.verification_code_edit)).setText("137000");
        query.findViewById(R.id.query_btn).performClick();
        // Once a code is given, the query starts the order list holding the match.
        Intent found = shadowOf(query).getNextStartedActivity();
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, found).setup().get();
        ListView rows = (ListView) orders.findViewById(android.R.id.list);
        // Exactly one order: the booking above.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(esc, detail.getStringExtra(OrderDetailsActivity.DETIAL_ID));
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, detail).setup().get();
        // The found order is still unpaid, so its detail offers cancelling.
        waitFor(() -> "取消".contentEquals(((TextView) details.findViewById(R.id.order_refund)).getText()));
    }
}
