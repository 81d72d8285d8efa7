/*
 * Tests the hotel screens. A city or nearby search opens a list whose row 0 is an offers header,
 * followed by pages of 20 hotels. A hotel opens its room types, and a room opens the order form,
 * which leads to the cashier, the guarantee screen or a result screen; the orders screen then
 * lists the booking. Other tests narrow the list by distance and brand, check the map, offers,
 * pay-type popup and calendar, and cover guest picking and the form's refusals. The helpers build
 * the order form straight from an intent and feed picker answers back through receiveResult, so
 * most form tests skip the list and room screens.
 */
package com.norvavel.ule.lifepay.flightbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class HotelListActivityTest extends LifeSdkTestSupport {

    /**
     * Books a room for user 20002 all the way from the home search to payment. It then finds the
     * order under the tab of orders awaiting confirmation and opens its detail.
     */
    @Test
    public void aHotelRoomFoundFromTheHomeSearchIsBookedAndPaid() throws Exception {
        authorize("20002");
        HotelHomeActivity home = Robolectric.buildActivity(HotelHomeActivity.class).setup().get();
        ((android.widget.EditText) home.findViewById(R.id.hotel_home_city)).setText("杭州");
        home.findViewById(R.id.hotel_home_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        // A city search goes out with query type 2.
        assertEquals(2, search.getIntExtra(HotelListActivity.QUERY_TYPE, 0));

        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, search).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.hotel_list_view);
        // the first page holds 20 hotels below the offers header; showing the last asks for the next
        waitFor(() -> rows.getAdapter().getCount() == 21);
        // Binding position 20, the 20th hotel after the header, triggers the next page: 1 header +
        // 20 + 20 = 41 rows.
        rows.getAdapter().getView(20, null, rows);
        waitFor(() -> rows.getAdapter().getCount() == 41);

        // Position 1 is the first hotel; position 0 is the offers header.
        shadowOf(rows).performItemClick(1);
        Intent rooms = shadowOf(list).getNextStartedActivity();
        assertEquals(HotelRoomTypeActivity.class.getName(), rooms.getComponent().getClassName());
        // The search's arrival date carries on to the room screen as checkinTime.
        assertEquals(search.getStringExtra(HotelListActivity.ARRIVE_TIME), rooms.getStringExtra("checkinTime"));

        // the hotel's rooms for the stay; reserving one goes to the order form with that room
        HotelRoomTypeActivity hotel = Robolectric.buildActivity(HotelRoomTypeActivity.class, rooms).setup().get();
        ListView roomRows = (ListView) hotel.findViewById(R.id.hotel_room_listview);
        // More than 2 rows: the hotel's header and at least two rooms.
        waitFor(() -> roomRows.getAdapter() != null && roomRows.getAdapter().getCount() > 2);
        // the header counts the hotel's pictures, which it opens in the picture screen
        android.view.View header = roomRows.getAdapter().getView(0, null, roomRows);
        header.findViewById(R.id.hotel_room_pic).performClick();
        HotelViewPagerActivity pictures = Robolectric.buildActivity(HotelViewPagerActivity.class,
                shadowOf(hotel).getNextStartedActivity()).setup().get();
        // The header's label is the picture count plus 张, the counter for pictures, and equals the
        // number of rows on the picture screen.
        assertEquals(((ListView) pictures.findViewById(R.id.list_page_list)).getAdapter().getCount() + "张",
                ((android.widget.TextView) header.findViewById(R.id.hotel_room_pic_num)).getText().toString());
        // Skipping the list's header views gives the first room's row.
        android.view.View room = roomRows.getAdapter().getView(roomRows.getHeaderViewsCount(), null, roomRows);
        // the room's picture opens its detail for the stay
        room.findViewById(R.id.hotel_item_pic).performClick();
        HotelRoomDetailActivity about = Robolectric.buildActivity(HotelRoomDetailActivity.class,
                shadowOf(hotel).getNextStartedActivity()).setup().get();
        String roomText = ((android.widget.TextView) about.findViewById(R.id.text_page_body)).getText().toString();
        // The room detail starts with 入住： ("check-in:") and the stay's date, and names a twin bed
        // type; roomText is passed as the message so a failure shows it.
        assertTrue(roomText, roomText.startsWith("入住：" + search.getStringExtra(HotelListActivity.ARRIVE_TIME)) && roomText.contains("床型：双床"));
        room.findViewById(R.id.hotel_item_reserve).performClick();
        Intent order = shadowOf(hotel).getNextStartedActivity();
        assertEquals(HotelOrderInputActivity.class.getName(), order.getComponent().getClassName());
        // The room screen's hotelId extra reaches the form as hotel_id.
        assertEquals(rooms.getStringExtra("hotelId"), order.getStringExtra("hotel_id"));

        // the form: a guest for the room and a contact, kept till 18:00 (no guarantee), then pay
        HotelOrderInputActivity form = Robolectric.buildActivity(HotelOrderInputActivity.class, order).setup().get();
        android.widget.TextView retain = (android.widget.TextView) form.findViewById(R.id.hotel_order_retain_time);
        // The default retain time 18:00前 ("before 18:00") appears once the room's detail has
        // loaded, so the form is ready for input.
        waitFor(() -> "18:00前".contentEquals(retain.getText()));
        // A mobile typed with spaces still gets the order through to the cashier.
        guestAndContact(form, "138 0013 8001");
        form.findViewById(R.id.order_btn_next).performClick();
        payWithTheFirstMode(nextStarted(form));

        // paid, the order waits for the hotel's confirmation
        android.app.Dialog cashiers = ShadowDialog.getLatestDialog();
        HotelOrderActivity orders = Robolectric.buildActivity(HotelOrderActivity.class).setup().get();
        // once the first tab's load is over (its loading dialog gone), its reply can't overwrite the other tab's
        waitFor(() -> ShadowDialog.getLatestDialog() != cashiers && !ShadowDialog.getLatestDialog().isShowing());
        // confirm_order is the tab of orders that the hotel has yet to confirm.
        orders.findViewById(R.id.confirm_order).performClick();
        ListView listed = (ListView) orders.findViewById(R.id.order_list);
        // One order: user 20002's booking above.
        waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1);
        android.view.View listedOrder = listed.getAdapter().getView(0, null, listed);
        // The status reads " (待确认)", awaiting confirmation, with a leading space.
        assertEquals(" (待确认)", ((android.widget.TextView) listedOrder.findViewById(R.id.order_status)).getText().toString());
        // its detail tells the stay
        listedOrder.performClick();
        HotelOrderDetailActivity detail = Robolectric.buildActivity(HotelOrderDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        String stay = ((android.widget.TextView) detail.findViewById(R.id.text_page_body)).getText().toString();
        // One night, and the guest 王五 picked by guestAndContact, on consecutive lines of the
        // detail.
        assertTrue(stay, stay.contains("晚数：1\n入住人：王五"));
    }

    @Test
    public void aRoomWithoutPictureShowsNoneInARecycledRow() throws Exception {
        com.norvavel.ule.lifepay.flightbooking.adapter.HotelRoomAdapter adapter = new com.norvavel.ule.lifepay.flightbooking.adapter.HotelRoomAdapter(
                RuntimeEnvironment.getApplication(), java.util.List.of(new HotelRoomInfo(new JSONObject().put("roomId", "R1"))), null, false);
        // A first bind with no convertView inflates a new row.
        android.view.View row = adapter.getView(0, null, null);
        android.widget.ImageView pic = (android.widget.ImageView) row.findViewById(R.id.hotel_item_pic);
        pic.setImageDrawable(new android.graphics.drawable.ColorDrawable(0xffff0000)); // the last room's picture
        // Passing the row back as convertView rebinds it in place, as the list does when it
        // recycles rows.
        adapter.getView(0, row, null);
        // The picture view is cleared, not left showing the red drawable.
        assertNull(pic.getDrawable());
    }

    @Test
    public void aNearbySearchNarrowedToTwoKilometresListsTheTenNearestHotels() {
        PostLifeApplication app = PostLifeApplication.getApp(RuntimeEnvironment.getApplication());
        app.latitude = "30.25"; // the device's fix
        app.longitude = "120.16";
        HotelHomeActivity home = Robolectric.buildActivity(HotelHomeActivity.class).setup().get();
        // The nearby button opens the list without a typed city.
        home.findViewById(R.id.hotel_home_nearby).performClick();
        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.hotel_list_view);
        waitFor(() -> rows.getAdapter().getCount() == 21);

        list.findViewById(R.id.distance_select).performClick();
        Intent toDistance = shadowOf(list).getNextStartedActivity();
        DistanceActivity distances = Robolectric.buildActivity(DistanceActivity.class, toDistance).setup().get();
        shadowOf((ListView) distances.findViewById(R.id.list_page_list)).performItemClick(3); // 2公里
        // The picked distance reaches the list as its activity result, and the list reloads.
        shadowOf(list).receiveResult(toDistance, android.app.Activity.RESULT_OK, shadowOf(distances).getResultIntent());
        // 11 = 1 header + 10 hotels.
        waitFor(() -> rows.getAdapter().getCount() == 11);
    }

    @Test
    public void aCitysHotelsAreNarrowedToABrandAndTheirOffersAndPlacesShown() {
        HotelHomeActivity home = Robolectric.buildActivity(HotelHomeActivity.class).setup().get();
        ((android.widget.EditText) home.findViewById(R.id.hotel_home_city)).setText("杭州");
        home.findViewById(R.id.hotel_home_search).performClick();
        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.hotel_list_view);
        waitFor(() -> rows.getAdapter().getCount() == 21);

        // the map lists the loaded hotels by place
        list.findViewById(R.id.ule_paysdk_right_icon).performClick();
        // The map gets the hotels already loaded, the 20 of the first page, without the header.
        HotelListMapActivity map = Robolectric.buildActivity(HotelListMapActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView places = (ListView) map.findViewById(R.id.list_page_list);
        assertEquals(20, places.getAdapter().getCount());
        // Each place's text starts with the hotel's name.
        assertTrue(places.getAdapter().getItem(0).toString().startsWith("杭州假日酒店1号店"));

        // the offers header opens the same search, its last-minute offers marked
        rows.getAdapter().getView(0, null, rows).performClick();
        // The offers header opens BargainActivity.
        BargainActivity offers = Robolectric.buildActivity(BargainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView offerRows = (ListView) offers.findViewById(R.id.hotel_list_view);
        // Like the list, the offers screen shows the header plus 20 hotels.
        waitFor(() -> offerRows.getAdapter().getCount() == 21);
        // Row 7's name carries the prefix 特价 ("special offer"), marking a last-minute offer.
        assertEquals("特价 杭州假日酒店7号店", hotelName(offerRows, 7));

        // the filter offers the city's brands; one leaves its hotels alone
        list.findViewById(R.id.filter_select).performClick();
        Intent toFilter = shadowOf(list).getNextStartedActivity();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        ListView kinds = (ListView) filter.findViewById(R.id.list_page_list);
        // Three filter rows for this city.
        waitFor(() -> kinds.getAdapter().getCount() == 3);
        // Row 1 offers the brand 商务酒店.
        assertEquals("品牌：商务酒店", kinds.getAdapter().getItem(1));
        shadowOf(kinds).performItemClick(1);
        // The pick reaches the list as its activity result, and the list reloads.
        shadowOf(list).receiveResult(toFilter, android.app.Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The wait ends when row 1 changes to the brand's first hotel. Rows 1 and 20 hold branches
        // 2 and 40, so the filtered page still holds 20 hotels.
        waitFor(() -> "杭州商务酒店2号店".equals(hotelName(rows, 1)));
        assertEquals("杭州商务酒店40号店", hotelName(rows, 20));
    }

    /**
     * Binds a fresh row with no convertView each time, so the text read belongs to that position
     * and not to a recycled row.
     */
    private static String hotelName(ListView rows, int position) {
        return ((android.widget.TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.hotel_list_item_name))
                .getText().toString();
    }

    @Test
    public void theRoomScreenShowsThePayTypePickedTheHotelsDescriptionAndANewStay() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HotelRoomTypeActivity.class).putExtra("hotelId", "H7")
                .putExtra("checkinTime", "2027/01/15").putExtra("checkoutTime", "2027/01/16");
        HotelRoomTypeActivity hotel = Robolectric.buildActivity(HotelRoomTypeActivity.class, open).setup().get();
        ListView rooms = (ListView) hotel.findViewById(R.id.hotel_room_listview);
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 3); // the hotel's header, two rooms

        hotel.findViewById(R.id.tv_pay_type).performClick();
        // The popup is a public field of the activity, so its option rl_2 is clicked through the
        // popup's content view.
        hotel.showByPayTypePopWindow.getContentView().findViewById(R.id.rl_2).performClick();
        // the prepaid room becomes an empty row, the one paid at the hotel stays
        assertNull(rooms.getAdapter().getView(1, null, rooms).findViewById(R.id.hotel_item_name));
        // Row 2, the room paid at the hotel, keeps its name 大床房.
        assertEquals("大床房", ((android.widget.TextView) rooms.getAdapter().getView(2, null, rooms)
                .findViewById(R.id.hotel_item_name)).getText().toString());

        // the hotel's name opens its description
        android.view.View header = rooms.getAdapter().getView(0, null, rooms);
        // hotel_name_layout in the header opens HotelDetailActivity.
        header.findViewById(R.id.hotel_name_layout).performClick();
        HotelDetailActivity about = Robolectric.buildActivity(HotelDetailActivity.class, shadowOf(hotel).getNextStartedActivity()).setup().get();
        // The description names its transport: five minutes' walk from a metro station.
        assertTrue(((android.widget.TextView) about.findViewById(R.id.text_page_body)).getText().toString().contains("交通：地铁站步行5分钟"));

        // a new stay from the calendar: check-in, then leave three days later
        header.findViewById(R.id.hotel_date_layout).performClick();
        Intent toCalendar = shadowOf(hotel).getNextStartedActivity();
        HotelCalendarActivity calendar = Robolectric.buildActivity(HotelCalendarActivity.class, toCalendar).setup().get();
        ListView days = (ListView) calendar.findViewById(R.id.calendar_list);
        // Day 3 is the check-in and day 6 the check-out.
        shadowOf(days).performItemClick(3);
        shadowOf(days).performItemClick(6);
        shadowOf(hotel).receiveResult(toCalendar, android.app.Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        // The header view obtained above is updated in place: 6 − 3 = 3 nights.
        assertEquals("3", ((android.widget.TextView) header.findViewById(R.id.hotel_day_num)).getText().toString());
    }

    @Test
    public void aGuestARoomIsPickedAmongTheSavedTravellers() {
        authorize("20016");
        HotelOrderInputActivity form = emptyForm("H5-R0", "Prepay", "Hotel");
        // The guest row opens AddHotelpeopleActivity.
        form.findViewById(R.id.hotel_order_person_layout).performClick();
        Intent toGuests = shadowOf(form).getNextStartedActivity();
        AddHotelpeopleActivity guests = Robolectric.buildActivity(AddHotelpeopleActivity.class, toGuests).setup().get();
        ListView travellers = (ListView) guests.findViewById(R.id.people_list);
        String[][] people = { { "周九", "110101199104045678" }, { "吴十", "110101199205056789" } };
        for (String[] person : people) {
            ((android.widget.EditText) guests.findViewById(R.id.people_name)).setText(person[0]);
            ((android.widget.EditText) guests.findViewById(R.id.people_cert)).setText(person[1]);
            guests.findViewById(R.id.people_save).performClick();
            // Each save is expected to add one row to what the list holds right after the click.
            // The target is captured first so the lambda has a fixed value to compare with.
            int saved = travellers.getAdapter().getCount() + 1;
            waitFor(() -> travellers.getAdapter().getCount() == saved);
        }

        // two guests for one room are refused; one is taken into the form
        travellers.getAdapter().getView(0, null, travellers).findViewById(R.id.ll_people_info).performClick();
        travellers.getAdapter().getView(1, null, travellers).findViewById(R.id.ll_people_info).performClick();
        guests.findViewById(R.id.people_confirm).performClick();
        // One room takes at most one guest.
        assertEquals("每间房填写一位入住人，最多1位", ShadowToast.getTextOfLatestToast());
        // A second click on row 1 deselects it, leaving row 0 (周九) selected.
        travellers.getAdapter().getView(1, null, travellers).findViewById(R.id.ll_people_info).performClick();
        guests.findViewById(R.id.people_confirm).performClick();
        // The picker's own result code and intent are passed back to the form.
        shadowOf(form).receiveResult(toGuests, shadowOf(guests).getResultCode(), shadowOf(guests).getResultIntent());
        android.widget.LinearLayout rows = (android.widget.LinearLayout) form.findViewById(R.id.hotel_order_person_input);
        // The form's first guest row now holds 周九.
        assertEquals("周九", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.item_person_et)).getText().toString());
    }

    @Test
    public void aHotelOrderWithoutGuestIsNotSent() throws Exception {
        authorize("20003");
        // A null invoice mode: the extra is put but holds no string.
        HotelOrderInputActivity form = emptyForm("H7-R0", "Prepay", null);
        pick(form, R.id.hotel_order_contact_layout, new Intent().putExtra("pickOne",
                new PersonInfo(new JSONObject().put("cstmName", "王五").put("mobile", "13800138001"))));

        form.findViewById(R.id.order_btn_next).performClick();

        // The toast asks to choose a guest first, and nothing is started.
        assertEquals("请先选择入住人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // nor for two rooms, both without a guest, once the form has priced them
        android.widget.TextView amount = (android.widget.TextView) form.findViewById(R.id.order_amount_text);
        // The price for one room, kept to tell when the two-room price has come in.
        String oneRoom = amount.getText().toString();
        // The room-count row opens a dialog list, and item 1 of that list picks the second count.
        form.findViewById(R.id.hotel_order_room_num_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.province_dialog_list)).performItemClick(null, 1, 1);
        // The amount changes once the form has priced the new count.
        waitFor(() -> !oneRoom.contentEquals(amount.getText()));
        // Clears the earlier toast, so the assertion reads the one from this click.
        ShadowToast.reset();
        form.findViewById(R.id.order_btn_next).performClick();
        assertEquals("请先选择入住人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aRoomPaidAtTheHotelWithACompanyInvoiceIsBookedAndShowsTheResult() throws Exception {
        authorize("20011");
        HotelOrderInputActivity form = form("H8-R1", "SelfPay", "Elong");
        ((android.widget.CheckBox) form.findViewById(R.id.cb_invoce)).setChecked(true);
        ((android.widget.RadioButton) form.findViewById(R.id.invoiceOrgTypeCompany)).setChecked(true);
        ((android.widget.EditText) form.findViewById(R.id._et_invoiceTitle)).setText("杭州某某科技有限公司");
        ((android.widget.EditText) form.findViewById(R.id.invoiceTaxRegNo)).setText("91330100MA2AB1234");
        ((android.widget.EditText) form.findViewById(R.id.et_invoiceName)).setText("王五");
        ((android.widget.EditText) form.findViewById(R.id.et_invoicePhone)).setText("13800138001");
        ((android.widget.EditText) form.findViewById(R.id.et_invoiceStreet)).setText("人民路1号");
        // the address comes from the address SDK's picker: the first province, city, county and street
        form.findViewById(R.id.tv_address4j).performClick();
        // The picker shows as a dialog whose list is replaced level by level.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ListView levels = picker.findViewById(com.norvavel.ule.address.R.id.com_norvavel_ule_address_selector_list);
        // At most four levels, stopping as soon as the dialog closes after the last pick.
        for (int level = 0; level < 4 && picker.isShowing(); level++) {
            // The adapter before the pick; a new, non-empty one means the next level has loaded.
            final android.widget.ListAdapter before = levels.getAdapter();
            waitFor(() -> !picker.isShowing() || levels.getAdapter() != before && levels.getAdapter().getCount() > 0);
            // performItemClick on the list itself picks row 0 of the current level.
            levels.performItemClick(null, 0, 0);
        }

        // a tax number of 17 characters is refused before anything is sent
        form.findViewById(R.id.order_btn_next).performClick();
        // "the taxpayer number is wrong"; no order is sent.
        assertEquals("纳税人识别号输入有误", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) form.findViewById(R.id.invoiceTaxRegNo)).setText("91330100MA2AB12345");
        // With 18 characters the order is sent.
        form.findViewById(R.id.order_btn_next).performClick();
        // The result screen is started directly, and its intent carries hotel_escOrderid.
        Intent result = nextStarted(form);
        HotelOrderResultActivity done = Robolectric.buildActivity(HotelOrderResultActivity.class, result).setup().get();
        String text = ((android.widget.TextView) done.findViewById(R.id.text_page_body)).getText().toString();
        // The result shows the order id and 到店付款 ("pay at the hotel").
        assertTrue(text, text.contains(result.getStringExtra("hotel_escOrderid")) && text.contains("到店付款"));
    }

    @Test
    public void aRoomKeptTillMidnightIsGuaranteedByACreditCard() throws Exception {
        authorize("20012");
        HotelOrderInputActivity form = form("H9-R1", "SelfPay", "Hotel");
        // The retain row opens a dialog list, and item 2 is the latest time.
        form.findViewById(R.id.hotel_order_retain_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.province_dialog_list)).performItemClick(null, 2, 2);
        // "before 23:59 (guarantee needed)".
        assertEquals("23:59前（需担保）", ((android.widget.TextView) form.findViewById(R.id.hotel_order_retain_time)).getText().toString());
        // With a guarantee needed, the next button starts HotelGuaranteeModeActivity instead of
        // the cashier.
        form.findViewById(R.id.order_btn_next).performClick();
        Intent guarantee = shadowOf(form).getNextStartedActivity();
        assertEquals(HotelGuaranteeModeActivity.class.getName(), guarantee.getComponent().getClassName());

        HotelGuaranteeModeActivity card = Robolectric.buildActivity(HotelGuaranteeModeActivity.class, guarantee).setup().get();
        ((android.widget.EditText) card.findViewById(R.id.guarantee_card_no)).setText("6225880012345678");
        ((android.widget.EditText) card.findViewById(R.id.guarantee_holder)).setText("王五");
        ((android.widget.EditText) card.findViewById(R.id.guarantee_cvv)).setText("123");
        ((android.widget.EditText) card.findViewById(R.id.guarantee_validity)).setText("13/29");
        // The validity 13/29 has month 13, so the card is refused ("fill in correct credit card
        // details").
        card.findViewById(R.id.guarantee_submit).performClick();
        assertEquals("请填写正确的信用卡信息", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) card.findViewById(R.id.guarantee_validity)).setText("12/29");
        card.findViewById(R.id.guarantee_submit).performClick();
        // Once accepted, the guarantee leads to the result screen.
        Intent result = nextStarted(card);
        HotelOrderResultActivity done = Robolectric.buildActivity(HotelOrderResultActivity.class, result).setup().get();
        // "room held under guarantee".
        assertTrue(((android.widget.TextView) done.findViewById(R.id.text_page_body)).getText().toString().contains("房间已担保保留"));
    }

    /** The order form of a room for one night, with a guest and a contact picked. */
    private static HotelOrderInputActivity form(String roomId, String paymentType, String invoiceMode) throws Exception {
        // The guest and the contact are picked only once the form is ready.
        HotelOrderInputActivity form = emptyForm(roomId, paymentType, invoiceMode);
        guestAndContact(form, "13800138001");
        return form;
    }

    /** The order form of a room for one night, once the room's detail is in. */
    private static HotelOrderInputActivity emptyForm(String roomId, String paymentType, String invoiceMode) {
        // Only extras are set; the form loads the room's detail itself.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), HotelOrderInputActivity.class)
                .putExtra("hotel_id", roomId.substring(0, roomId.indexOf('-'))).putExtra("room_id", roomId)
                .putExtra("checkinDate", "2027/01/15").putExtra("checkoutDate", "2027/01/16")
                .putExtra("hotel_paymentType", paymentType).putExtra("invoiceMode", invoiceMode);
        HotelOrderInputActivity form = Robolectric.buildActivity(HotelOrderInputActivity.class, order).setup().get();
        android.widget.TextView retain = (android.widget.TextView) form.findViewById(R.id.hotel_order_retain_time);
        // 18:00前 appearing is the sign that the room's detail is in.
        waitFor(() -> "18:00前".contentEquals(retain.getText()));
        return form;
    }

    /** Picks 王五 as the room's guest and as the contact, with a mobile as typed. */
    private static void guestAndContact(HotelOrderInputActivity form, String mobile) throws Exception {
        // The guest list is an ArrayList so that putExtra takes it as a Serializable; the form
        // reads it under hotel_result.
        pick(form, R.id.hotel_order_person_layout, new Intent().putExtra("hotel_result", new java.util.ArrayList<>(
                java.util.List.of(new ClientInfo(new JSONObject().put("personId", "P2").put("cstmName", "王五"))))));
        // The contact comes back as a PersonInfo under pickOne, as it does from the contacts
        // screen.
        pick(form, R.id.hotel_order_contact_layout, new Intent().putExtra("pickOne",
                new PersonInfo(new JSONObject().put("cstmName", "王五").put("mobile", mobile))));
    }

    /** Opens the picker a row leads to and hands back what the user picked there. */
    private static void pick(android.app.Activity form, int row, Intent picked) {
        // The click starts the picker; Robolectric records its intent but does not run it.
        form.findViewById(row).performClick();
        // The answer is delivered for that recorded intent as if the picker had finished with
        // RESULT_OK.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), android.app.Activity.RESULT_OK, picked);
    }
}
