/*
 * Tests the page runtime by opening script files from test resources in slot activities and
 * checking the views they build, their events, timers, context values, CSS styling and included
 * files. initClient performs the client start-up that every test in this package repeats, and open
 * builds a slot activity whose intent points at a script on disk. Views are found by content
 * description with a depth-first search that the other test classes also reuse. click idles the
 * main looper so that script callbacks have run before any assertions.
 */
package com.peldelia.emp.client.core;

import static com.peldelia.emp.client.core.StartUpTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.core.activitys.Activity1;
import com.peldelia.emp.client.core.activitys.Activity2;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.CssManager;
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
    public void setUp() {
        app = initClient();
    }

    /** The client as StartUpActivity leaves it: configuration read, the entry app current. */
    static App initClient() {
        // Robolectric's application is the manifest's App class, so the cast gives the App that
        // holds the stack and flags.
        App app = (App) RuntimeEnvironment.getApplication();
        ClientInitManager.init(app);
        // Pages resolve their resources under the current app, so it is set to "portal" before any
        // page opens.
        AppManager.setCurrentAppId("portal");
        return app;
    }

    static <T extends BaseActivity> T open(Class<T> slot, String page, String params) throws Exception {
        // The resource URL is turned into a file path so the runtime reads the script from disk as
        // it would an installed page.
        String path = new File(PageRuntimeTest.class.getResource("/pages/" + page).toURI()).getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), slot)
                .putExtra("jsUrl", path).putExtra("jsonData", params).putExtra("paramIsObject", params != null);
        return Robolectric.buildActivity(slot, intent).setup().get();
    }

    private static String text(BaseActivity page, String id) {
        return ((TextView) findByDescription(page.ll_main, id)).getText().toString();
    }

    /**
     * Depth-first, pre-order search that returns the first view whose content description equals
     * id, or null. String.valueOf turns a view with no description into the text "null".
     */
    static android.view.View findByDescription(android.view.View view, String id) {
        if (id.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are tried in index order, so when several views share an id the earliest in
            // tree order wins.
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
        // The script sets "ready" on load; the copy click goes through a model method that answers
        // the script with "typed abc".
        assertEquals("ready", text(page, "label"));
        click(page, "copy");
        assertEquals("typed abc", text(page, "label"));
    }

    @Test
    public void debugRefreshReloadsTheCurrentPage() throws Exception {
        BaseActivity page = open(Activity1.class, "runtime.js", null);
        click(page, "copy");
        assertEquals("typed abc", text(page, "label"));
        // Sending message 1 to the AppManager handler reloads the page, so the label shows "ready"
        // again and the state from the click is gone.
        AppManager.getHandel().sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ready", text(page, "label"));
    }

    @Test
    public void modelsCreatedAfterRenderJoinThePageAndTheirIdReachesTheScript() throws Exception {
        BaseActivity page = open(Activity1.class, "runtime.js", null);
        // The model is created after the first render, yet it still shows in the view tree, its id
        // reaches the script, and the page can look it up by key "loose".
        click(page, "grow");
        assertNotNull(findText(page.ll_main, "added later"));
        assertEquals("created loose", text(page, "label"));
        assertNotNull(page.getObjectByKey("loose"));
    }

    @Test
    public void intervalsTickUntilClearedAndTimeoutsFireOnce() throws Exception {
        BaseActivity page = open(Activity1.class, "runtime.js", null);
        click(page, "tick");
        // idleFor moves the looper clock ahead by ten seconds, and the interval has stopped at
        // three ticks by then because the script clears it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("ticks 3", text(page, "label"));

        click(page, "later");
        // The timeout result is polled with await rather than checked right after the click.
        com.peldelia.emp.client.testsupport.ServicesTestSupport.await(() -> "timeout".equals(text(page, "label")));
    }

    @Test
    public void contextValuesOutliveThePageAndParamsReachTheNextOne() throws Exception {
        File values = new File(ResourceManager.getValuesPathFormRes("portal", "test.prop"));
        // test.prop supplies the value "Saved it" for key saved; initValues is called again so
        // that the runtime picks up the file.
        FileUtil.write(values.getPath(), "saved=Saved it".getBytes("UTF-8"));
        ValuesManager.initValues(app);
        BaseActivity first = open(Activity1.class, "runtime.js", null);
        click(first, "remember");
        assertEquals("Saved it", ShadowToast.getTextOfLatestToast());
        // The toast shows the value read from the values file, while the dialog shows the context
        // value that the script stored.
        assertEquals("saved abc", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The second page opens in Activity2 with {"name":"Li"} and still reads "abc", so the
        // context value outlived the first page.
        BaseActivity second = open(Activity2.class, "runtime.js", "{\"name\":\"Li\"}");
        assertEquals("params Li abc", text(second, "label"));
        assertTrue(values.delete());
    }

    @Test
    public void cssRulesOfTheAppStyleWidgetsUnlessTheyHaveTheirOwnValue() throws Exception {
        File css = new File(ResourceManager.getInstAppDir() + "portal/res/css/test.css");
        // The rule gives .title red text and font-size 30; the comment before it has to be skipped
        // by the parser.
        FileUtil.write(css.getPath(), "/* page titles */\n.title { color: #FF0000; font-size: 30 }".getBytes("UTF-8"));
        // The cache is cleared so the new file is read; it is cleared again at the end so no later
        // test sees this rule.
        CssManager.clear();
        BaseActivity page = open(Activity1.class, "css.js", null);
        TextView plain = (TextView) findByDescription(page.ll_main, "plain");
        TextView styled = (TextView) findByDescription(page.ll_main, "styled");
        assertEquals(Color.RED, styled.getCurrentTextColor());
        assertTrue(styled.getTextSize() > plain.getTextSize());
        // The "own" view sets its own colour, and the app rule does not override it.
        assertEquals(Color.BLUE, ((TextView) findByDescription(page.ll_main, "own")).getCurrentTextColor());
        assertTrue(css.delete());
        CssManager.clear();
    }

    @Test
    public void aRuleForOneOfSeveralSelectorsStylesOnlyThatOne() throws Exception {
        File css = new File(ResourceManager.getInstAppDir() + "portal/res/css/test.css");
        // The colour rule lists both .title and .note, so it reaches the styled view; the
        // font-size rule names only .note.
        FileUtil.write(css.getPath(), ".title, .note { color: #FF0000 }\n.note { font-size: 30 }".getBytes("UTF-8"));
        CssManager.clear();
        BaseActivity page = open(Activity1.class, "css.js", null);
        TextView plain = (TextView) findByDescription(page.ll_main, "plain");
        TextView styled = (TextView) findByDescription(page.ll_main, "styled");
        assertEquals(Color.RED, styled.getCurrentTextColor());
        // The sizes are equal with zero tolerance, so the size meant for .note did not reach
        // .title.
        assertEquals(plain.getTextSize(), styled.getTextSize(), 0f);
        assertTrue(css.delete());
        CssManager.clear();
    }

    @Test
    public void includedFilesJoinThePageAndAppCallsAnswerTheScript() throws Exception {
        File part = new File(ResourceManager.convertHtmlFileName(ResourceManager.getResourcePathFromSrc("portal", "/part.html")));
        // The included part is written to the path the runtime resolves for /part.html, from the
        // script /pages/part.js.
        FileUtil.write(part.getPath(), FileUtil.read(new File(PageRuntimeTest.class.getResource("/pages/part.js").toURI()).getPath()));
        BaseActivity page = open(Activity1.class, "calls.js", null);
        assertEquals("from the included file", text(page, "fromPart"));
        // The include is registered under /src/_emp__part.js among the page's URLs.
        assertTrue(page.getAllUrls().contains("/src/_emp__part.js"));

        click(page, "run");
        // The run click sends app calls whose answers the script joins with commas into this exact
        // string.
        assertEquals("portal,20,EMP,portal,true", text(page, "out"));
        assertEquals("night", AppManager.getAdapteSkin("portal"));
        Intent other = shadowOf(app).getNextStartedActivity();
        // One call starts another app's launcher activity, checked by its component and its
        // launcher category.
        assertEquals("com.example.notes/.MainActivity", other.getComponent().flattenToShortString());
        assertTrue(other.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The skin is reset to the default and the file is deleted, so later tests start from the
        // default state.
        AppManager.setCurrentSkinId(AppManager.DEFAULT_SKIN);
        assertTrue(part.delete());
    }
}
