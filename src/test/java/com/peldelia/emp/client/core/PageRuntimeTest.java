package com.peldelia.emp.client.core;

import static com.peldelia.emp.client.core.StartUpTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.core.activitys.Activity1;
import com.peldelia.emp.client.core.activitys.Activity2;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.uitl.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Page scripts (test resources) driving the page runtime through jstojava, EmpBridge and BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class PageRuntimeTest {

    private App app;

    @Before
    public void initClient() {
        app = (App) RuntimeEnvironment.getApplication();
        ClientInitManager.init(app);
        AppManager.setCurrentAppId("portal");
    }

    static <T extends BaseActivity> T open(Class<T> slot, String page, String params) throws Exception {
        String path = new File(PageRuntimeTest.class.getResource("/pages/" + page).toURI()).getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), slot)
                .putExtra("jsUrl", path).putExtra("jsonData", params).putExtra("paramIsObject", params != null);
        return Robolectric.buildActivity(slot, intent).setup().get();
    }

    private static String text(BaseActivity page, String id) {
        return ((TextView) findByDescription(page.ll_main, id)).getText().toString();
    }

    static android.view.View findByDescription(android.view.View view, String id) {
        if (id.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findByDescription(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(BaseActivity page, String id) {
        findByDescription(page.ll_main, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventsReachTheScriptAndModelMethodsAnswerIt() throws Exception {
        BaseActivity page = open(Activity1.class, "runtime.js", null);
        assertEquals("ready", text(page, "label"));
        click(page, "copy");
        assertEquals("typed abc", text(page, "label"));
    }

    @Test
    public void modelsCreatedAfterRenderJoinThePageAndTheirIdReachesTheScript() throws Exception {
        BaseActivity page = open(Activity1.class, "runtime.js", null);
        click(page, "grow");
        assertNotNull(findText(page.ll_main, "added later"));
        assertEquals("created loose", text(page, "label"));
        assertNotNull(page.getObjectByKey("loose"));
    }

    @Test
    public void intervalsTickUntilClearedAndTimeoutsFireOnce() throws Exception {
        BaseActivity page = open(Activity1.class, "runtime.js", null);
        click(page, "tick");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("ticks 3", text(page, "label"));

        click(page, "later");
        com.peldelia.emp.client.testsupport.ServicesTestSupport.await(() -> "timeout".equals(text(page, "label")));
    }

    @Test
    public void contextValuesOutliveThePageAndParamsReachTheNextOne() throws Exception {
        File values = new File(ResourceManager.getValuesPathFormRes("portal", "test.prop"));
        FileUtil.write(values.getPath(), "saved=Saved it".getBytes("UTF-8"));
        ValuesManager.initValues(app);
        BaseActivity first = open(Activity1.class, "runtime.js", null);
        click(first, "remember");
        assertEquals("Saved it", ShadowToast.getTextOfLatestToast());
        assertEquals("saved abc", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        BaseActivity second = open(Activity2.class, "runtime.js", "{\"name\":\"Li\"}");
        assertEquals("params Li abc", text(second, "label"));
        assertTrue(values.delete());
    }
}
