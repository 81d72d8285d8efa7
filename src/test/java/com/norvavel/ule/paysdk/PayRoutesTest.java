/*
 * Drives each payment entry point of UlePaySDKContext.mUlePayApi under Robolectric and records
 * what the UlePayListener reports. Setup starts StandInServer, sets the API's environment and
 * debug flags, registers the app info and builds a plain host Activity. Each test fetches a
 * pre-pay order and calls a send method, then walks the started activities: dummy() builds the
 * DummyActivityForResultActy the call started, and screen() builds the activity the dummy started
 * for a result. The test then fills fields and clicks, and returnToDummy() feeds the finished
 * screen's result code and intent back into the dummy. await() idles the main looper between polls
 * so that server replies and posted callbacks reach the screens and the listener, and outcome()
 * reads the first recorded listener call.
 */
package com.norvavel.ule.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlConfirmPayModel;
import com.norvavel.ule.paysdk.interfaces.AppPrePayListener;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.BindPostBankCard;
import com.norvavel.ule.paysdk.ui.ChooseYCJFActivity;
import com.norvavel.ule.paysdk.ui.DummyActivityForResultActy;
import com.norvavel.ule.paysdk.ui.PayByAccountBalance;
import com.norvavel.ule.paysdk.ui.PayByPostBankCard;
import com.norvavel.ule.paysdk.ui.PayByUleCard;
import com.norvavel.ule.paysdk.ui.PayByWebViewActivity;
import com.norvavel.ule.paysdk.ui.PayByYCJFActivity;
import com.norvavel.ule.paysdk.ui.PayYCJFActivity;
import com.norvavel.ule.paysdk.ui.SetPayPassword;
import com.norvavel.ule.paysdk.ui.WalletActivateByLoginPwd;
import com.norvavel.ule.paysdk.ui.WalletPostBankCardList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * Each pay route of UlePaySDKContext, from its call through DummyActivityForResultActy and its
 * screen back to the UlePayListener, in a plain host application against the stand-in server. An
 * order id asks the stand-in for an outcome ("cancel", "fail", "part"; else paid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayRoutesTest {
    /**
     * User id for prePay and most send calls; tests that need a user with no wallet, card or
     * password yet pass their own id instead.
     */
    private static final String USER = "pay-user";

    /**
     * Listener calls in arrival order. JUnit builds a new instance for each test, so the list
     * starts empty in every test; tests that run two payments clear it or wait for its size.
     */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Each callback appends a fixed word, and onPartPay appends "part " plus the string form of
     * uleCardPayDetailList, so the part-pay tests compare that printed list text.
     */
    private final UlePayListener listener = new UlePayListener() {
        public void onPaySuccess() { outcomes.add("success"); }
        public void onPayFailure() { outcomes.add("failure"); }
        public void onPartPay(PlAppPrePayModel m) { outcomes.add("part " + m.uleCardPayDetailList); }
        public void onPayCancel() { outcomes.add("cancel"); }
        public void onUncertainty() { outcomes.add("uncertain"); }
    };

    /**
     * The activity every SDK call is made from; activities it starts are read from its shadow.
     */
    private Activity host;
    /**
     * Set by dummy(); returnToDummy and the wallet-app tests send results to it, so dummy() or
     * screen() must run before them.
     */
    private DummyActivityForResultActy dummy;
    /**
     * The intent the dummy started for a result, saved by screen(); returnToDummy passes it back
     * with the result so the dummy sees the answer to that request.
     */
    private Intent request;

    @Before
    public void registerTheHost() {
        // Started before the API is registered and before any request the test makes.
        StandInServer.start();
        // Both calls act on the static mUlePayApi, which all tests share.
        UlePaySDKContext.mUlePayApi.setEnvironmentAndDebug(true, false);
        UlePaySDKContext.mUlePayApi.registerApp(new UleApiInfo("key", "secret", "market", "30", "3.0", "session", "uuid", "token", "android"));
        // setup() takes the host through create, start and resume, so it can start activities.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls done until it returns true, failing after 10000 ms. Each round idles the main looper
     * so queued main-thread work such as posted callbacks and UI updates runs, then sleeps 10 ms
     * so work on other threads can progress.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Checked before each idle, so a condition that never holds fails with "timed out"
            // after about ten seconds instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Only the first listener call is returned; later ones stay in the list unread.
     */
    private String outcome() {
        await(() -> !outcomes.isEmpty());
        return outcomes.get(0);
    }

    /**
     * A one-element array lets the callback hand its model out, since a local variable can't be
     * assigned from an anonymous class.
     */
    private PlAppPrePayModel prePay(String orderId) {
        PlAppPrePayModel[] got = new PlAppPrePayModel[1];
        UlePaySDKContext.mUlePayApi.getAppPrePayInfo(host, USER, orderId, new AppPrePayListener() {
            public void onPrePayResult(PlAppPrePayModel m) { got[0] = m; }
            // A failed pre-pay throws from the callback instead of quietly leaving got[0] unset.
            public void onPrePayFailure() { throw new AssertionError("pre-pay failed"); }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    /** The next activity of that type that was started (once the requests before it are answered). */
    private Intent started(Class<? extends Activity> type) {
        ShadowActivity shadow = shadowOf(host);
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so intents of other types are
        // dropped while polling, and the first started intent of the wanted type is kept. The
        // assignment inside the lambda stores it for the return.
        await(() -> (next[0] = shadow.getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    /** The dummy activity the SDK call started. */
    private DummyActivityForResultActy dummy() {
        // Builds the dummy from the intent the host started and keeps it in the field for later
        // results.
        return dummy = Robolectric.buildActivity(DummyActivityForResultActy.class, started(DummyActivityForResultActy.class)).setup().get();
    }

    /** The screen the dummy activity opened for its result. */
    private <T extends Activity> T screen(Class<T> type) {
        // The dummy starts its screen during setup, so the first for-result intent on its shadow
        // is the screen request; the assertion catches a route that opens a different screen.
        request = shadowOf(dummy()).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Hands the result of the finished screen (or the one it passed the request on to) to the dummy activity. */
    private void returnToDummy(Activity screen) {
        // The screen must have called finish; the result code and intent are read from what its
        // shadow recorded.
        assertTrue(screen.isFinishing());
        // receiveResult calls the dummy's onActivityResult with the saved request, which is the
        // step that lets the SDK report to the listener.
        shadowOf(dummy).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Fails with a ClassCastException if the id names a view that isn't an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void prePayFetchesTheOrderWithThePayModesTheSdkCanPay() {
        // The order id has no outcome suffix, and the expected payable amount is "123.45".
        PlAppPrePayModel order = prePay("ORD-12345");
        assertEquals("123.45", order.payableAmount);
        List<String> codes = new ArrayList<>();
        // Collects every pay mode code; for SDKJFCard it also checks the icon chosen from the code
        // together with its H5 URL.
        for (PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean mode : order.merchantPayInfo.payModeList) {
            codes.add(mode.payModelCode);
            if ("SDKJFCard".equals(mode.payModelCode)) {
                assertEquals("an H5 mode's icon", R.drawable.com_norvavel_ule_paysdk_paymodel_jfk,
                        UlePaySDKContext.mUlePayApi.getPayModelImgRes(mode.payModelCode, mode.commonPay2H5URL));
            }
        }
        assertTrue(codes.contains("SDKAliPay") && codes.contains("SDKJFCard"));
        assertFalse("no SDK and no H5 page", codes.contains("SDKCashOnDelivery"));

        PlAppPrePayModel[] lift = new PlAppPrePayModel[1];
        // The longer overload takes two more string values and a flag; the test expects the amount
        // back as "58.00" and the flag 3 copied into fromFlag.
        UlePaySDKContext.mUlePayApi.getAppPrePayInfo(host, USER, "ESC-7", "58", "0", new AppPrePayListener() {
            public void onPrePayResult(PlAppPrePayModel m) { lift[0] = m; }
            // A failure is ignored here, so it shows only as await timing out.
            public void onPrePayFailure() { }
        }, 3);
        await(() -> lift[0] != null);
        assertEquals("58.00", lift[0].payableAmount);
        assertEquals(3, lift[0].fromFlag);
    }

    @Test
    public void aliPayIsConfirmedByTheServerAndACancelIsAFailure() {
        // No activity is driven here; the result reaches the listener without the test building
        // any screen.
        UlePaySDKContext.mUlePayApi.sendToAliPay(host, listener, prePay("ORD-100"), USER);
        assertEquals("success", outcome());
        outcomes.clear();
        // The "-cancel" suffix asks for a cancel, and the listener is expected to report failure
        // rather than cancel.
        UlePaySDKContext.mUlePayApi.sendToAliPay(host, listener, prePay("ORD-101-cancel"), USER);
        assertEquals("failure", outcome());
    }

    @Test
    public void unionPayReturnsThroughTheDummyAndAFailedPayIsUncertain() {
        // Pays a plain order and then a "-fail" order. UPPayActivity is not an SDK screen, so each
        // loop builds a new dummy and hands the wallet's result to it directly instead of using
        // screen() and returnToDummy.
        for (String order : new String[] {"ORD-300", "ORD-301-fail"}) {
            UlePaySDKContext.mUlePayApi.sendToYLPay(host, listener, prePay(order), USER);
            Intent unionPay = shadowOf(dummy()).getNextStartedActivityForResult().intent;
            Activity wallet = Robolectric.buildActivity(com.unionpay.UPPayActivity.class, unionPay).setup().get();
            shadowOf(dummy).receiveResult(unionPay, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
        }
        // Both results are awaited together; a failed UnionPay result is expected to arrive as
        // uncertain, after the success.
        await(() -> outcomes.size() == 2);
        assertEquals(List.of("success", "uncertain"), outcomes);
    }

    @Test
    public void bestPayReturnsThroughTheDummyAndACancelIsAFailure() {
        // Same shape as the UnionPay test with PaymentActivity; here the cancelled order is
        // expected to end as failure.
        for (String order : new String[] {"ORD-400", "ORD-401-cancel"}) {
            UlePaySDKContext.mUlePayApi.sendToYZFPay(host, listener, prePay(order), USER);
            Intent bestPay = shadowOf(dummy()).getNextStartedActivityForResult().intent;
            Activity pay = Robolectric.buildActivity(com.bestpay.app.PaymentActivity.class, bestPay).setup().get();
            shadowOf(dummy).receiveResult(bestPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        }
        await(() -> outcomes.size() == 2);
        assertEquals(List.of("success", "failure"), outcomes);
    }

    @Test
    public void uleCardRefusesAnEmptyCardNumberAndPaysInPart() {
        // A "-part" order; the screen must show ¥5.00 due. The first click has a password but no
        // card number, so it only shows a toast and the screen stays open.
        UlePaySDKContext.mUlePayApi.sendToUleCardPay(host, listener, prePay("ORD-500-part"), USER);
        PayByUleCard card = screen(PayByUleCard.class);
        assertEquals("¥5.00", ((TextView) card.findViewById(R.id.uleCard_orderNeedPay_tv)).getText().toString());
        type(card, R.id.uleLayout_cardbind_pw, "123456");
        card.findViewById(R.id.ulelayout_cardbind_button).performClick();
        assertEquals("邮乐卡号不能为空", ShadowToast.getTextOfLatestToast());

        type(card, R.id.uleLayout_cardbind_no, "8888000011112222");
        // With a card number typed, the click sends the pay request, and the screen finishes once
        // the reply comes.
        card.findViewById(R.id.ulelayout_cardbind_button).performClick();
        await(card::isFinishing);
        returnToDummy(card);
        // the pre-pay detail: the card (2222 yuan) pays the whole 5.00 order
        assertEquals("part [{amount=5.00, payGateway=4},]", outcome());

        outcomes.clear();
        // A second part-pay order, paid with a different card number.
        UlePaySDKContext.mUlePayApi.sendToUleCardPay(host, listener, prePay("ORD-900-part"), USER);
        card = screen(PayByUleCard.class);
        type(card, R.id.uleLayout_cardbind_pw, "123456");
        type(card, R.id.uleLayout_cardbind_no, "8888000011110003");
        card.findViewById(R.id.ulelayout_cardbind_button).performClick();
        await(card::isFinishing);
        returnToDummy(card);
        // a card of 3 yuan pays 3.00 of the 9.00 order
        assertEquals("part [{amount=3.00, payGateway=4},]", outcome());
    }

    @Test
    public void accountBalanceActivatesTheWalletRefusesAnEmptyPasswordAndPays() {
        // A fresh user id, so the wallet is not yet active and the activate row becomes visible
        // once the server answers.
        UlePaySDKContext.mUlePayApi.sendToAccountBalancePay(host, listener, prePay("ORD-600"), "new-wallet-user");
        PayByAccountBalance balance = screen(PayByAccountBalance.class);
        await(() -> balance.findViewById(R.id.activate_rl).getVisibility() == View.VISIBLE);
        balance.findViewById(R.id.activate_btn).performClick();
        // Confirming the dialog starts the login-password screen for a result from the balance
        // screen itself, not from the dummy.
        ShadowDialog.getLatestDialog().findViewById(R.id.ule_paysdk_wallet_dialog_confirm).performClick();
        Intent activation = shadowOf(balance).getNextStartedActivityForResult().intent;
        Activity login = Robolectric.buildActivity(WalletActivateByLoginPwd.class, activation).setup().get();
        assertEquals(login.getString(R.string.ule_paysdk_wallet_pay_title), ((TextView) login.findViewById(R.id.ule_paysdk_title)).getText().toString());
        type(login, R.id.ule_paysdk_wallet_pay_pwd, "login-pwd");
        login.findViewById(R.id.ule_paysdk_wallet_pay_button).performClick();
        await(login::isFinishing);
        // The activation result goes back to the balance screen, after which its activate button
        // shows the activated text.
        shadowOf(balance).receiveResult(activation, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(balance.getString(R.string.ule_paysdk_activated), ((TextView) balance.findViewById(R.id.activate_btn)).getText().toString());

        balance.findViewById(R.id.wab_pay_btn).performClick();
        // Paying with an empty password field is refused with a toast.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(balance, R.id.wab_password_edit, "135790");
        balance.findViewById(R.id.wab_pay_btn).performClick();
        await(balance::isFinishing);
        returnToDummy(balance);
        assertEquals("success", outcome());
    }

    @Test
    public void aCertifiedUserActivatesTheWalletWithABoundCard() throws Exception {
        // Opening this URL has the server bind a card to certified-user before the payment; the
        // response body is not read.
        new URL(StandInServer.baseUrl() + "/api/payment/bindBankCard.do?userID=certified-user&cardNo=6221880000007777"
                + "&certNo=110101199001011234&userName=Li&userMobile=13800007777").openStream().close();
        UlePaySDKContext.mUlePayApi.sendToAccountBalancePay(host, listener, prePay("ORD-610"), "certified-user");
        PayByAccountBalance balance = screen(PayByAccountBalance.class);
        await(() -> balance.findViewById(R.id.activate_rl).getVisibility() == View.VISIBLE);
        balance.findViewById(R.id.activate_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ule_paysdk_wallet_dialog_confirm).performClick();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Skips for-result intents aimed at the dummy and keeps the first one aimed elsewhere,
        // which must be the bank card list.
        await(() -> (next[0] = shadowOf(balance).getNextStartedActivityForResult()) != null
                && !next[0].intent.getComponent().getClassName().equals(DummyActivityForResultActy.class.getName()));
        assertEquals(WalletPostBankCardList.class.getName(), next[0].intent.getComponent().getClassName());
        Activity cards = Robolectric.buildActivity(WalletPostBankCardList.class, next[0].intent).setup().get();
        // The list holds exactly the one card bound above.
        assertEquals(1, ((ListView) cards.findViewById(R.id.ule_paysdk_wallet_bank_card_listview)).getAdapter().getCount());
    }

    @Test
    public void quickPayWithoutACardBindsOneAndPays() {
        // This user has no card yet, so quick pay opens the bind screen; an empty card number is
        // refused with a toast.
        UlePaySDKContext.mUlePayApi.sendToYCKJPay(host, listener, prePay("ORD-700"), "new-card-user");
        BindPostBankCard bind = screen(BindPostBankCard.class);
        bind.findViewById(R.id.ule_paysdk_bindandpay_btn).performClick();
        assertEquals("银行卡号不能为空", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.ule_paysdk_bankcardno_et, "6221880000001234");
        type(bind, R.id.ule_paysdk_bankusername_et, "张三");
        type(bind, R.id.ule_paysdk_certno_et, "110101199001011234");
        type(bind, R.id.ule_paysdk_mobile_et, "13800001234");
        bind.findViewById(R.id.ule_paysdk_getcode_btn).performClick();
        // The code button turns disabled once the code request goes through.
        await(() -> !bind.findViewById(R.id.ule_paysdk_getcode_btn).isEnabled());
        type(bind, R.id.ule_paysdk_code_et, "123456");
        boolean[] sent = {false};
        // Clicks once per poll until a click raises no toast, taken as the pay request having been
        // sent; after that it only waits for the screen to finish. The array lets the lambda keep
        // that flag.
        await(() -> {
            if (!sent[0]) {
                // refused with a toast until the code's payment id has come
                ShadowToast.reset();
                bind.findViewById(R.id.ule_paysdk_bindandpay_btn).performClick();
                sent[0] = ShadowToast.getTextOfLatestToast() == null;
            }
            return bind.isFinishing();
        });
        returnToDummy(bind);
        assertEquals("success", outcome());

        // with the card bound, quick pay offers it
        UlePaySDKContext.mUlePayApi.sendToYCKJPay(host, listener, prePay("ORD-701"), "new-card-user");
        // Same user again, so quick pay opens the card screen; the first radio button shows the
        // bound card masked, keeping its last four digits.
        PayByPostBankCard pay = screen(PayByPostBankCard.class);
        android.widget.LinearLayout cards = pay.findViewById(R.id.ule_paysdk_cardlist_ll);
        assertTrue(((com.norvavel.ule.paysdk.view.UleRadioButton) cards.getChildAt(0)).getTextView().getText().toString().contains("卡号：622188* **** **** 1234\n"));
    }

    @Test
    public void pointsPayChecksTheIdNumberThenPaysWithTheChosenAccount() {
        UlePaySDKContext.mUlePayApi.sendToYCJFPay(host, listener, prePay("ORD-800"), USER);
        PayByYCJFActivity entry = screen(PayByYCJFActivity.class);
        // A 15-digit number is too short here: choosing the mobile is refused with a toast, and
        // the 18-digit number typed next makes the mobile field fill from the server.
        type(entry, R.id.ule_paysdk_ycjf_certificateno_et, "123456789012345");
        entry.findViewById(R.id.ule_paysdk_ycjf_mobile_choose_ll).performClick();
        assertEquals("请先输入身份证号码", ShadowToast.getTextOfLatestToast());

        type(entry, R.id.ule_paysdk_ycjf_certificateno_et, "110101199001011234");
        TextView mobile = entry.findViewById(R.id.ule_paysdk_ycjf_mobile_tv);
        await(() -> mobile.getText().length() > 0);
        entry.findViewById(R.id.ule_paysdk_ycjf_ok_btn).performClick();
        Intent next = started(ChooseYCJFActivity.class);
        // With FLAG_ACTIVITY_FORWARD_RESULT, the chooser's result answers the request the entry
        // screen received, so returnToDummy(choose) below stands for the whole chain.
        assertTrue("the choice answers the request", (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        ChooseYCJFActivity choose = Robolectric.buildActivity(ChooseYCJFActivity.class, next).setup().get();
        ListView accounts = choose.findViewById(R.id.ule_paysdk_cycjf_lv);
        // Lays out the list rows so getChildAt(0) exists.
        shadowOf(accounts).populateItems();
        accounts.getChildAt(0).findViewById(R.id.ule_paysdk_cycjf_item_usenow_tv).performClick();

        Intent payIntent = started(PayYCJFActivity.class);
        PayYCJFActivity pay = Robolectric.buildActivity(PayYCJFActivity.class, payIntent).setup().get();
        type(pay, R.id.ule_paysdk_pycjf_code_et, "123456");
        pay.findViewById(R.id.ule_paysdk_pycjf_pay_btn).performClick();
        await(pay::isFinishing);
        // The pay screen's result first goes to the chooser that started it; the chooser then
        // finishes and its result goes to the dummy.
        shadowOf(choose).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        returnToDummy(choose);
        assertEquals("success", outcome());
    }

    @Test
    public void pointsPayClosedReportsACancel() {
        UlePaySDKContext.mUlePayApi.sendToYCJFPay(host, listener, prePay("ORD-801"), USER);
        PayByYCJFActivity entry = screen(PayByYCJFActivity.class);
        // The close image finishes the entry screen, and the listener gets a cancel.
        entry.findViewById(R.id.ule_paysdk_ycjf_close_img).performClick();
        returnToDummy(entry);
        assertEquals("cancel", outcome());
    }

    @Test
    public void jfCardPaysOnItsH5Page() throws Exception {
        PlAppPrePayModel order = prePay("ORD-900");
        // Keeps the H5 URL of the SDKJFCard mode (the last one if repeated); it stays "" if none
        // exists.
        String h5 = "";
        for (PlAppPrePayModel.MerchantPayInfoBean.PayModeListBean mode : order.merchantPayInfo.payModeList) {
            h5 = "SDKJFCard".equals(mode.payModelCode) ? mode.commonPay2H5URL : h5;
        }
        UlePaySDKContext.mUlePayApi.sendToJFCardPay(host, listener, order, USER, h5, "金服卡");
        PayByWebViewActivity web = screen(PayByWebViewActivity.class);
        WebView view = web.findViewById(R.id.ule_paysdk_webview);
        // Runs the load the web view queued so its last loaded URL can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(h5, shadowOf(view).getLastLoadedUrl());

        // the link the page offers leads back into the SDK
        String page;
        // Reads the H5 page over HTTP and takes its first href.
        try (InputStream in = new URL(h5).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        // Hands that link to the screen's WebViewClient as if the page had navigated to it; this
        // finishes the web screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1));
        returnToDummy(web);
        assertEquals("success", outcome());
    }

    @Test
    public void psbcMobileBankLeftByBackIsConfirmedByTheServer() {
        UlePaySDKContext.mUlePayApi.sendToPSBCMobileBankPay(host, listener, prePay("ORD-1000"), USER, "PSBC_DEBIT_MOBILE", "邮储手机银行");
        PayByWebViewActivity bank = screen(PayByWebViewActivity.class);
        // Leaving by back finishes the screen; the payment still ends as success.
        bank.onBackPressed();
        returnToDummy(bank);
        assertEquals("success", outcome());
    }

    @Test
    public void setPasswordChecksTheTwoEntriesThenTheSdkKnowsItIsSet() {
        List<Boolean> set = new ArrayList<>();
        // Each boolean result of the password calls is appended to set.
        UlePaySDKContext.mUlePayApi.sendToSetPwd(host, set::add, "pwd-user", "13800001234");
        SetPayPassword screen = screen(SetPayPassword.class);
        type(screen, R.id.ule_paysdk_pwd_et, "123456");
        type(screen, R.id.ule_paysdk_pwd_confirm_et, "654321");
        screen.findViewById(R.id.ule_paysdk_pwdok_btn).performClick();
        // Two different passwords are refused with a toast.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.ule_paysdk_pwd_confirm_et, "123456");
        type(screen, R.id.ule_paysdk_code_phone, "1234");
        // Clicks on every poll until the screen finishes, so a click refused while a reply is
        // pending is simply repeated.
        await(() -> {
            screen.findViewById(R.id.ule_paysdk_pwdok_btn).performClick();
            return screen.isFinishing();
        });
        returnToDummy(screen);
        // Setting the password reports exactly one true.
        assertEquals(List.of(true), set);

        // The check for the same user appends a second value, expected true.
        UlePaySDKContext.mUlePayApi.checkHasSetPwd(host, set::add, "pwd-user");
        await(() -> set.size() == 2);
        assertTrue(set.get(1));
    }

    @Test
    public void weChatPayNeedsTheWeChatApp() {
        UlePaySDKContext.mUlePayApi.sendToWXPay(host, listener, prePay("ORD-1100"), USER, "wx-app-id");
        // The toast is expected at once, with no await, because no WeChat app is installed in the
        // test device.
        assertEquals("微信客户端未安装，请确认", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uleCardBalancePaysWithoutAScreen() {
        // The password is passed in directly, and no screen opens before the listener is told.
        UlePaySDKContext.mUlePayApi.sendToUleCardBalancePay(host, listener, prePay("ORD-1200"), USER, "135790");
        assertEquals("success", outcome());
    }

    @Test
    public void aPayWithoutALoggedInUserGoesToTheLoginFailListener() {
        // Login failures are added to outcomes, so the message reads like a pay result; finally
        // clears the listener on the shared static API.
        UlePaySDKContext.mUlePayApi.setLoginFailListener(outcomes::add);
        try {
            // An empty user id is what makes this call fail login.
            UlePaySDKContext.mUlePayApi.sendToJFCardPay(host, listener, prePay("ORD-1300"), "", "", "金服卡");
            assertEquals("请先登录", outcome());
        } finally {
            UlePaySDKContext.mUlePayApi.setLoginFailListener(null);
        }
    }

    @Test
    public void aForcedReconnectShakesHandsAgainAndRepeatsThePayCheck() {
        // A pre-pay first, so there is a security model to compare against.
        prePay("ORD-1400");
        Object keyBefore = UlePaySDKContext.mUlePayApi.getSdkSecModel();
        // Reconnect is forced with true; the confirm model carries a result string, the call must
        // return true and the repeated check must report success.
        assertTrue(UlePaySDKContext.mUlePayApi.reconnetSdkSec(true, host, new UlePayApp(host), listener,
                new RPlConfirmPayModel(USER, "2", "", "resultStatus={9000};memo={};result={}")));
        assertEquals("success", outcome());
        // Compares references: a new model object must have replaced the old one.
        assertTrue(keyBefore != UlePaySDKContext.mUlePayApi.getSdkSecModel());
    }
}
