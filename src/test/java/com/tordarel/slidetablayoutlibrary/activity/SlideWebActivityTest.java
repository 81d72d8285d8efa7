/*
 * Tests SlideWebActivity's Emp bridge against a Host that implements BowClientInfo and is
 * registered on both SlideTabLayoutManager and LoginUtil. Pages are opened by URL through openPage
 * or from a started intent through open. Each controller is kept in opened so that @After can
 * destroy the pages a test left running. Bridge calls go through the "Emp" JavaScript interface,
 * and answers are read as the last evaluated JavaScript, in the form
 * EmpCallback('id','method','json'). setUp points the plugin's server host at StandInServer and
 * clears the login token before each test.
 */
package com.tordarel.slidetablayoutlibrary.activity;

import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordarel.slidetablayoutlibrary.R;
import com.tordarel.slidetablayoutlibrary.interfaces.BowClientInfo;
import com.tordarel.slidetablayoutlibrary.interfaces.CallBack;
import com.tordarel.slidetablayoutlibrary.interfaces.EmpInterface;
import com.tordarel.slidetablayoutlibrary.interfaces.WebCallBack;
import com.tordarel.slidetablayoutlibrary.utils.DataCheckUtil;
import com.tordarel.slidetablayoutlibrary.utils.DevUtils;
import com.tordarel.slidetablayoutlibrary.utils.GPSUtils;
import com.tordarel.slidetablayoutlibrary.utils.LoginUtil;
import com.tordarel.slidetablayoutlibrary.utils.SPUtils;
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager;
import com.tordarel.slidetablayoutlibrary.view.childview.SlideFullWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The page in SlideWebActivity calls the Emp bridge; the host and the plugin server answer it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideWebActivityTest {

    /** The host: logged in; share, pay and scan are answered with what was asked. */
    private static class Host implements BowClientInfo {
        /**
         * Records each sendWebMethodToApp call as "method params" in order; the share, scan and
         * pay test reads it by index.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void bindClientReturnCode(CallBack callBack) {
            // Binding answers exactly as getCode does without access.
            getCode(callBack, false);
        }

        @Override
        public void getCode(CallBack callBack, boolean needAccess) {
            // A fixed success with code "000000" and temp auth code "c7"; the login test trades
            // this code for a plugin token.
            callBack.onSuccess("{\"code\":\"000000\",\"data\":{\"tempAuthCode\":\"c7\",\"bindStatus\":\"1\",\"mandateStatus\":\"1\"}}");
        }

        @Override
        public String getChannelId() {
            return "to7nJ7jk_000005";
        }

        @Override
        public void loginState(CallBack callBack) {
            // retCode "1" reports the host as logged in.
            callBack.onSuccess("{\"retCode\":\"1\"}");
        }

        @Override
        public void sendWebMethodToApp(String methodName, String params, WebCallBack callBack) {
            calls.add(methodName + " " + params);
            // Answers synchronously with retCode "1" and "<method> done", which the page then
            // receives through EmpCallback.
            callBack.callBack(methodName, "{\"retCode\":\"1\",\"retMsg\":\"" + methodName + " done\"}");
        }
    }

    private final Host host = new Host();
    /**
     * Every controller opened in a test, including pages opened from a started intent, in opening
     * order.
     */
    private final List<ActivityController<SlideWebActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        // Pages built from webHost() and the plugin's requests go to StandInServer from here on.
        DevUtils.getInstance().localServerHost = StandInServer.baseUrl();
        SlideTabLayoutManager.Companion.getInstance().setBowClientInfo(host);
        LoginUtil.Companion.getInstance().setBowClientInfo(host);
        // Clearing the token keeps one test's login from carrying over into the next.
        LoginUtil.Companion.getInstance().setToken("");
    }

    @After
    public void closePages() {
        for (ActivityController<SlideWebActivity> controller : opened) {
            // Skips pages that are already destroyed, such as the detail page that a test closes
            // and destroys itself.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private SlideWebActivity open(Intent intent) {
        ActivityController<SlideWebActivity> controller = Robolectric.buildActivity(SlideWebActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private SlideWebActivity openPage(String path) {
        Bundle bundle = new Bundle();
        // The page's address travels as "url" inside a bundle stored under the extra "WEB".
        bundle.putString("url", DevUtils.getInstance().webHost() + path);
        return open(new Intent(RuntimeEnvironment.getApplication(), SlideWebActivity.class).putExtra("WEB", bundle));
    }

    private static WebView webView(SlideWebActivity page) {
        return page.findViewById(R.id.webview);
    }

    private static EmpInterface emp(SlideWebActivity page) {
        return (EmpInterface) shadowOf(webView(page)).getJavascriptInterface("Emp");
    }

    private static String lastAnswer(SlideWebActivity page) {
        // Idling first lets answers posted to the main looper be evaluated before the last one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(page)).getLastEvaluatedJavascript();
    }

    @Test
    public void shareScanAndPayGoToTheHostAndItsAnswerBackToThePage() {
        SlideWebActivity page = openPage("/#/goods");
        EmpInterface emp = emp(page);

        // share(id, type, scene, json): the answer carries callback id 1, and the host receives
        // the JSON with type and scene merged in.
        emp.share(1, 2, "timeline", "{\"title\":\"t\"}");
        assertEquals("EmpCallback('1','share','{\"retCode\":\"1\",\"retMsg\":\"share done\"}')", lastAnswer(page));
        emp.scan(2);
        assertEquals("EmpCallback('2','scan','{\"retCode\":\"1\",\"retMsg\":\"scan done\"}')", lastAnswer(page));
        emp.pay(3, "wx", "{\"orderNo\":\"n1\"}");
        assertEquals("EmpCallback('3','pay','{\"retCode\":\"1\",\"retMsg\":\"pay done\"}')", lastAnswer(page));

        assertEquals("share {\"title\":\"t\",\"type\":2,\"scene\":\"timeline\"}", host.calls.get(0));
        // scan takes no parameters, so the host receives "null".
        assertEquals("scan null", host.calls.get(1));
        // pay adds its payment type to the JSON it forwards.
        assertEquals("pay {\"orderNo\":\"n1\",\"type\":\"wx\"}", host.calls.get(2));
    }

    @Test
    public void locateAsksForThePermissionAndAnswersWithTheLastFixOnceGranted() {
        SlideWebActivity page = openPage("/#/shops");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(1000);
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};

        emp(page).locate(4);
        // The page passes this same request code back in onRequestPermissionsResult below.
        assertEquals(273, shadowOf(page).getLastRequestedPermission().requestCode);
        page.onRequestPermissionsResult(273, fine, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied request answers locate 4 with retCode "-4" and does not read the location.
        assertEquals("EmpCallback('4','locate','{\"retCode\":\"-4\",\"retMsg\":\"网页方法调用未授权\"}')", lastAnswer(page));

        emp(page).locate(5);
        // Granted in the shadow before the result arrives, so that the activity's own permission
        // check also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        page.onRequestPermissionsResult(273, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        // The expected latLng is the last known fix converted with wgs2bd, written as bd[0] then
        // bd[1].
        double[] bd = GPSUtils.wgs2bd(39.9, 116.4);
        assertEquals("EmpCallback('5','locate','{\"retCode\":\"1\",\"retMsg\":\"成功\",\"latLng\":\"" + bd[0] + "," + bd[1] + "\"}')",
                lastAnswer(page));
    }

    @Test
    public void loginGetsAPluginTokenWithTheHostsCodeAndKeepsIt() {
        SlideWebActivity page = openPage("/#/mine");

        emp(page).login(6);
        // Login goes over the network to StandInServer, so this waits for the exact success answer
        // instead of idling once.
        await(() -> "EmpCallback('6','login','{\"retCode\":\"1\",\"retMsg\":\"成功\"}')".equals(
                shadowOf(webView(page)).getLastEvaluatedJavascript()));

        String token = LoginUtil.Companion.getInstance().getToken();
        assertFalse(token.isEmpty());
        // The token is also kept in the "plugin" shared preferences under "pluginToken".
        assertEquals(token, SPUtils.INSTANCE.getStringValue(page, "plugin", "pluginToken"));
    }

    @Test
    public void aClosedPageHandsItsContentToThePageThatOpenedIt() {
        SlideWebActivity opener = openPage("/#/list");
        // openNewWindow starts a new SlideWebActivity for the detail address; idling runs the
        // posted start.
        emp(opener).openNewWindow(7, DevUtils.getInstance().webHost() + "/#/detail");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(opener).getNextStartedActivity();
        SlideWebActivity detail = open(started);
        // The opener has evaluated nothing yet, because its answer to call 7 only comes when the
        // opened page closes.
        assertNull(shadowOf(webView(opener)).getLastEvaluatedJavascript());

        emp(detail).closePage(8, "{\"picked\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        // opened.get(1) is the detail page's controller, the second page opened in this test.
        opened.get(1).pause().stop().destroy();

        // The content arrives as the answer to the opener's own call 7, not to the closing call 8.
        assertEquals("EmpCallback('7','openNewWindow','{\"picked\":\"3\"}')", lastAnswer(opener));
        // The destroyed page is no longer listed among DataCheckUtil's activities.
        assertFalse(DataCheckUtil.Companion.getInstance().getActivitys().contains(detail));
    }

    @Test
    public void thePageSetsUpTheNativeTitleBarWhoseFunctionButtonOpensItsAddress() {
        SlideWebActivity page = openPage("/#/orders");
        String help = DevUtils.getInstance().webHost() + "/#/help";

        // isDisplay "1" shows the bar, and returnIsDisplay "0" hides the return button as
        // INVISIBLE. functionRedirectAddress is the help page that the function button opens.
        emp(page).setUpNavigationBarInfo(9, "{\"isDisplay\":\"1\",\"backGroundColor\":\"#112233\",\"returnColor\":\"#FFFFFF\","
                + "\"returnIsDisplay\":\"0\",\"titleContent\":\"订单\",\"titleTextColor\":\"#FFFFFF\",\"titleIsDisplay\":\"1\","
                + "\"functionImgUrl\":\"\",\"functionRedirectAddress\":\"" + help + "\",\"functionIsDisplay\":\"1\","
                + "\"closeColor\":\"#FFFFFF\",\"closeIsDisplay\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.web_title_bar).getVisibility());
        assertEquals("订单", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_return).getVisibility());
        page.findViewById(R.id.btn_function).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        // The function button starts a new page whose "WEB" bundle carries the help address as its
        // url.
        assertEquals(help, started.getBundleExtra("WEB").getString("url"));
    }

    @Test
    public void aFileInputGetsTheFilePickedInTheChooser() {
        SlideWebActivity page = openPage("/#/feedback");
        // Granted first, so showing the file chooser starts the system chooser directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        List<Uri[]> picked = new ArrayList<>();

        // Passing picked::add as the callback collects what the page hands back; the chooser
        // params are null here.
        shadowOf(webView(page)).getWebChromeClient().onShowFileChooser(webView(page), picked::add, null);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/images/7");
        // A RESULT_OK result with the photo's URI as data should reach the callback as a
        // one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));

        assertEquals(1, picked.size());
        assertEquals(photo, picked.get(0)[0]);
    }

    /** A camera request: records whether it was granted or denied. */
    private static class CameraRequest extends PermissionRequest {
        /**
         * The origin that the page's chrome client checks before deciding.
         */
        final Uri origin;
        /**
         * Null until the chrome client grants or denies.
         */
        String answer;

        CameraRequest(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override public Uri getOrigin() { return origin; }
        @Override public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
        @Override public void grant(String[] resources) { answer = "granted"; }
        @Override public void deny() { answer = "denied"; }
    }

    @Test
    public void onlyThePluginsOwnPagesGetTheCamera() {
        SlideWebActivity page = openPage("/#/scan");
        // An origin under the plugin's web host is expected to be granted the camera, and any
        // other origin to be denied.
        CameraRequest own = new CameraRequest(DevUtils.getInstance().webHost() + "/");
        CameraRequest foreign = new CameraRequest("https://elsewhere.example/");

        shadowOf(webView(page)).getWebChromeClient().onPermissionRequest(own);
        shadowOf(webView(page)).getWebChromeClient().onPermissionRequest(foreign);

        assertEquals("granted", own.answer);
        assertEquals("denied", foreign.answer);
    }

    @Test
    public void aFileInputInTheFullWebViewGetsTheFileTheHostHandsBack() {
        SlideWebActivity page = openPage("/#/feedback");
        // A full web view built on the page with the same Host, using its own WebView and chrome
        // client.
        SlideFullWebView full = new SlideFullWebView(page, host);
        List<Uri[]> picked = new ArrayList<>();
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };

        shadowOf(full.getWebView()).getWebChromeClient().onShowFileChooser(full.getWebView(), picked::add, images);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
        Uri photo = Uri.parse("content://media/external/images/8");
        // The result goes to the full web view's onFileChooserResult with request code 1, not to
        // the activity, and still reaches the callback as one URI.
        full.onFileChooserResult(1, Activity.RESULT_OK, new Intent().setData(photo));

        assertEquals(1, picked.size());
        assertEquals(photo, picked.get(0)[0]);
    }
}
