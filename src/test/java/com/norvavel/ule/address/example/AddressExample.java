/*
 * Shows a host app using the address SDK end to end under Robolectric. HostActivity registers the
 * SDK when it is created and opens the select-address screen with itself as the listener. The run
 * method starts StandInServer and builds the host, which registers the SDK. It then saves one
 * address through AsyncSaveNewAddressService and follows the chain from host to relay to select
 * screen. It taps the first row and passes the screen's result back to the relay, after which the
 * host's listener holds the address. Waits go through UleAddressSDKContextTest.await, which drives
 * the main looper until a condition holds or ten seconds pass.
 */
package com.norvavel.ule.address.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.address.interfaces.SelectAddressListener;
import com.norvavel.ule.address.ui.AddressSelectActivity;
import com.norvavel.ule.address.ui.DummyActivityForResultActy;
import com.norvavel.ule.api.address.UleAddressApiInfo;
import com.norvavel.ule.api.address.service.AsyncSaveNewAddressService;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.address.rdomain.RSaveNewAddressModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

import static com.norvavel.ule.address.UleAddressSDKContextTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * How a host app uses the address SDK: register it, open the select-address screen, receive the
 * chosen address. Robolectric runs the host against the stand-in server and plays the user, who
 * taps the first saved address. Run: mvn -o -B test -Dtest=AddressExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressExample {

    /** The host's screen. */
    public static class HostActivity extends Activity implements SelectAddressListener {
        /**
         * Null until the SDK calls onSelectAddressListener.
         */
        GetNewAddressListModel.AddressInfoBean chosen;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            UserInfo user = new UserInfo();
            user.userID = "example-user";
            // Registering in onCreate means the SDK is set up as soon as the activity is built
            // with setup().
            UleAddressSDKContext.mUleAddressApi.registerApp(getString(R.string.ule_addressdk_server),
                    new AppInfo("1", "1.0", "session", "uuid", "appkey", "appsecret", "market", ""), user, new DeviceInfo(), "market", "");
        }

        void chooseAddress() {
            // A null current-address ID preselects nothing; the host itself is the listener.
            UleAddressSDKContext.mUleAddressApi.sendToSelectAddressActivity(this, null, this);
        }

        @Override
        public void onSelectAddressListener(GetNewAddressListModel.AddressInfoBean address) {
            chosen = address;
            // The address is printed as the example's visible output; only usrName is checked
            // afterwards.
            System.out.println("chosen address: " + address.usrName + " " + address.phoneNumber + ", " + address.provienceNameNew
                    + " " + address.cityNameNew + " " + address.areaNameNew + " " + address.usrAddress);
        }
    }

    @Test
    public void run() throws Exception {
        // The server has to run before the host registers and before any request is sent.
        StandInServer.start();
        // Must come before saveAddress, which reads the server, app and user from the API info
        // that this registration fills in.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Exactly one address is saved, so the first row tapped below is 王五.
        saveAddress("王五");
        host.chooseAddress();

        // the SDK relays through its own activity to the select-address screen
        Intent toRelay = shadowOf(host).getNextStartedActivity();
        // Built from the exact Intent the SDK started, so the relay knows which screen to open for
        // result.
        Activity relay = Robolectric.buildActivity(DummyActivityForResultActy.class, toRelay).setup().get();
        Intent toSelect = shadowOf(relay).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(AddressSelectActivity.class, toSelect).setup().get();
        ListView addresses = select.findViewById(R.id.com_norvavel_ule_address_ala_list);
        // Rows load from the server asynchronously; tapping before the adapter has data would
        // select nothing.
        await(() -> addresses.getAdapter() != null && !addresses.getAdapter().isEmpty());
        // Tapping a row sets the screen's result; the relay receives it only on the next line.
        addresses.performItemClick(null, 0, 0);
        // The relay's onActivityResult gets the select screen's code and data and then calls the
        // host's listener.
        shadowOf(relay).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        assertEquals("王五", host.chosen.usrName);
    }

    /** The user's saved address, through the service the SDK's add screen calls. */
    private static void saveAddress(String name) throws Exception {
        // Reads the server address, app, user and device that the host's registerApp stored.
        UleAddressApiInfo api = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
        AsyncSaveNewAddressService save = new AsyncSaveNewAddressService(api.Server, api.app, api.user, api.device, "example",
                api.market_id, api.base_info, new RSaveNewAddressModel(api.user.userID, name, "11", "1101", "110101", "",
                "100010", "东长安街1号", "13800138000", "", "", "1", "", "", "北京", "北京市", "东城区", "", ""));
        // Set only by Success, so a failed save leaves await running until it fails after ten
        // seconds.
        AtomicBoolean saved = new AtomicBoolean();
        save.setSaveNewAddressServiceLinstener(new AsyncSaveNewAddressService.SaveNewAddressServiceLinstener() {
            @Override
            public void Start(httptaskresult result) {
            }

            @Override
            public void Success(httptaskresult result, ResultViewModle item) {
                saved.set(true);
            }

            @Override
            public void Failure(httptaskresult result) {
            }
        });
        // getData starts the request; its callbacks arrive on the main looper, which await drives.
        save.getData();
        await(saved::get);
    }
}
