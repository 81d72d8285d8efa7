/*
 * Robolectric tests for moving between pages that run in numbered slot activities, covering named
 * go-backs, push taps, deep links, the right-hand page, permission and activity results, and
 * lifecycle broadcasts. Under Robolectric a started activity is only recorded, never launched.
 * Most tests therefore trigger navigation, take the recorded intent with nextStarted, build it
 * with start, and then check views found by content description. Every test begins from
 * initClient, so the App singleton's page stack and top entry start with "portal" as the current
 * app. click idles the main looper so script callbacks finish before any assertion runs.
 */
package com.peldelia.emp.client.core;

import static com.peldelia.emp.client.core.PageRuntimeTest.findByDescription;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.peldelia.emp.client.core.activitys.Activity15;
import com.peldelia.emp.client.core.activitys.MessageActivity;
import com.peldelia.emp.client.core.activitys.RightFixedActivity;
import com.peldelia.emp.client.core.nativeAbility.launchFromOther.launchFromOtherActivity;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.hjq.permissions.Permission;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ContextManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.testsupport.ServicesTestSupport;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Page navigation over the slots, deep links, the right page, permissions and lifecycle events. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * The application returned by initClient; its stack, its top entry and its shadow's record of
     * started activities and broadcasts are what the tests check.
     */
    private App app;

    @Before
    public void setUp() {
        app = PageRuntimeTest.initClient();
    }

    /** Installs a test page script as the portal app's page /name.html. */
    private static String install(String name) throws Exception {
        // The returned path is the file name the runtime resolves for app "portal"'s /name.html,
        // so gotoPage with it loads what is written here; install("navA") copies /pages/navA.js to
        // that location.
        String path = ResourceManager.convertHtmlFileName(ResourceManager.getResourcePathFromSrc("portal", "/" + name + ".html"));
        // The resource stream is closed once its bytes are written, even if the write throws.
        try (InputStream in = NavigationTest.class.getResourceAsStream("/pages/" + name + ".js")) {
            FileUtil.write(path, in.readAllBytes());
        }
        return path;
    }

    /**
     * Reads the text of the view under the page root whose content description equals id; that
     * view must be a TextView or the cast throws.
     */
    private static String text(BaseActivity page, String id) {
        return ((TextView) findByDescription(page.ll_main, id)).getText().toString();
    }

    private static void click(BaseActivity page, String id) {
        findByDescription(page.ll_main, id).performClick();
        // Idling runs the work the click posted to the main looper, so the view changes and
        // started intents exist before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes and returns the oldest intent recorded since the last call, or null when
     * there is none, so calls must follow the order in which navigation happened.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Builds the slot activity the intent names. */
    @SuppressWarnings("unchecked")
    private static ActivityController<BaseActivity> start(Intent intent) throws Exception {
        // The component's class name selects the slot class to build, and setup takes it through
        // create, start and resume with this intent, so the page sees the intent that navigation
        // produced.
        Class<BaseActivity> slot = (Class<BaseActivity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(slot, intent).setup();
    }

    @Test
    public void goToPassesParamsAndGoBackToANamedPageHandsItTheAnswer() throws Exception {
        String pageA = install("navA");
        install("navB");
        // Activity15 is only a host for gotoPage; the page itself opens in the slot the recorded
        // intent names.
        BaseActivity host = Robolectric.buildActivity(Activity15.class).setup().get();
        host.gotoPage(pageA, "{}");
        ActivityController<BaseActivity> a = start(nextStarted());
        click(a.get(), "next");
        Intent toB = nextStarted();
        BaseActivity b = start(toB).get();
        // B's status text shows what A passed along with the goTo.
        assertEquals("page B from A", text(b, "status"));

        // B's back button goes back to the named page A: B finishes, and an intent for A's slot is
        // recorded rather than A being created again.
        click(b, "back");
        assertTrue(b.isFinishing());
        Intent back = nextStarted();
        // A is the top of the App stack again once B has gone.
        assertEquals(pageA, app.getTop().getPageUrl());
        // A was built earlier and is still alive, so the back intent reaches it through
        // onNewIntent; the answer B sent then appears as "answer 42".
        a.newIntent(back);
        assertEquals("answer 42", text(a.get(), "status"));
    }

    @Test
    public void goBackToAnOpenPageLeavesItOnceOnTheStackAndAPlainGoBackReachesTheEntryPage() throws Exception {
        String pageA = install("navA");
        install("navB");
        // Unlike the host in the test above, this run starts from the real entry page, so a plain
        // go-back has a page to return to.
        StartUpActivity entry = StartUpTest.startEntryPage();
        entry.gotoPage(pageA, "{}");
        BaseActivity a = start(nextStarted()).get();
        click(a, "next");
        // B is built only to press back; the next line discards the intent that the go-back
        // records.
        click(start(nextStarted()).get(), "back");
        nextStarted();
        // Two entries remain, with A on top, so going back to a page that is already open does not
        // push a second copy of it.
        assertEquals(2, app.getStack().size());
        assertEquals(pageA, app.getTop().getPageUrl());

        // Empty target and data with false is the plain go-back, and it leads to the
        // StartUpActivity class.
        a.goBack("", "", false);
        assertEquals(StartUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pushTapForThePageOnTopHandsItTheMessage() throws Exception {
        String pageA = install("navA");
        Robolectric.buildActivity(Activity15.class).setup().get().gotoPage(pageA, "{}");
        nextStarted();
        // The client is marked initialised before the tap arrives.
        app.setInit(true);
        Intent tap = new Intent(app, MessageActivity.class).putExtra("msgType", "nav")
                .putExtra("url", "/navA.html").putExtra("extra", "{\"n\":1}");
        // MessageActivity receives the tap as a "nav" message for /navA.html, with the JSON extra
        // {"n":1}.
        Robolectric.buildActivity(MessageActivity.class, tap).setup();

        Intent back = nextStarted();
        // The tap becomes an intent for the top page's own slot class rather than a new page.
        assertEquals(app.getTop().getClassName(), back.getComponent().getClassName());
        // The extra arrives as the "extra" field of the JSON in backData.
        assertEquals("{\"n\":1}", com.alibaba.fastjson.JSONObject.parseObject(back.getStringExtra("backData")).getString("extra"));
        // The stack still holds one entry, so handling the tap added no page.
        assertEquals(1, app.getStack().size());
    }

    @Test
    public void deepLinkHandsAppUrlAndQueryToTheEntryPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("emp://portal/pay?order=7"));
        StartUpActivity entry = Robolectric.buildActivity(StartUpActivity.class, link).setup().get();
        // params is filled after setup returns, so the test polls until it is non-null before
        // reading it.
        com.peldelia.emp.client.testsupport.ServicesTestSupport.await(() -> entry.params != null);
        com.alibaba.fastjson.JSONObject params = com.alibaba.fastjson.JSONObject.parseObject(entry.params);
        assertEquals("portal", params.getString("appId"));
        assertEquals("/pay", params.getString("url"));
        assertEquals("7", params.getJSONObject("urlData").getString("order"));
    }

    /**
     * Cold case: launchFromOtherActivity finishes itself and starts StartUpActivity with the
     * parsed link, marked with pushType onLaunchFromOther. Warm case: once a page is open and the
     * client is initialised, the same link becomes a broadcast instead.
     */
    @Test
    public void linkFromAnotherAppStartsTheEntryPageOrReachesTheRunningOne() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("emp://portal/pay?order=7"));
        ActivityController<launchFromOtherActivity> cold = Robolectric.buildActivity(launchFromOtherActivity.class, link).setup();
        assertTrue(cold.get().isFinishing());
        Intent start = nextStarted();
        assertEquals(StartUpActivity.class.getName(), start.getComponent().getClassName());
        StartUpActivity entry = Robolectric.buildActivity(StartUpActivity.class, start).setup().get();
        com.peldelia.emp.client.testsupport.ServicesTestSupport.await(() -> entry.params != null);
        com.alibaba.fastjson.JSONObject params = com.alibaba.fastjson.JSONObject.parseObject(entry.params);
        assertEquals("/pay", params.getString("url"));
        assertEquals("7", params.getJSONObject("urlData").getString("order"));
        assertEquals("onLaunchFromOther", params.getString("pushType"));

        BaseActivity host = Robolectric.buildActivity(Activity15.class).setup().get();
        // The asset path of _emp__second.js is used so that a page is open before the second link
        // arrives.
        host.gotoPage(ResourceManager.convertToAssetPath(ResourceManager.getResourcePathFromSrc("portal", "/_emp__second.js")), "{}");
        app.setInit(true);
        Robolectric.buildActivity(launchFromOtherActivity.class, link).setup();
        // The running page is reached by the "com.peldelia.mobile.msg.broadcast" action carrying
        // type onLaunchFromOther and the query as JSON args, rather than by starting another
        // activity.
        Intent told = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.peldelia.mobile.msg.broadcast".equals(i.getAction())).findFirst().get();
        assertEquals("onLaunchFromOther", told.getStringExtra("type"));
        assertEquals("{\"order\":\"7\"}", told.getStringExtra("args"));
    }

    /**
     * getInstance is first called with an activity that is then finished and destroyed; a later
     * getInstance(later).goTo must apply its fade transition to later, the activity that asks.
     */
    @Test
    public void vcProgramNavigatesFromTheActivityThatAsks() {
        ActivityController<Activity15> first = Robolectric.buildActivity(Activity15.class).setup();
        UliftVCProgram.getInstance(first.get());
        first.get().finish();
        first.pause().stop().destroy();
        Activity15 later = Robolectric.buildActivity(Activity15.class).setup().get();
        UliftVCProgram.getInstance(later).goTo("/navA.html", "{}", UliftVCProgram.ANIMATION_FADE, false);
        // The transition is checked as the enter animation pending on later, resolved by resource
        // name "fade_in".
        assertEquals(ResourceUtil.getAnimId(later, "fade_in"), shadowOf(later).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void rightFixedActivityShowsTheConfiguredRightPage() {
        RightFixedActivity right = Robolectric.buildActivity(RightFixedActivity.class).setup().get();
        // The configured right-hand page is rendered, and it is recognised by its "Welcome" text.
        assertNotNull(StartUpTest.findText(right.ll_main, "Welcome"));
    }

    @Test
    public void rightFixedActivityStartsWithAnyOrientation() {
        // The "orientation" extra set to "auto" must not stop the same right-hand page from
        // rendering.
        Intent intent = new Intent().putExtra("orientation", "auto");
        RightFixedActivity right = Robolectric.buildActivity(RightFixedActivity.class, intent).setup().get();
        assertNotNull(StartUpTest.findText(right.ll_main, "Welcome"));
    }

    @Test
    public void permissionResultsReachTheHandlerThatAsked() {
        BaseActivity page = Robolectric.buildActivity(Activity15.class).setup().get();
        List<String> results = new ArrayList<>();
        // The handler is built with 795 as its first argument, and results arriving with request
        // code 795 must reach it.
        AbstractPermissionHandler handler = new AbstractPermissionHandler(795, 520) {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                results.add(requestCode + ":" + grantResults[0]);
            }
        };
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // The permission is not granted yet, so the request waits for the system answer and no
        // callback has run.
        page.requestGroupPermissions(storage, handler);
        assertTrue(results.isEmpty());
        // Delivering the denial under code 795 routes it to the handler that asked, which records
        // "795:" followed by PERMISSION_DENIED.
        page.onRequestPermissionsResult(795, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("795:" + PackageManager.PERMISSION_DENIED, results.get(0));

        shadowOf(app).grantPermissions(storage);
        // Once the permission is held, the same request calls the handler at once with
        // PERMISSION_GRANTED and needs no onRequestPermissionsResult.
        page.requestGroupPermissions(storage, handler);
        assertEquals("795:" + PackageManager.PERMISSION_GRANTED, results.get(1));
    }

    @Test
    public void activityResultsReachTheModelThatAskedForThem() throws Exception {
        ServicesTestSupport.serverConfig();
        // The "result" key is cleared first so that the await below can only pass on a value this
        // run writes.
        ContextManager.getAppContext(AppManager.getCurrentAppId()).remove("result");
        // The storagePermissionStatus preference is preset to "3" before the page starts; with it,
        // pressing start shows a dialog whose positive button opens the app details settings for a
        // result.
        app.getSharedPreferences("requestStoragePermission", Context.MODE_PRIVATE).edit()
                .putString("storagePermissionStatus", "3").commit();
        BaseActivity page = PageRuntimeTest.open(Activity15.class, "results.js", null);
        click(page, "start");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is started for a result from the page, so the page is what receives
        // the answer below.
        Intent settings = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        // The answer comes back as RESULT_CANCELED, yet the storage group is granted by then, and
        // the model that asked goes on to save "saved results.pdf" into the app context.
        shadowOf(page).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ServicesTestSupport.await(() -> ContextManager.getAppContext(AppManager.getCurrentAppId()).get("result") != null);
        assertEquals("saved results.pdf", ContextManager.getAppContext(AppManager.getCurrentAppId()).get("result"));
    }

    @Test
    public void pagesBroadcastTheirLifecycleAndFreeTheirSlot() throws Exception {
        List<String> events = new ArrayList<>();
        // The receiver collects the eventType of every "activityEvent" broadcast that the page
        // sends.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("eventType"));
            }
        }, new IntentFilter("activityEvent"));
        BaseActivity host = Robolectric.buildActivity(Activity15.class).setup().get();
        host.gotoPage(ResourceManager.convertToAssetPath(ResourceManager.getResourcePathFromSrc("portal", "/_emp__second.js")), "{}");
        Intent slot = nextStarted();
        // The first free slot for this page is Activity1.
        assertEquals("com.peldelia.emp.client.core.activitys.Activity1", slot.getComponent().getClassName());
        ActivityController<BaseActivity> page = start(slot);
        // Driving pause, stop and destroy makes the page broadcast its lifecycle; the idle
        // delivers any broadcasts still queued on the main looper.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.containsAll(List.of("onResume", "onPause", "onDestroy")));
        // After the destroy, getInstance names Activity1 again, which is what the test name calls
        // freeing the slot.
        assertEquals("com.peldelia.emp.client.core.activitys.Activity1", app.getInstance().getClassName());
    }
}
