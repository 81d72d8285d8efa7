/*
 * Drives each life SDK widget inside ShoppingActivity. open wraps a widget class and its
 * parameters in an Action and starts the host with it, and find walks the window's views for the
 * first visible instance of a widget type. The tests then feed data, type into fields and click,
 * polling with waitFor until the next widget appears or a toast arrives. signIn stores a user in
 * PostLifeApplication, so widgets that call the server have a userID and token. answer and
 * afterLoading cover two asynchronous edges: results from screens started for a result, and
 * loading dialogs that must close before the next step.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.liberary.UleTakePic.Manager.UleTakePicActivity;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.Base;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import standin.StandInServer;

/** Each widget of the life SDK, opened in ShoppingActivity from an Action and doing its job against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class LifeWidgetsTest extends LifeSdkTestSupport {

    /**
     * params alternate key and value. For example, open(OrderToPay.class, "orderParam", p,
     * "param_order_param_new", m) puts two entries. An odd count fails on the last key with
     * ArrayIndexOutOfBoundsException, and a non-String key fails with ClassCastException.
     */
    private static ShoppingActivity open(Class<? extends BaseWgt> wgt, Object... params) {
        Action action = new Action();
        action.actyName = ShoppingActivity.class.getName();
        action.wgtClass = wgt.getName();
        for (int i = 0; i < params.length; i += 2) {
            action.parameters.put((String) params[i], params[i + 1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class).putExtra(Base.LAUNCH_ACTION, action);
        // setup runs the host through resume, so the widget is laid out before a test looks it up
        // with find.
        return Robolectric.buildActivity(ShoppingActivity.class, intent).setup().get();
    }

    /** The widget of that class shown in the activity. */
    private static <T> T find(View view, Class<T> type) {
        // Depth-first, in view order. Only the view's own visibility is checked, so a hidden match
        // is skipped while its children are still searched, and a visible child inside a hidden
        // parent can still be returned.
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
        // null when no visible match exists; the waitFor lambdas read that as "the widget is not
        // shown yet".
        return null;
    }

    private static <T> T find(ShoppingActivity activity, Class<T> type) {
        // Starting from the decor view covers every view in the window, not only the content area.
        return find(activity.getWindow().getDecorView(), type);
    }

    /** A user the stand-in signed in. */
    private static void signIn(String userID) {
        com.norvavel.ule.common.base.domain.UserInfo user = new com.norvavel.ule.common.base.domain.UserInfo();
        user.userID = userID;
        // The token is built from the id, so each signed-in user gets a distinct token.
        user.userToken = "T" + userID;
        user.userMobile = "13800138000";
        PostLifeApplication.getApp(RuntimeEnvironment.getApplication()).loginSuccess(user);
    }

    private static OrderToPay.OrderPayParams flightOrder(String combinOrderId) {
        // A combined order identified only by its payCertificate. No amounts are set, so tests
        // that pay set orderAmount and prePayAmount themselves.
        OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(OrderToPay.OrderPayParams.COMBINE_ORDER);
        params.payCertificate = combinOrderId;
        params.skipType = OrderToPay.OrderPayParams.SKIP_TYPE_FLIGHT;
        return params;
    }

    @Test
    public void paySuccessShowsTheResultAndLeadsToTheFlightOrders() {
        ShoppingActivity activity = open(PaySuccess.class);
        // The widget shows nothing order-specific until it is given an order, so setData comes
        // right after open.
        find(activity, PaySuccess.class).setData(flightOrder("M1"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_life_text)).getText().toString().contains("订单提交成功"));
        activity.findViewById(R.id.paySuccess_checkOrder).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        // The flight skipType leads the "check order" button to open the order list with
        // order_type 1.
        assertEquals(1, next.getIntExtra("order_type", 0));
    }

    @Test
    public void partPaySuccessReopensTheCashierForTheRestOrCancels() throws Exception {
        String created;
        // Creates the combined order on StandInServer directly over HTTP. The "\\A" delimiter
        // makes Scanner return the whole response body as one token, which is then parsed as JSON.
        try (InputStream in = new URL(StandInServer.baseUrl() + "/api/order/plCreateCombineOrder.do?userID=U1&escOrderId=E2002").openStream()) {
            created = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("combinOrderId");
        }
        ShoppingActivity paying = open(PartPaySuccess.class);
        // The second argument is passed as null; the test only needs the order.
        find(paying, PartPaySuccess.class).setData(flightOrder(created), null);
        paying.findViewById(R.id.back_to_home).performClick();
        // back_to_home opens the cashier for the rest of the order instead of leaving, so the test
        // waits for OrderToPay to appear in the same host.
        waitFor(() -> find(paying, OrderToPay.class) != null);

        // A fresh host is used for the cancel path, so the first host's stacked cashier does not
        // affect what back does.
        ShoppingActivity activity = open(PartPaySuccess.class);
        find(activity, PartPaySuccess.class).setData(flightOrder(created), null);
        activity.onBackPressed();
        // Back asks for confirmation first; the positive button confirms the cancel, which
        // triggers the refund toast awaited below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "ule卡 金额已退还!".equals(ShadowToast.getTextOfLatestToast()));
        // it was the only page, so the host closes
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginByPhoneOrMailSignsInAndLeaves() {
        // One phone number and one mail address, each tried from a signed-out state so that
        // islogin afterwards reflects only this attempt.
        for (String account : new String[] {"13800138000", "han@example.com"}) {
            PostLifeApplication.getApp(RuntimeEnvironment.getApplication()).LogOut();
            ShoppingActivity activity = open(Login.class);
            ((EditText) activity.findViewById(R.id.user)).setText(account);
            ((EditText) activity.findViewById(R.id.pw)).setText("secret1");
            activity.findViewById(R.id.login_login).performClick();
            // The login widget finishes its host on success, so finishing is the sign that the
            // login request went through.
            waitFor(activity::isFinishing);
            assertTrue(PostLifeApplication.getApp(RuntimeEnvironment.getApplication()).islogin());
            assertTrue(PostLifeApplication.domainUser.userID.startsWith("U"));
        }
        // Checked after the loop, so it reflects the last account, the mail address, which leaves
        // loginMobileNum empty.
        assertEquals("", PostLifeApplication.domainUser.loginMobileNum);

        // another password for the same account is refused
        PostLifeApplication.getApp(RuntimeEnvironment.getApplication()).LogOut();
        ShoppingActivity refused = open(Login.class);
        ((EditText) refused.findViewById(R.id.user)).setText("han@example.com");
        ((EditText) refused.findViewById(R.id.pw)).setText("secret2");
        refused.findViewById(R.id.login_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // On a refused login the host stays open and no user is signed in.
        assertFalse(refused.isFinishing());
        assertFalse(PostLifeApplication.getApp(RuntimeEnvironment.getApplication()).islogin());
    }

    @Test
    public void setUlePayPasswordStoresTheSealedPassword() {
        signIn("U77");
        ShoppingActivity activity = open(SetUlePayPassword.class);
        ((EditText) activity.findViewById(R.id.post_password_password)).setText("135790");
        ((EditText) activity.findViewById(R.id.post_password_password_confirm)).setText("135790");
        activity.findViewById(R.id.post_password_button).performClick();
        // String.valueOf turns a missing toast into the text "null", so startsWith returns false
        // instead of throwing while the wait polls.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("storePayPwdEnc.do done"));
    }

    @Test
    public void payByUleCardPaysWhatTheCardCoversAndShowsTheResult() {
        signIn("U78");
        // Two cards against the same 50.00 order. The test expects the card ending in 9999 to
        // cover it fully, leading to PaySuccess, and the other to cover it only in part, leading
        // to PartPaySuccess.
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

    /** Runs the screen a widget started to ask another for a result, and answers it with the result. */
    private static void answer(Class<? extends Activity> screen, Intent started, Intent result) {
        // Uses RESULT_OK, for the common case where the asked screen answers with data.
        answer(screen, started, Activity.RESULT_OK, result);
    }

    /** The same with that result code. */
    private static void answer(Class<? extends Activity> screen, Intent started, int resultCode, Intent result) {
        // Builds the screen from the intent the widget started, then delivers the result for the
        // intent that this screen starts in turn during setup. If the screen starts nothing,
        // getNextStartedActivity is null.
        Activity asking = Robolectric.buildActivity(screen, started).setup().get();
        org.robolectric.Shadows.shadowOf(asking).receiveResult(org.robolectric.Shadows.shadowOf(asking).getNextStartedActivity(),
                resultCode, result);
    }

    @Test
    public void scannedCardNumbersAndUnionPayResultsReachTheWidgetThatAsked() {
        signIn("U84");
        ShoppingActivity scanning = open(PayByUleCard.class);
        // a scan given up answers nothing, and leaves the card's field as it was
        ((EditText) scanning.findViewById(R.id.uleLayout_cardbind_no)).setText("8888");
        scanning.findViewById(R.id.uleLayout_cardbind_barcoder).performClick();
        // A cancelled scan with no data; the check below shows that the field keeps the "8888"
        // typed before.
        answer(DummyActivityForResultActy.class, org.robolectric.Shadows.shadowOf(scanning).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("8888", ((EditText) scanning.findViewById(R.id.uleLayout_cardbind_no)).getText().toString());
        scanning.findViewById(R.id.uleLayout_cardbind_barcoder).performClick();
        answer(DummyActivityForResultActy.class, org.robolectric.Shadows.shadowOf(scanning).getNextStartedActivity(),
                new Intent().putExtra("SCAN_RESULT", "8888000000004444"));
        assertEquals("8888000000004444", ((EditText) scanning.findViewById(R.id.uleLayout_cardbind_no)).getText().toString());

        // the cashier's UnionPay screen, started as OrderToPay.goUnionPayByTn starts it
        ShoppingActivity paying = open(OrderToPay.class, "orderParam", flightOrder("E04000"), "param_order_param_new", new PlAppPrePayModel());
        // The intent carries "request_code_key" 0x11 and "tn_number" exactly as the cashier would
        // set them, so the answered result is routed back to the cashier widget.
        answer(DummyActivityForResultActy.class, new Intent(paying, DummyActivityForResultActy.class).putExtra("request_code_key", 0x11).putExtra("tn_number", "T1"),
                new Intent().putExtra("pay_result", "success"));
        waitFor(() -> find(paying, PaySuccess.class) != null);
    }

    /** Waits until the loading dialog a request shows has closed again. */
    private static void afterLoading(Runnable request) {
        // Clearing the last dialog first means the wait cannot pass on a dialog that closed before
        // this request began.
        ShadowDialog.reset();
        request.run();
        // The condition requires that a dialog was shown at all and has closed, so a request that
        // shows no dialog keeps this waiting.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payByPostBankCardPaysWithTheCodeAndTheKeyboardPassword() throws Exception {
        signIn("U79");
        ShoppingActivity activity = open(PayByPostBankCard.class);
        OrderToPay.OrderPayParams order = flightOrder("E03000");
        order.orderAmount = "30.00";
        order.prePayAmount = "0";
        // One bound card, C1, parsed from a JSON reply with returnCode "0000", together with an
        // order of 30.00 that has nothing prepaid.
        find(activity, PayByPostBankCard.class).getData(new PostCardsViewModle(new JSONObject("{\"returnCode\":\"0000\",\"cardsInfo\":"
                + "[{\"cardId\":\"C1\",\"cardNo\":\"6221880000001234\",\"mobileNumber\":\"13800138000\"}]}")), order);
        // setting a pay password before the widget knows of one first asks the server whether there is one
        afterLoading(() -> activity.findViewById(R.id.post_pay_set_ulepwd).performClick());
        ((ViewGroup) activity.findViewById(R.id.post_pay_password_rg)).getChildAt(0).performClick();
        afterLoading(() -> activity.findViewById(R.id.post_pay_password_getcheck_button).performClick());

        View password = activity.findViewById(R.id.post_pay_password);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP on the password field opens the widget's own keyboard in a popup window,
        // which the next line finds.
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        KeyboardView keyboard = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.keyboard_view);
        // getOnKeyboardActionListener is not public, so reflection is used to reach the listener
        // that the widget registered on the keyboard.
        java.lang.reflect.Method keys = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        keys.setAccessible(true);
        for (char digit : "135790".toCharArray()) {
            ((KeyboardView.OnKeyboardActionListener) keys.invoke(keyboard)).onKey(digit, null);
        }
        // Six keys were typed and the field shows one asterisk per digit, so the digits reached
        // the widget and not the view's text.
        assertEquals("******", ((TextView) password).getText().toString());
        ((EditText) activity.findViewById(R.id.post_pay_password_getcheck)).setText("123456");
        activity.findViewById(R.id.post_pay_password_button).performClick();
        waitFor(() -> find(activity, PaySuccess.class) != null);
    }

    /** Fills a postal card's form, asks for its code and submits the form with it. */
    private static void bindPostalCard(ShoppingActivity activity, String cardNo) {
        ((EditText) activity.findViewById(R.id.post_pay_cardno)).setText(cardNo);
        ((EditText) activity.findViewById(R.id.post_pay_name)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.post_pay_code)).setText("11010119900101001x");
        ((EditText) activity.findViewById(R.id.post_pay_phone)).setText("13800138000");
        // The code is requested and its loading dialog is awaited before the code is entered, so
        // submitting does not race the code request.
        afterLoading(() -> activity.findViewById(R.id.post_pay_getcheck).performClick());
        ((EditText) activity.findViewById(R.id.post_check_code)).setText("654321");
        activity.findViewById(R.id.post_pay_button).performClick();
    }

    @Test
    public void bindPostBankCardBindsAndPays() {
        signIn("U80");
        ShoppingActivity activity = open(BindPostBankCard.class);
        OrderToPay.OrderPayParams order = flightOrder("E02500");
        find(activity, BindPostBankCard.class).getData(order);
        bindPostalCard(activity, "6221880000005678");
        waitFor(() -> find(activity, PaySuccess.class) != null);
    }

    /** Picks the first row of the area picker once it has loaded. */
    private static void pickFirst(ShoppingActivity activity) {
        // The list's tag holds the item clicked last time. The wait ends only when a new first
        // item differs from it, that is, when the next level has loaded. For example, after the
        // first level is picked, the wait holds until the reloaded list starts with a different
        // item.
        ListView list = activity.findViewById(R.id.aa_arealist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getItem(0) != null && list.getTag(R.id.aa_arealist) != list.getAdapter().getItem(0));
        list.setTag(R.id.aa_arealist, list.getAdapter().getItem(0));
        list.performItemClick(list, 0, 0);
    }

    @Test
    public void personalCenterLeadsToTheAddressesWhereANewOneIsAddedWithItsArea() {
        signIn("U81");
        ShoppingActivity activity = open(PersonalCenter.class);
        activity.findViewById(R.id.goAddressList).performClick();
        waitFor(() -> find(activity, AddressList.class) != null);
        activity.findViewById(R.id.goAddressNew).performClick();
        activity.findViewById(R.id.goAddressArea).performClick();
        // Three levels are picked in turn, after which the picker hands the area back to
        // AddressNew.
        for (int level = 0; level < 3; level++) {
            pickFirst(activity);
        }
        waitFor(() -> find(activity, AddressNew.class) != null);
        ((EditText) activity.findViewById(R.id.an_address_name)).setText("Han Meimei");
        ((EditText) activity.findViewById(R.id.an_address_phone)).setText("13900139000");
        ((EditText) activity.findViewById(R.id.an_address_code)).setText("100010");
        ((EditText) activity.findViewById(R.id.an_address_detail)).setText("1 Chang'an Avenue");
        activity.findViewById(R.id.an_address_save).performClick();
        // Saving returns to AddressList, and the list's reload must show exactly the one new
        // address.
        waitFor(() -> find(activity, AddressList.class) != null
                && ((ListView) activity.findViewById(R.id.al_list)).getAdapter() != null
                && ((ListView) activity.findViewById(R.id.al_list)).getAdapter().getCount() == 1);

        // the row opens AddressModify; the changed name is saved and listed
        ListView addresses = activity.findViewById(R.id.al_list);
        addresses.performItemClick(addresses, 0, 0);
        waitFor(() -> find(activity, AddressModify.class) != null);
        ((EditText) activity.findViewById(R.id.am_address_name)).setText("Han Lei");
        activity.findViewById(R.id.am_address_save).performClick();
        // The same adapter object is read again, so the count and name reflect AddressList's
        // reload after the modify screen saves.
        waitFor(() -> find(activity, AddressList.class) != null && addresses.getAdapter().getCount() == 1
                && ((com.norvavel.ule.common.base.domain.Address) addresses.getAdapter().getItem(0)).userName.equals("Han Lei"));
    }

    @Test
    public void personalCenterChangesTheNicknameAndTheAvatarOnTheServer() throws Exception {
        signIn("U85");
        ShoppingActivity activity = open(PersonalCenter.class);
        // The first click on the edit icon makes the name editable, and the second one saves it.
        activity.findViewById(R.id.personal_iv_edit).performClick();
        ((EditText) activity.findViewById(R.id.personal_userName_et)).setText("Xiao Han");
        activity.findViewById(R.id.personal_iv_edit).performClick();
        waitFor(() -> "Xiao Han".equals(((TextView) activity.findViewById(R.id.personal_userName_tv)).getText().toString()));

        // a picture from the album becomes the avatar
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A small 40 by 30 PNG in the cache directory, so the album answer can point at a real
            // file through its Uri.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.personal_userIcon_iv).performClick();
        // The avatar click opens a choice dialog; the album button there starts the picker whose
        // intent is taken next.
        ShadowDialog.getLatestDialog().findViewById(R.id.editDialog_album_BN).performClick();
        Intent album = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // The picker's answer carries the file Uri, and the upload that follows shows a loading
        // dialog, so the test waits for it to close.
        afterLoading(() -> answer(UleTakePicActivity.class, album, new Intent().setData(Uri.fromFile(picture))));

        // back from another page, the center shows what the server now holds
        activity.findViewById(R.id.goAddressList).performClick();
        // Going to another page and back makes the center show the user data as the server now
        // holds it, which the poll below observes.
        activity.onBackPressed();
        // String.valueOf guards a null icon URL while polling; the expected prefix includes the
        // user id, U85.
        waitFor(() -> String.valueOf(PostLifeApplication.domainUser.userIconUrl).startsWith(StandInServer.baseUrl() + "/avatar/U85-"));
        assertEquals("Xiao Han", PostLifeApplication.domainUser.userName);
    }

    @Test
    public void uleCardBindAddsTheCardThatTheCardListThenShows() {
        signIn("U82");
        ShoppingActivity activity = open(ULECardList.class);
        activity.findViewById(R.id.ule_card_button).performClick();
        waitFor(() -> find(activity, ULECardBind.class) != null);
        ((EditText) activity.findViewById(R.id.ule_cardbind_no)).setText("8888000000000321");
        ((EditText) activity.findViewById(R.id.ule_cardbind_pw)).setText("12345678");
        activity.findViewById(R.id.ule_cardbind_button).performClick();
        // card_item_num is absent until a card row exists; the row must show the last four digits
        // of the newly bound card.
        waitFor(() -> find(activity, ULECardList.class) != null && activity.findViewById(R.id.card_item_num) != null
                && ((TextView) activity.findViewById(R.id.card_item_num)).getText().toString().contains("0321"));
    }

    @Test
    public void personBindPostBindsAPostalCardThatTheCardPageThenShows() {
        signIn("U83");
        ShoppingActivity activity = open(PersonShowBindPostCard.class);
        // The bind button opens PersonBindPost within the same host.
        activity.findViewById(R.id.post_pay_bind).performClick();
        waitFor(() -> find(activity, PersonBindPost.class) != null);
        bindPostalCard(activity, "6221880000004321");
        // After the card is bound the host returns to the card page, and a non-empty radio group
        // shows that the page now lists at least one card.
        waitFor(() -> find(activity, PersonShowBindPostCard.class) != null
                && ((ViewGroup) activity.findViewById(R.id.post_pay_password_rg)).getChildCount() > 0);
    }
}
