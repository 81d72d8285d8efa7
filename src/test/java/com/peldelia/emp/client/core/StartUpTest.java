/*
 * Drives the program's start under Robolectric: the application object and its script contexts,
 * the entry activity whose views a script builds, navigation from it into a slot activity and
 * back, and how the entry page handles rotation and the back key. The package-level helpers
 * findText and startEntryPage are shared with StartScreen, and findText is also used by
 * WidgetsTest. startEntryPage starts StandInServer before it builds the activity.
 */
package com.peldelia.emp.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.emp.client.core.activitys.Activity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The program's start: App with its script pool, the entry page, a slot page and back. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Returns the first text view, in depth-first child order, whose text starts with prefix, or
     * null when no view matches. A match stops the search at once, so later siblings are never
     * visited.
     */
    static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * setup takes the activity through create, start and resume, but the welcome label is awaited
     * rather than assumed. A caller can therefore search the page straight away without waiting
     * itself.
     */
    static StartUpActivity startEntryPage() {
        StandInServer.start();
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        StartUpActivity activity = controller.get();
        await(() -> findText(activity.getWindow().getDecorView(), "Welcome") != null);
        return activity;
    }

    @Test
    public void appStartsWithItsScriptPool() {
        App app = (App) RuntimeEnvironment.getApplication();
        await(() -> app.getContextListSize() == 6);
        assertNotNull(app.getJavascripetEngine());
        assertEquals(5, app.getContextListSize());
    }

    @Test
    public void entryPageShowsTheLabelItsScriptBuilt() {
        StartUpActivity activity = startEntryPage();
        // The label must match in full, while the button is matched only by the start of its text.
        assertEquals("Welcome to EMP", findText(activity.ll_main, "Welcome").getText().toString());
        assertNotNull(findText(activity.ll_main, "Open the second page"));
    }

    @Test
    public void buttonOpensTheSecondPageInASlotAndBackReturns() {
        StartUpActivity entry = startEntryPage();
        // Under Robolectric the click does not launch Activity1. The shadow application only
        // records the intent, which the test reads and then builds into the slot activity itself.
        findText(entry.ll_main, "Open the second page").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity1.class.getName(), intent.getComponent().getClassName());
        // The script the slot should run travels as the jsUrl extra. Only the end of the path is
        // checked, so the host part of the URL does not matter.
        assertTrue(intent.getStringExtra("jsUrl").endsWith("portal/src/_emp__second.js"));

        ActivityController<Activity1> slot = Robolectric.buildActivity(Activity1.class, intent).setup();
        TextView title = findText(slot.get().ll_main, "Second page");
        assertEquals("Second page, from index", title.getText().toString());

        findText(slot.get().ll_main, "Back").performClick();
        // Back must both finish the slot and start StartUpActivity again, so the next recorded
        // intent names the entry class.
        assertTrue(slot.get().isFinishing());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), back.getComponent().getClassName());
        // The slot is taken through pause, stop and destroy so that its end-of-life callbacks run
        // before the application's getInstance() is checked.
        slot.pause().stop().destroy();
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals(Activity1.class.getName(), app.getInstance().getClassName());
    }

    @Test
    public void rotationKeepsTheEntryPageAndItsStack() {
        StartUpActivity entry = startEntryPage();
        App app = (App) RuntimeEnvironment.getApplication();
        // The stack size is read before the change and must be the same after it, so a rotation
        // neither pushes nor pops a page.
        int stackSize = app.getStack().size();
        Configuration config = new Configuration(entry.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // onConfigurationChanged is called directly, so the activity is not recreated and only its
        // own handling of the change is exercised.
        entry.onConfigurationChanged(config);
        assertEquals(stackSize, app.getStack().size());
    }

    @Test
    public void backKeyLeavesTheEntryPage() {
        StartUpActivity entry = startEntryPage();
        // The key is handed to onKeyDown directly as a down event, not dispatched through the
        // window, and the entry page must finish itself.
        entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(entry.isFinishing());
    }
}
