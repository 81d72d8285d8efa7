/*
 * Tests drive BottomSlideView, a popup attached to a Robolectric activity, with the main looper
 * paused so each test moves time forward itself. Before each test the local StandInServer starts
 * and DevUtils gets its base URL, so hosts the popup builds from that setting reach the local
 * server. open() then polls until the tab layout and its group view exist. Host answers the
 * popup's host-side callbacks with fixed JSON, as logged in or logged out. The tests check tab
 * counts per channel, the content-version poll rebuilding the tabs, environment switching, shrink
 * and expand, the page bridge's token reply and a fling that opens the full page.
 */
package com.tordarel.slidetablayoutlibrary.view;

import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tordarel.slidetablayoutlibrary.R;
import com.tordarel.slidetablayoutlibrary.activity.SlideWebActivity;
import com.tordarel.slidetablayoutlibrary.enums.ErrorCode;
import com.tordarel.slidetablayoutlibrary.interfaces.BowClientInfo;
import com.tordarel.slidetablayoutlibrary.interfaces.CallBack;
import com.tordarel.slidetablayoutlibrary.interfaces.EmpInterface;
import com.tordarel.slidetablayoutlibrary.interfaces.WebCallBack;
import com.tordarel.slidetablayoutlibrary.utils.DevUtils;
import com.tordarel.slidetablayoutlibrary.utils.LoginUtil;
import com.tordarel.slidetablayoutlibrary.utils.SPUtils;
import com.tordarel.slidetablayoutlibrary.utils.ScreenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The bottom tab popup as a host activity opens it, against the stand-in plugin server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BottomSlideViewTest {

    /**
     * Both fields are set afresh by openPopup before every test; activity is also the context
     * whose SPUtils store the version test reads.
     */
    private Activity activity;
    private BottomSlideView popup;

    /**
     * Host keeps only a final flag, so this one logged-in instance serves every test that has no
     * special channel.
     */
    private static final BowClientInfo HOST = new Host(true);

    /** The host side; logged in, it has a temp code for the plugin login. */
    private static class Host implements BowClientInfo {
        /**
         * Chooses the branch in getCode (success or CANCELLOGIN failure) and the retCode in
         * loginState.
         */
        private final boolean loggedIn;

        Host(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }

        @Override
        public void bindClientReturnCode(CallBack callBack) {
            // Delegates with needAccess false, so binding answers exactly as getCode does.
            getCode(callBack, false);
        }

        @Override
        public void getCode(CallBack callBack, boolean needAccess) {
            // needAccess is ignored. Logged in, the callback gets tempAuthCode "c1" at once and on
            // the caller's thread; logged out, it gets ErrorCode.CANCELLOGIN, and the first test
            // expects no plugin token to follow.
            if (loggedIn) {
                callBack.onSuccess("{\"code\":\"000000\",\"data\":{\"tempAuthCode\":\"c1\",\"bindStatus\":\"1\",\"mandateStatus\":\"1\"}}");
            } else {
                callBack.onFail(ErrorCode.CANCELLOGIN);
            }
        }

        @Override
        public String getChannelId() {
            // The channel the popup reports; eachBoardGetsItsOwnLayout swaps it in an anonymous
            // subclass to get a different tab set.
            return "to7nJ7jk_000005";
        }

        @Override
        public void loginState(CallBack callBack) {
            // retCode is "1" when logged in and "0" otherwise.
            callBack.onSuccess("{\"retCode\":\"" + (loggedIn ? "1" : "0") + "\"}");
        }

        @Override
        public void sendWebMethodToApp(String methodName, String params, WebCallBack callBack) {
            // Every method name is echoed back with retCode "1", before this call returns.
            callBack.callBack(methodName, "{\"retCode\":\"1\"}");
        }
    }

    @Before
    public void openPopup() throws Exception {
        // The server and host must be set before open, because the popup starts loading inside
        // init and open only waits for the result.
        StandInServer.start();
        DevUtils.getInstance().localServerHost = StandInServer.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = open(activity, HOST);
    }

    private static BottomSlideView open(Activity activity, BowClientInfo host) throws Exception {
        // The 120 passed to init is the bottom offset the fling test subtracts from the screen
        // height to find the bar.
        BottomSlideView popup = new BottomSlideView(activity).init(activity, host, 120);
        // Waits at most 15 s of wall-clock time. Each round moves the paused looper 100 ms forward
        // so posted work runs, then sleeps 20 ms so replies from other threads can arrive. The
        // loop ends once both the layout and its getGroupRL are non-null; on timeout the assert
        // fails with "popup not built".
        long end = System.currentTimeMillis() + 15000;
        while ((popup.getSlideTabLayout() == null || popup.getSlideTabLayout().getGroupRL() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("popup not built", popup.getSlideTabLayout() != null && popup.getSlideTabLayout().getGroupRL() != null);
        return popup;
    }

    @Test
    public void aLoggedOutHostGetsTheTabsWithoutAPluginLogin() throws Exception {
        // Built on its own activity alongside the logged-in popup from openPopup. The tabs still
        // come, while both the LoginUtil token and the "plugin"/"pluginToken" preference stay
        // empty.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        BottomSlideView second = open(other, new Host(false));

        assertEquals(4, second.getSlideTabLayout().tabList.size());
        assertEquals("", LoginUtil.Companion.getInstance().getToken());
        assertEquals("", SPUtils.INSTANCE.getStringValue(other, "plugin", "pluginToken"));
    }

    @Test
    public void eachBoardGetsItsOwnLayout() throws Exception {
        // to7nJ7jk_000005 has two tabs between "me" and the shop (layout 31), to7nJ7jk_000001 four (1111)
        assertEquals(4, popup.getSlideTabLayout().tabList.size());
        // The anonymous subclass only changes the channel id, so login still succeeds and only the
        // layout differs.
        BottomSlideView other = open(Robolectric.buildActivity(Activity.class).setup().get(), new Host(true) {
            @Override
            public String getChannelId() {
                return "to7nJ7jk_000001";
            }
        });
        assertEquals(6, other.getSlideTabLayout().tabList.size());
    }

    @Test
    public void aChangedContentVersionRebuildsTheTabs() {
        SlideTabLayout layout = popup.getSlideTabLayout();
        // Kept so the rebuild can be detected by reference: a rebuilt layout returns a new tab
        // group object.
        LinearLayout before = layout.getTabGroup();
        // the 30 s poll; its reply stores the new version, then the layout is fetched and rebuilt.
        // The clock stands still while the replies come, so no second poll comes between.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        // The reply to the poll writes contentVersion into the "plugin" preferences; then await
        // waits until the tab group object is replaced. The count stays 4 because the channel is
        // the same.
        await(() -> !SPUtils.INSTANCE.getStringValue(activity, "plugin", "contentVersion").isEmpty());
        await(() -> layout.getTabGroup() != before);
        assertEquals(4, layout.tabList.size());
    }

    @Test
    public void theGrayEnvironmentPointsThePluginAtTheGrayHosts() {
        // DevUtils is a singleton, so the finally block puts it back to DEV to keep the gray hosts
        // from reaching later tests.
        popup.setEnvironment(BottomSlideView.EnvironmentMode.GRAY);
        try {
            assertEquals("http://web.gray.example", DevUtils.getInstance().webHost());
        } finally {
            popup.setEnvironment(BottomSlideView.EnvironmentMode.DEV);
        }
    }

    @Test
    public void shrinkLeavesAHandleAndExpandBringsTheTabsBack() {
        SlideTabLayout layout = popup.getSlideTabLayout();
        // setState takes the states as strings, "SHRINK" and "EXPLAND" as written. One second of
        // looper time lets the slide finish. After shrinking, x lies strictly between 0 and the
        // screen width, so part of the bar still shows; after expanding, x is 0 again.
        popup.setState("SHRINK");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(layout.getX() > 0);
        assertTrue(layout.getX() < ScreenUtil.Companion.getInstance().getScreenWidth(activity));

        popup.setState("EXPLAND");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0f, layout.getX(), 0f);
    }

    @Test
    public void thePagesEmpBridgeAnswersWithThePluginToken() {
        // The tab at index 1 starts SlideWebActivity; the intent it starts is used to build that
        // activity through setup.
        popup.getSlideTabLayout().tabList.get(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityController<SlideWebActivity> controller = Robolectric.buildActivity(SlideWebActivity.class, started).setup();
        SlideWebActivity page = controller.get();
        WebView webView = page.findViewById(R.id.webview);

        // The object registered as "Emp" is called directly, as page script would call it, with
        // callback id 7. idle runs the posted reply, which must be EmpCallback with '7', the
        // method name and JSON that carries the current LoginUtil token.
        EmpInterface emp = (EmpInterface) shadowOf(webView).getJavascriptInterface("Emp");
        emp.getToken(7);
        shadowOf(Looper.getMainLooper()).idle();

        String token = LoginUtil.Companion.getInstance().getToken();
        assertFalse(token.isEmpty());
        assertEquals("EmpCallback('7','getToken','{\"retCode\":\"1\",\"retMsg\":\"成功\",\"token\":\"" + token + "\"}')",
                shadowOf(webView).getLastEvaluatedJavascript());
        // Tears the page down so its web view does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void flingingPastTheMallOpensTheFullPageOnTheUsersHome() {
        SlideTabLayout layout = popup.getSlideTabLayout();
        // Runs pending work first, so the web view and its reload count are read after setup
        // settles.
        shadowOf(Looper.getMainLooper()).idle();
        WebView full = layout.getSlideWebView().getWebView();
        int reloads = shadowOf(full).getReloadInvocations();
        View window = popup.getContentView().getRootView();
        // The touch starts 20 px from the right edge, at the bar's vertical centre: screen height
        // − 120 − half the layout height.
        float x = ScreenUtil.Companion.getInstance().getScreenWidth(activity) - 20;
        float y = ScreenUtil.Companion.getInstance().getScreenHeight(activity) - 120 - layout.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 25 px, 2 ms apart, then the up event at x − 250 after 22 ms: 250 px
        // leftward in 22 ms, about 11 px per ms, which counts as a fling.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 2, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 22, MotionEvent.ACTION_UP, x - 250, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // After the fling the full web view has loaded yshSelfCenter, has been reloaded once more,
        // and the layout has grown to the full screen height.
        assertEquals(DevUtils.getInstance().yshSelfCenter(), shadowOf(full).getLastLoadedUrl());
        assertEquals(reloads + 1, shadowOf(full).getReloadInvocations());
        assertEquals(ScreenUtil.Companion.getInstance().getScreenHeight(activity), layout.getLayoutParams().height);
    }
}
