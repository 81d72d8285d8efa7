/*
 * Runs a host app through the SDK as a usage example. It starts the server, initialises the SDK on
 * the host Application, then builds the flight home and the order list from view intents that
 * carry userId in their URI. The home screen's login is awaited by polling islogin while the main
 * looper idles. The order list is idled once, its row count is only printed, and the test checks
 * that the screen has not finished. The private await mirrors the support class's waitFor.
 */
package com.norvavel.ule.lifepay.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.flightbooking.FlightTicketActivity;
import com.norvavel.ule.lifepay.flightbooking.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * How a host app uses the life SDK: init it, then open the flight home and the flight orders with
 * its user's id in the data URI; each screen logs the user in through the SDK's authorization
 * chain first. Robolectric runs the host against the stand-in server.
 * Run: mvn -o -B test -Dtest=LifeExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the host app
public class LifeExample {

    @Test
    public void run() {
        StandInServer.start();
        Application host = RuntimeEnvironment.getApplication();
        // The SDK is initialised before any screen is built, just as the support class does in its
        // @Before.
        UlifeConfirm.mUlifePostSdkApi.init(host);

        // setClass gives the view intent the component that is built below; the userId in the URI
        // is the host's user.
        Intent flights = new Intent(Intent.ACTION_VIEW, Uri.parse("ulifepay://flight?userId=10086"))
                .setClass(host, FlightTicketActivity.class);
        FlightTicketActivity home = Robolectric.buildActivity(FlightTicketActivity.class, flights).setup().get();
        // islogin turns true only after the asynchronous login chain has run on the main looper,
        // which is why the test polls.
        await(() -> PostLifeApplication.getApp(host).islogin());
        // Both city buttons share one layout, so the label is looked up by back_btn_text inside
        // each button.
        String from = ((TextView) home.findViewById(R.id.leave_city_btn).findViewById(R.id.back_btn_text)).getText().toString();
        String to = ((TextView) home.findViewById(R.id.arrive_city_btn).findViewById(R.id.back_btn_text)).getText().toString();
        System.out.println("flight home for user " + PostLifeApplication.domainUser.cardId + ": " + from + " -> " + to);
        // cardId carries the userId taken from the data URI, 10086.
        assertEquals("10086", PostLifeApplication.domainUser.cardId);

        Intent orders = new Intent(Intent.ACTION_VIEW, Uri.parse("ulifepay://flightorders?userId=10086"))
                .setClass(host, OrderListActivity.class);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, orders).setup().get();
        // A single idle drains the posted work. The row count may still be zero here, and the test
        // only prints it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        System.out.println("flight orders: " + rows.getAdapter().getCount());
        assertTrue(!list.isFinishing());
    }

    /**
     * The loop exits quietly at the deadline, and the final assertTrue checks the condition once
     * more. A condition that turns true on the last idle therefore still passes.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
