/*
 * Tests a page script that opens the library's bottom slide-tab popup through the page bridge, and
 * the web container and Emp JavaScript interface reached from it. openPopup clears the library
 * singletons, starts StandInServer, initialises the client, opens slidetab.js and polls until the
 * popup has laid out its tab group. The tests then click tabs or page buttons, or call
 * EmpInterface methods directly. Answers are read as the JavaScript the WebView last evaluated, in
 * the form EmpCallback('id','method','json').
 */
package com.peldelia.emp.client.core;

import static com.peldelia.emp.client.core.PageRuntimeTest.findByDescription;
import static com.peldelia.emp.client.core.PageRuntimeTest.open;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.core.activitys.Activity1;
import com.peldelia.emp.client.manager.AppManager;
import com.tordarel.slidetablayoutlibrary.R;
import com.tordarel.slidetablayoutlibrary.activity.SlideWebActivity;
import com.tordarel.slidetablayoutlibrary.interfaces.EmpInterface;
import com.tordarel.slidetablayoutlibrary.utils.DataCheckUtil;
import com.tordarel.slidetablayoutlibrary.utils.DevUtils;
import com.tordarel.slidetablayoutlibrary.utils.LoginUtil;
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager;
import com.tordarel.slidetablayoutlibrary.view.BottomSlideView;
import com.tordarel.slidetablayoutlibrary.view.SlideTabLayout;
import com.tordarel.slidetablayoutlibrary.view.childview.SlideTabBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.StandInServer;

/** A page script opens the slide tab popup through EmpBridge, against the stand-in plugin server. */
@RunWith(RobolectricTestRunner.class)
public class PostSlideWindowTest {

    /**
     * The page that opened the popup, kept so tests can read the activities it starts and the
     * permissions it requests.
     */
    private BaseActivity page;

    private BottomSlideView openPopup() throws Exception {
        StandInServer.start();
        ClientInitManager.init((App) RuntimeEnvironment.getApplication());
        AppManager.setCurrentAppId("portal");
        // The popup reference and the token live in singletons that outlive a test, so both are
        // cleared; otherwise the poll could find a popup or login left by an earlier test.
        SlideTabLayoutManager.Companion.getInstance().setBottomSlideView(null);
        LoginUtil.Companion.getInstance().setToken("");
        page = open(Activity1.class, "slidetab.js", null);
        await(() -> {
            // Each poll moves the main looper 100 ms ahead so posted layout and network callbacks
            // can run, and it ends once the popup, its layout and its group view all exist.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            BottomSlideView popup = SlideTabLayoutManager.Companion.getInstance().getBottomSlideView();
            return popup != null && popup.getSlideTabLayout() != null && popup.getSlideTabLayout().getGroupRL() != null;
        });
        return SlideTabLayoutManager.Companion.getInstance().getBottomSlideView();
    }

    @Test
    public void pageOpensThePopupWhoseTabOpensTheWebContainerAndHidesAndShowsIt() throws Exception {
        BottomSlideView popup = openPopup();
        SlideTabLayout layout = popup.getSlideTabLayout();
        // the personal-centre banner, this board's layout "31" (tab1 over three slots, then tab4), the mall tab
        assertTrue(popup.isShowing());
        assertEquals(4, layout.tabList.size());
        assertTrue(layout.tabList.get(0) instanceof SlideTabBanner);
        assertEquals("生活商城", ((TextView) layout.tabList.get(3).findViewById(R.id.content)).getText().toString());
        // the page's code URL says this new client is not bound yet: the tabs come without a plugin login
        assertTrue(LoginUtil.Companion.getInstance().getToken().isEmpty());

        // The tab at index 2 opens SlideWebActivity; its first load is a Redirect URL on the web
        // host that names itemId=4 and tab4.html.
        layout.tabList.get(2).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(SlideWebActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SlideWebActivity> controller = Robolectric.buildActivity(SlideWebActivity.class, started).setup();
        SlideWebActivity web = controller.get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(DevUtils.getInstance().webHost() + "/#/Redirect?"));
        assertTrue(url, url.contains("itemId=4") && url.contains("tab4.html"));
        // The close button finishes the web activity, and after its destroy the activity is no
        // longer in DataCheckUtil's activity list.
        web.findViewById(R.id.btn_closePage).performClick();
        assertTrue(web.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(DataCheckUtil.Companion.getInstance().getActivitys().contains(web));

        // The page's hide and show buttons toggle the popup's content view between GONE and
        // VISIBLE, each checked after idling.
        findByDescription(page.ll_main, "hide").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, popup.getContentView().getVisibility());
        findByDescription(page.ll_main, "show").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, popup.getContentView().getVisibility());
    }

    @Test
    public void theFullPageLogsANewClientInByBindingItThroughThePageAndThenGetsACodeForAnotherBoard() throws Exception {
        WebView full = openPopup().getSlideTabLayout().getSlideWebView().getWebView();
        EmpInterface emp = (EmpInterface) shadowOf(full).getJavascriptInterface("Emp");

        // login answers under callback id 4 with retCode "1", and a token is now set where the
        // popup opened with none.
        emp.login(4);
        await(() -> "EmpCallback('4','login','{\"retCode\":\"1\",\"retMsg\":\"成功\"}')".equals(shadowOf(full).getLastEvaluatedJavascript()));
        assertFalse(LoginUtil.Companion.getInstance().getToken().isEmpty());

        // The code is requested for board2_000001; the callback under id 5 carries the code stored
        // in LoginUtil, which must differ from "123456".
        emp.getClientCodeH5(5, "board2_000001", "H5");
        await(() -> shadowOf(full).getLastEvaluatedJavascript().startsWith("EmpCallback('5'"));
        String code = LoginUtil.Companion.getInstance().getTempAuthCode_H5();
        assertNotEquals("123456", code);
        assertEquals("EmpCallback('5','getClientCodeH5','{\"retCode\":\"1\",\"retMsg\":\"成功\",\"tempAuthCode\":\"" + code + "\"}')",
                shadowOf(full).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageHostDeclinesTheFullPagesScan() throws Exception {
        WebView full = openPopup().getSlideTabLayout().getSlideWebView().getWebView();

        ((EmpInterface) shadowOf(full).getJavascriptInterface("Emp")).scan(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EmpCallback('6','scan','{\"retCode\":\"0\",\"retMsg\":\"failed\"}')",
                shadowOf(full).getLastEvaluatedJavascript());
    }

    @Test
    public void theFullPageAsksThePageForLocationAndGetsItOnceGranted() throws Exception {
        WebView full = openPopup().getSlideTabLayout().getSlideWebView().getWebView();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};

        ((EmpInterface) shadowOf(full).getJavascriptInterface("Emp")).locate(3);
        assertEquals(273, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        page.onRequestPermissionsResult(273, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(full).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("EmpCallback('3','locate','{\"retCode\":\"1\",\"retMsg\":\"成功\",\"latLng\":"));
    }
}
