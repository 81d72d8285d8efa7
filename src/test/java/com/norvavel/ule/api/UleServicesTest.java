/*
 * Drives the api.base stack's services against a local HTTP server, one service family per test:
 * addresses, login, cards, cart and combined orders, activity, search, travel and the PPCA token
 * flow. Each test builds a service, records its listener calls in a Calls object, starts it
 * through run and blocks in await until Success or Failure arrives. Results of one call, such as
 * an order id or a hello's session key, feed the next call. The last tests capture the posted form
 * to check that values holding special characters arrive whole.
 */
package com.norvavel.ule.api;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvavel.ule.api.address.service.AsyncGetNewAddressListService;
import com.norvavel.ule.api.address.service.AsyncSaveNewAddressService;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.AsyncShoppingListAddressService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.task.runablehttptask4ule;
import com.norvavel.ule.api.travel.service.AsyncGetLuggageRuleService;
import com.norvavel.ule.api.travel.service.AsyncQueryContactService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelListService;
import com.norvavel.ule.api.travel.service.AsyncQueryOrdersService;
import com.norvavel.ule.api.travel.service.AsyncTravelCreateOrderService;
import com.norvavel.ule.api.ule.service.AsyncCheckIsExistActivityService;
import com.norvavel.ule.api.ule.service.AsyncGetCartItemsNumService;
import com.norvavel.ule.api.ule.service.AsyncLifeAuthorization;
import com.norvavel.ule.api.ule.service.AsyncLifeLoginEncrypt;
import com.norvavel.ule.api.ule.service.AsyncLifeLoginGetUserInfo;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindBankPayEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindUleCardEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetBankCardsEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCardsEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingItemsByListIdService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCheckOrderCombineInfoService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCommentAddForOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingModifyCartNewService;
import com.norvavel.ule.api.ule.service.AsyncShoppingNewOrderCombineService;
import com.norvavel.ule.api.ule.service.AsyncShoppingOrderCombineNewService;
import com.norvavel.ule.api.ule.service.AsyncShoppingOrderConfirmInfoService;
import com.norvavel.ule.api.ule.service.AsyncShoppingSearchItemsService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.address.rdomain.RGetNewAddressListModel;
import com.norvavel.ule.common.address.rdomain.RSaveNewAddressModel;
import com.norvavel.ule.common.base.domain.AccessTokenInfo;
import com.norvavel.ule.common.base.domain.AddressListViewModle;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.common.base.domain.PpcaUserInfoModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UleLifePayUserViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.AllHotelListModel;
import com.norvavel.ule.common.travel.domain.ContactViewModle;
import com.norvavel.ule.common.travel.domain.LuggageRuleModle;
import com.norvavel.ule.common.travel.domain.QueryOrdersListViewModle;
import com.norvavel.ule.common.travel.domain.TravelCreateOrderViewModle;
import com.norvavel.ule.common.ule.domain.CardsViewModle;
import com.norvavel.ule.common.ule.domain.CheckIsExistActivityModel;
import com.norvavel.ule.common.ule.domain.CombinOrderInfo;
import com.norvavel.ule.common.ule.domain.GetCartItemsNumModel;
import com.norvavel.ule.common.ule.domain.OrderCombineNew;
import com.norvavel.ule.common.ule.domain.PrdItemInfos;
import com.norvavel.ule.common.ule.domain.ProductListViewModle;
import com.norvavel.ule.common.ule.rDomain.RBindBankPay;
import com.norvavel.ule.common.ule.rDomain.RBindUleCardEnc;
import com.norvavel.ule.common.ule.rDomain.RGetBankCards;
import com.norvavel.ule.common.ule.rDomain.RGetCardsEnc;
import com.norvavel.ule.common.ule.rDomain.RModifyCartNew;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The api.base stack's service families against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UleServicesTest extends UleServiceTestSupport {

    /** The session key and iv a hello gives, derived as the life SDK derives them. */
    private Object[] hello(String random) {
        Calls<HelloModel> calls = new Calls<>();
        // The client random goes out wrapped in the hello; the p1 the server returns is only
        // useful together with that same random in the prf calls below.
        AsyncShoppingHelloService hello = new AsyncShoppingHelloService(SERVER, app, user, device, "tag", "market-1",
                "{}", UleJni.wrapRealRandom(null, random.getBytes()), "1", user.userID, user.userToken);
        hello.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {
            public void Start(httptaskresult r) { calls.start(); }
            public void Failure(httptaskresult r) { calls.failure(r); }
            public void Success(httptaskresult r, HelloModel item) { calls.success(item); }
        });
        // getData is started through run, so a checked exception from it becomes an AssertionError
        // and hello needs no throws clause.
        run(hello::getData);
        HelloModel item = calls.await();
        // A hello that answers with any other code stops here, before p1 is used.
        assertEquals("0000", item.returnCode);
        // The key string comes from 32 prf bytes with index 0 and the iv from 16 bytes with index
        // 1. Callers rely on this order when they cast key[0] to String and key[1] to byte[].
        byte[] p1 = UleJni.getRealRandom(null, item.p1);
        return new Object[] {new String(UleJni.prf(null, 0, random.getBytes(), p1, 32)),
                UleJni.prf(null, 1, random.getBytes(), p1, 16)};
    }

    /**
     * Like Runnable, except run may throw checked exceptions, so method references such as
     * save::getData can be passed to run.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * Wraps any exception in an AssertionError, so the test fails with the cause attached instead
     * of needing throws clauses.
     */
    private static void run(Call call) {
        try {
            call.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anAddressSavedThroughTheAddressSdkIsListedByBothAddressServices() {
        Calls<ResultViewModle> saved = new Calls<>();
        // The save request carries the user id "U-addr"; both listing services below ask for that
        // same user.
        AsyncSaveNewAddressService save = new AsyncSaveNewAddressService(SERVER, app, user, device, "tag", "market-1",
                "{}", new RSaveNewAddressModel("U-addr", "Li Lei", "11", "1101", "110101", "", "100000", "1 Main St",
                        "13800000000", "", "", "1", "", "", "Beijing", "Beijing", "Dongcheng", "", ""));
        save.setSaveNewAddressServiceLinstener(new AsyncSaveNewAddressService.SaveNewAddressServiceLinstener() {
            public void Failure(httptaskresult r) { saved.failure(r); }
            public void Start(httptaskresult r) { saved.start(); }
            public void Success(httptaskresult r, ResultViewModle item) { saved.success(item); }
        });
        run(save::getData);
        assertEquals("0000", saved.await().returnCode);
        // One Start per request: this service has no retry setting.
        assertEquals(1, saved.starts);

        Calls<GetNewAddressListModel> listed = new Calls<>();
        // Lists the addresses saved under "U-addr"; the fields asserted below must equal the ones
        // sent in the save request.
        AsyncGetNewAddressListService list = new AsyncGetNewAddressListService(SERVER, app, user, device, "tag",
                "market-1", "{}", new RGetNewAddressListModel("U-addr"));
        list.setGetNewAddressListServiceLinstener(new AsyncGetNewAddressListService.GetNewAddressListServiceLinstener() {
            public void Start(httptaskresult r) { listed.start(); }
            public void Success(httptaskresult r, GetNewAddressListModel item) { listed.success(item); }
            public void Failure(httptaskresult r) { listed.failure(r); }
        });
        run(list::getData);
        // Index 0: the test expects the saved address to be the first, and only, entry for this
        // user.
        GetNewAddressListModel.AddressInfoBean a = listed.await().addressInfo.get(0);
        assertEquals("Li Lei", a.usrName);
        assertEquals("Dongcheng", a.areaNameNew);
        assertEquals("1", a.isMyPrimaryAddress);

        Calls<AddressListViewModle> old = new Calls<>();
        // An older listing service for the same user.
        AsyncShoppingListAddressService oldList = new AsyncShoppingListAddressService(SERVER, app, user, device, "tag",
                "market-1", "{}", "U-addr");
        oldList.setGetAddressesServiceLinstener(new AsyncShoppingListAddressService.GetAddressesServiceLinstener() {
            public void Start(httptaskresult r) { old.start(); }
            public void Failure(httptaskresult r) { old.failure(r); }
            public void Success(httptaskresult r, AddressListViewModle item) { old.success(item); }
        });
        run(oldList::getData);
        // Equal address ids show that both listing services read the same stored record.
        assertEquals(a.addressId, old.await().addressInfo.get(0).addressId);
        assertEquals("1 Main St", old.item.addressInfo.get(0).userAddress);
    }

    @Test
    public void loginAfterHelloSendsTheUserEncryptedAndGetsItsIdAndToken() {
        // Each test uses its own random, so each gets a fresh session key and iv.
        Object[] key = hello("login-random-01");
        Calls<UleLifePayUserViewModle> calls = new Calls<>();
        // The UserInfo argument is the user being logged in, sent encrypted under the hello's key
        // and iv; user.userToken is passed separately.
        AsyncLifeLoginEncrypt login = new AsyncLifeLoginEncrypt(SERVER, app, user, device, "tag", "market-1", "{}",
                (String) key[0], (byte[]) key[1], user.userToken, new UserInfo("E100", "C200", "13900000001", "Han Mei", "", "105"));
        login.setLoginLifePayServiceLinstener(new AsyncLifeLoginEncrypt.LoginLifePayServiceLinstener() {
            public void Start(httptaskresult r) { calls.start(); }
            public void Failure(httptaskresult r) { calls.failure(r); }
            public void Success(httptaskresult r, UleLifePayUserViewModle item) { calls.success(item); }
        });
        run(login::getData);
        UleLifePayUserViewModle item = calls.await();
        assertEquals("0000", item.returnCode);
        assertEquals("Han Mei", item.UserInfo.userName);
        assertEquals("13900000001", item.UserInfo.loginMobileNum);
        // The id and token are issued by the server, so the test checks only their shape: a "U"
        // prefix and 32 characters.
        assertTrue(item.UserInfo.userID.startsWith("U"));
        assertEquals(32, item.UserInfo.userToken.length());
    }

    @Test
    public void cardsBoundEncryptedAreListedUleCardsWithTheBalanceOfTheirNumber() {
        Object[] key = hello("card-random-0002");
        Calls<ResultViewModle> bound = new Calls<>();
        // Binds a Ule card under the hello's key; the empty string is passed where the other
        // encrypted services also pass "".
        AsyncShoppingBindUleCardEncService bind = new AsyncShoppingBindUleCardEncService(SERVER, app, user, device,
                "tag", "market-1", "{}", (String) key[0], (byte[]) key[1], "",
                new RBindUleCardEnc("U-card", "6200000000000150", "pw", "", ""));
        bind.setBindUleCardEncServiceLinstener(new AsyncShoppingBindUleCardEncService.BindUleCardEncServiceLinstener() {
            public void Start(httptaskresult r) { bound.start(); }
            public void Failure(httptaskresult r) { bound.failure(r); }
            public void Success(httptaskresult r, ResultViewModle item) { bound.success(item); }
        });
        run(bind::getData);
        assertEquals("0000", bound.await().returnCode);

        // Blocks until the listing arrives; the same session key then serves the bank card binding
        // and listing below.
        CardsViewModle cards = cards(key, "U-card");
        assertEquals(1, cards.cardsInfo.size());
        assertEquals("6200000000000150", cards.cardsInfo.get(0).cardNum);
        // As the test name states, the expected balance follows from the card number: its trailing
        // "150" is listed as "150.00".
        assertEquals("150.00", cards.cardsInfo.get(0).cardBalance);

        Calls<ResultViewModle> bankBound = new Calls<>();
        // The mobile number and card number sent here must come back unchanged from the bank card
        // listing below.
        AsyncShoppingBindBankPayEncService bindBank = new AsyncShoppingBindBankPayEncService(SERVER, app, user, device,
                "tag", "market-1", "{}", (String) key[0], (byte[]) key[1], "", new RBindBankPay("U-card", "Li Lei",
                        "13800000000", "1", "110101199001011234", "6217990000001234", false, "0", "", "123456"));
        bindBank.setBindBankPayEncServiceLinstener(new AsyncShoppingBindBankPayEncService.BindBankPayEncServiceLinstener() {
            public void Start(httptaskresult r) { bankBound.start(); }
            public void Failure(httptaskresult r) { bankBound.failure(r); }
            public void Success(httptaskresult r, ResultViewModle item) { bankBound.success(item); }
        });
        run(bindBank::getData);
        assertEquals("0000", bankBound.await().returnCode);

        Calls<PostCardsViewModle> banks = new Calls<>();
        AsyncShoppingGetBankCardsEncService getBanks = new AsyncShoppingGetBankCardsEncService(SERVER, app, user, device,
                "tag", "market-1", "{}", (String) key[0], (byte[]) key[1], "", new RGetBankCards("U-card"));
        getBanks.setGetBankCardsEncServiceLinstener(new AsyncShoppingGetBankCardsEncService.GetBankCardsEncServiceLinstener() {
            public void Start(httptaskresult r) { banks.start(); }
            public void Failure(httptaskresult r) { banks.failure(r); }
            public void Success(httptaskresult r, PostCardsViewModle item) { banks.success(item); }
        });
        run(getBanks::getData);
        // Reads the first bank card, the only one bound for "U-card".
        assertEquals("6217990000001234", banks.await().cardsInfo.get(0).cardNo);
        assertEquals("13800000000", banks.item.cardsInfo.get(0).mobileNumber);
    }

    /**
     * Returns without waiting so that a test can check the failure and Start count; cards() is the
     * blocking form.
     */
    private Calls<CardsViewModle> cardsCall(Object[] key, String userID) {
        Calls<CardsViewModle> calls = new Calls<>();
        AsyncShoppingGetCardsEncService get = new AsyncShoppingGetCardsEncService(SERVER, app, user, device, "tag",
                "market-1", "{}", (String) key[0], (byte[]) key[1], "", new RGetCardsEnc(userID, "1"));
        get.setGetCardsEncServiceLinstener(new AsyncShoppingGetCardsEncService.GetCardsEncServiceLinstener() {
            public void Failure(httptaskresult r) { calls.failure(r); }
            public void Start(httptaskresult r) { calls.start(); }
            public void Success(httptaskresult r, CardsViewModle item) { calls.success(item); }
        });
        // The retry setting must be in place before getData starts the request. The retry test
        // below expects it to produce two Start calls: the first try and one retry.
        get.setRetryAble(true, 1, 10);
        run(get::getData);
        return calls;
    }

    /**
     * Returns null when the listing fails, so callers that read cardsInfo need a successful call.
     */
    private CardsViewModle cards(Object[] key, String userID) {
        return cardsCall(key, userID).await();
    }

    @Test
    public void aRequestUnderAKeyNoHelloGaveIsRefusedAndFailsAfterItsRetry() {
        // The key string matches no hello session, so the server refuses each attempt.
        Calls<CardsViewModle> calls = cardsCall(new Object[] {"no-session-has-this-key-000000000", new byte[16]}, "U-x");
        assertNull(calls.await());
        assertTrue(calls.failure.Message.contains("400"));
        // Two Starts: the first attempt and its retry, after which Failure is reported once.
        assertEquals(2, calls.starts);
    }

    @Test
    public void aPostWhoseReplyTimesOutIsNotSentAgain() throws Exception {
        // Shared with the accepting thread, so every access while that thread may run is
        // synchronized on the list itself.
        List<Socket> requests = new ArrayList<>();
        // Port 0 takes any free port; the socket is bound to loopback only, with a backlog of ten.
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            Thread silent = new Thread(() -> { // reads each request and never answers
                try {
                    while (true) {
                        // accept blocks; when try-with-resources closes the server socket, accept
                        // throws and the catch below ends the thread.
                        Socket s = server.accept();
                        InputStream in = s.getInputStream();
                        // Reading up to the first newline shows that a request arrived; the socket
                        // stays open and unanswered, so the client waits until its own timeout.
                        while (in.read() != '\n') { } // the request line
                        synchronized (requests) { requests.add(s); }
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            silent.start();
            try {
                // Calls the low-level exchange directly with a form body; since nothing ever
                // answers, it must end in SocketTimeoutException.
                runablehttptask4ule.exchange("http://127.0.0.1:" + server.getLocalPort() + "/pay", "POST", null,
                        "orderId=O-1&amount=123.45", 2000, 300, 1024, 3, null);
                // Reached only if exchange returned normally, which needs a reply that this server
                // never sends.
                fail("a reply came");
            } catch (SocketTimeoutException expected) {
            }
        } finally {
            // Closing the held sockets releases the client connections; the lock guards against
            // the accepting thread still adding to the list.
            synchronized (requests) {
                for (Socket s : requests) {
                    s.close();
                }
            }
        }
        // Exactly one accepted connection: the timed-out POST was not sent a second time.
        assertEquals(1, requests.size());
    }

    @Test
    public void theCartCountsItsItemsAndOrdersCombineUnderOneId() throws Exception {
        // An itemCount of 3 here is what the item count service later reports as totalNum.
        PrdItemInfos item = new PrdItemInfos(new JSONObject().put("itemId", "I-1").put("listId", "L-1").put("itemCount", 3));
        RModifyCartNew request = new RModifyCartNew("U-cart", "0", "S-1");
        // The cart list is set after construction; the request goes out with this single item.
        request.setCartList(Arrays.asList(item));
        Calls<ResultViewModle> modified = new Calls<>();
        AsyncShoppingModifyCartNewService modify = new AsyncShoppingModifyCartNewService(SERVER, app, user, device,
                "tag", "market-1", "{}", request);
        modify.setModifyCartNewServiceLinstener(new AsyncShoppingModifyCartNewService.ModifyCartNewServiceLinstener() {
            public void Failure(httptaskresult r) { modified.failure(r); }
            public void Start(httptaskresult r) { modified.start(); }
            public void Success(httptaskresult r, ResultViewModle item) { modified.success(item); }
        });
        run(modify::getData);
        assertEquals("0000", modified.await().returnCode);

        Calls<GetCartItemsNumModel> counted = new Calls<>();
        AsyncGetCartItemsNumService count = new AsyncGetCartItemsNumService(SERVER, app, user, device, "tag",
                "market-1", "{}", "U-cart", "S-1");
        count.setGetCartItemsNumServiceLinstener(new AsyncGetCartItemsNumService.GetCartItemsNumServiceLinstener() {
            public void Start(httptaskresult r) { counted.start(); }
            public void Success(httptaskresult r, GetCartItemsNumModel item) { counted.success(item); }
            public void Failure(httptaskresult r) { counted.failure(r); }
        });
        run(count::getData);
        assertEquals(3, counted.await().totalNum);

        Calls<OrderCombineNew> combined = new Calls<>();
        AsyncShoppingOrderCombineNewService combine = new AsyncShoppingOrderCombineNewService(SERVER, app, user, device,
                "tag", "market-1", "{}", "U-cart", "E10001,E20002");
        combine.setOnPlCreateCombineOrderServiceLinstener(new AsyncShoppingOrderCombineNewService.PlCreateCombineOrderServiceLinstener() {
            public void Start(httptaskresult r) { combined.start(); }
            public void Failure(httptaskresult r) { combined.failure(r); }
            public void Success(httptaskresult r, OrderCombineNew item) { combined.success(item); }
        });
        run(combine::getData);
        // The combined id carries over as the only order reference the check service gets.
        String combinOrderId = combined.await().combinOrderId;

        Calls<CombinOrderInfo> info = new Calls<>();
        AsyncShoppingCheckOrderCombineInfoService check = new AsyncShoppingCheckOrderCombineInfoService(SERVER, app,
                user, device, "tag", "market-1", "{}", combinOrderId);
        check.setOnCheckCombineOrderDetailServiceLinstener(new AsyncShoppingCheckOrderCombineInfoService.CheckCombineOrderDetailServiceLinstener() {
            public void Start(httptaskresult r) { info.start(); }
            public void Failure(httptaskresult r) { info.failure(r); }
            public void Success(httptaskresult r, CombinOrderInfo item) { info.success(item); }
        });
        run(check::getData);
        // The amount of the combined order as the test expects the server to total it.
        assertEquals("300.03", info.await().OrderAmount);
        // Index 1 holds "E20002", so the orders are listed in the order they were given in the
        // comma list.
        assertEquals("E20002", info.item.OrderInfo.get(1).escOrderId);
    }

    @Test
    public void theActivityLayerIsOfferedToASignedInUser() {
        Calls<CheckIsExistActivityModel> calls = new Calls<>();
        AsyncCheckIsExistActivityService check = new AsyncCheckIsExistActivityService(SERVER, app, user, device,
                "tag", "market-1", "{}", "U-act");
        check.setCheckIsExistActivityServiceLinstener(new AsyncCheckIsExistActivityService.CheckIsExistActivityServiceLinstener() {
            public void Success(httptaskresult r, CheckIsExistActivityModel item) { calls.success(item); }
            public void Start(httptaskresult r) { calls.start(); }
            public void Failure(httptaskresult r) { calls.failure(r); }
        });
        run(check::getData);
        CheckIsExistActivityModel item = calls.await();
        assertEquals("1", item.isPopUpLayer);
        // The pop-up URL must carry the user id as its userId parameter.
        assertTrue(item.popUpLayerUrl.endsWith("userId=U-act"));
    }

    @Test
    public void aSearchListsTheItemsOfTheAskedRange() {
        Calls<ProductListViewModle> calls = new Calls<>();
        AsyncShoppingSearchItemsService search = new AsyncShoppingSearchItemsService(SERVER, app, user, device, "tag",
                "market-1", "{}", "tea", "", "", "", 0, 1, 4);
        search.setSearchItemsServiceLinstener(new AsyncShoppingSearchItemsService.SearchItemsServiceLinstener() {
            public void Start(httptaskresult r) { calls.start(); }
            public void Success(httptaskresult r, ProductListViewModle item) { calls.success(item); }
            public void Failure(httptaskresult r) { calls.failure(r); }
        });
        run(search::getData);
        ProductListViewModle item = calls.await();
        // The test expects four items in total, with names built from the keyword, the first being
        // "tea 1".
        assertEquals(4, item.listinfo.totalCount);
        assertEquals("tea 1", item.listinfo.listInfos.get(0).listName);
    }

    @Test
    public void aFlightOrderIsListedItsPassengerBecomesAContactAndHotelsAreListedByPage() {
        // The order's fields are set one by one on a public-field holder before it is passed to
        // the service.
        AsyncTravelCreateOrderService.TravelCreateOrderInfo order = new AsyncTravelCreateOrderService.TravelCreateOrderInfo();
        order.usrId = "U-trip";
        order.flightNo = "MU5100";
        order.departCity = "Beijing";
        order.arriveCity = "Shanghai";
        order.departDate = "2026-12-20";
        order.depTime = "08:00";
        // With a seat price of "600" and one person, the listed order amount is expected to be
        // "600.00".
        order.seatPrice = "600";
        order.personNum = "1";
        order.cstmName = "Wang Fang";
        order.certNo = "110101199001011234";
        order.mobile = "13700000002";
        order.terminal = "T2";
        Calls<TravelCreateOrderViewModle> created = new Calls<>();
        AsyncTravelCreateOrderService create = new AsyncTravelCreateOrderService(SERVER, app, user, device, "tag",
                "market-1", "{}", order, "{}");
        create.setTravelCreateOrderServiceLinstener(new AsyncTravelCreateOrderService.TravelCreateOrderServiceLinstener() {
            public void Start(httptaskresult r) { created.start(); }
            public void Success(httptaskresult r, TravelCreateOrderViewModle item) { created.success(item); }
            public void Failure(httptaskresult r) { created.failure(r); }
        });
        run(create::getData);
        // The order id the server issues; the test requires only its "T" prefix and reuses it to
        // find the order in the listing.
        String esc = created.await().escOrderid;
        assertTrue(esc.startsWith("T"));

        Calls<QueryOrdersListViewModle> listed = new Calls<>();
        AsyncQueryOrdersService orders = new AsyncQueryOrdersService(SERVER, app, user, device, "", "market-1", "{}",
                "U-trip", "", "", "0", "10");
        orders.setQueryOrdersServiceLinstener(new AsyncQueryOrdersService.QueryOrdersServiceLinstener() {
            public void Start(httptaskresult r) { listed.start(); }
            public void Failure(httptaskresult r) { listed.failure(r); }
            public void Success(httptaskresult r, QueryOrdersListViewModle item) { listed.success(item); }
        });
        run(orders::getData);
        assertEquals(esc, listed.await().orderListInfo.get(0).escOrderid);
        assertEquals("600.00", listed.item.orderListInfo.get(0).amount);

        Calls<ContactViewModle> people = new Calls<>();
        AsyncQueryContactService contacts = new AsyncQueryContactService(SERVER, app, user, device, "", "market-1",
                "{}", "U-trip");
        contacts.setQueryContactServiceLinstener(new AsyncQueryContactService.QueryContactServiceLinstener() {
            public void Start(httptaskresult r) { people.start(); }
            public void Failure(httptaskresult r) { people.failure(r); }
            public void Success(httptaskresult r, ContactViewModle item) { people.success(item); }
        });
        run(contacts::getData);
        assertEquals("Wang Fang", people.await().personInfo.get(0).cstmName);

        Calls<LuggageRuleModle> rule = new Calls<>();
        AsyncGetLuggageRuleService luggage = new AsyncGetLuggageRuleService(SERVER, app, user, device, "",
                "market-1", "{}", "MU", "F");
        luggage.setLuggageRuleServiceLinstener(new AsyncGetLuggageRuleService.GetLuggageRuleServiceLinstener() {
            public void Start(httptaskresult r) { rule.start(); }
            public void Failure(httptaskresult r) { rule.failure(r); }
            public void Success(httptaskresult r, LuggageRuleModle item) { rule.success(item); }
        });
        run(luggage::getData);
        assertTrue(rule.await().data.contains("40kg"));

        Calls<AllHotelListModel> hotels = new Calls<>();
        AsyncQueryHotelListService hotelList = new AsyncQueryHotelListService(SERVER, app, user, device, "", "market-1",
                "{}", "0101", "2026-12-20", "2026-12-21", "1,2,3,4", "2", "5", "", "", "", "", "4", "商务", "All", "");
        hotelList.setQueryHotelListServiceListener(new AsyncQueryHotelListService.QueryHotelListServiceListener() {
            public void Start(httptaskresult r) { hotels.start(); }
            public void Failure(httptaskresult r) { hotels.failure(r); }
            public void Success(httptaskresult r, AllHotelListModel item) { hotels.success(item); }
        });
        run(hotelList::getData);
        assertEquals("0101商务酒店12号店", hotels.await().hotels.get(0).hotelName); // the sixth of 22 that hold the query
        // countNum counts every hotel that matches the query, not just those returned on this
        // page.
        assertEquals("22", hotels.item.page.countNum);
    }

    @Test
    public void aPpcaTokenGivesTheUsersUnionId() {
        Calls<AccessTokenInfo> token = new Calls<>();
        // Exchanges the app credentials for an access token; these services report "200" as
        // success, not "0000".
        AsyncLifeAuthorization authorize = new AsyncLifeAuthorization(SERVER, app, user, device, "", "market-1", "{}",
                "from-app", "from-secret");
        authorize.setLoginLifeAuthorizationLinstener(new AsyncLifeAuthorization.LoginLifeAuthorizationLinstener() {
            public void Start(httptaskresult r) { token.start(); }
            public void Failure(httptaskresult r) { token.failure(r); }
            public void Success(httptaskresult r, AccessTokenInfo item) { token.success(item); }
        });
        run(authorize::getData);
        AccessTokenInfo t = token.await();
        assertEquals("200", t.resultCode);
        // The token is needed by the user info request below.
        assertNotNull(t.data.accessToken);

        Calls<PpcaUserInfoModle> info = new Calls<>();
        AsyncLifeLoginGetUserInfo who = new AsyncLifeLoginGetUserInfo(SERVER, app, user, device, "", "market-1", "{}",
                t.data.accessToken, "1000100", "13900000001");
        who.setLoginLifePpcaServiceLinstener(new AsyncLifeLoginGetUserInfo.LoginLifePpcaServiceLinstener() {
            public void Start(httptaskresult r) { info.start(); }
            public void Failure(httptaskresult r) { info.failure(r); }
            public void Success(httptaskresult r, PpcaUserInfoModle item) { info.success(item); }
        });
        run(who::getData);
        PpcaUserInfoModle u = info.await();
        assertEquals("200", u.resultCode);
        assertEquals("1000100", u.data.userId);
        // The username is "user" plus the mobile number's last four digits: for "13900000001" that
        // gives "user0001".
        assertEquals("user" + u.data.mobile.substring(u.data.mobile.length() - 4), u.data.username);
        assertTrue(u.data.unionId.length() > 0);
    }

    /** The fields of the form body a service posts, read as a server reads them. */
    private static JSONObject postedForm(BaseAsyncService service) throws Exception {
        // A one-element array, because the lambda below may only capture an effectively final
        // local.
        String[] body = new String[1];
        // The listener receives the request config; PostParams holds the URL-encoded form body.
        service.setonHeadParamsListener(config -> body[0] = config.PostParams);
        // The listener must run before getData returns, since body[0] is read on the next line.
        service.getData();
        JSONObject fields = new JSONObject();
        // Splitting on "&" and then on the first "=" only keeps a value that contains "=" whole; a
        // pair with no "=" gets an empty value. For "a=b%3Dc&d" the fields become a="b=c" and
        // d="".
        for (String pair : body[0].split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }

    @Test
    public void itemsOfAListPostNoChosenProvinceAsEmptyAndTheBaseInfoWhole() throws Exception {
        String baseInfo = "{\"model\":\"Galaxy S8+\",\"os\":\"android\"}";
        JSONObject form = postedForm(new AsyncShoppingItemsByListIdService(SERVER, app, user, device, "tag",
                "market-1", baseInfo, "L-1", "1", null));
        assertEquals("", form.getString("receiveProvince"));
        // The JSON base info must survive encoding and decoding unchanged, quotes and "+"
        // included.
        assertEquals(baseInfo, form.getString("baseInfo"));
    }

    @Test
    public void anOrderConfirmationPostsItsItemInfoAndBaseInfoWhole() throws Exception {
        // The "&" inside "Red & Blue" would split the field at the server unless the service
        // encodes it.
        String itemInfo = "[{\"listId\":\"L-1\",\"itemId\":\"I-1\",\"qty\":\"2\",\"spec\":\"Red & Blue\"}]";
        String baseInfo = "{\"model\":\"Galaxy S8+\",\"os\":\"android\"}";
        JSONObject form = postedForm(new AsyncShoppingOrderConfirmInfoService(SERVER, app, user, device, "tag",
                "market-1", baseInfo, itemInfo, "1"));
        assertEquals(itemInfo, form.getString("itemInfo"));
        assertEquals(baseInfo, form.getString("baseInfo"));
    }

    @Test
    public void aNewCombinedOrderPostsItsBaseInfoWhole() throws Exception {
        String baseInfo = "{\"model\":\"Galaxy S8+\",\"os\":\"android\"}";
        JSONObject form = postedForm(new AsyncShoppingNewOrderCombineService(SERVER, app, user, device, "tag",
                "market-1", baseInfo, "E10001,E20002"));
        assertEquals(baseInfo, form.getString("baseInfo"));
        assertEquals("E10001,E20002", form.getString("escOrderId"));
    }

    @Test
    public void aCommentPostsItsTextWhole() throws Exception {
        JSONObject form = postedForm(new AsyncShoppingCommentAddForOrderService(SERVER, app, user, device, "tag",
                "market-1", "{}", "E10001", "P-1", "U-1", "Li Lei", "Good & cheap, 100% as shown", "5", "5", "5", "1"));
        // Both "&" and "%" must be encoded: a raw "&" would cut the content short, and a raw "%"
        // would make URLDecoder reject the value.
        assertEquals("Good & cheap, 100% as shown", form.getString("content"));
    }
}
