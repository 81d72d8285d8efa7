/*
 * Each test opens a page script in an activity slot through PageRuntimeTest and finds views by the
 * ids the script gave them. It drives them with clicks, touch sequences, dialog buttons or shadow
 * system services, then reads the script's reaction from a text view that the script writes to.
 * openPage opens widgets.js in Activity3 before every test, and tests that need another script
 * reopen into page, so view and status then search the new page. After each event the main looper
 * is idled so that queued callbacks and script handlers have run before anything is read.
 */
package com.peldelia.emp.client.core;

import static com.peldelia.emp.client.core.StartUpTest.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.peldelia.emp.client.core.activitys.Activity3;
import com.peldelia.emp.client.core.activitys.Activity4;
import com.peldelia.emp.client.core.activitys.Activity5;
import com.peldelia.emp.client.core.activitys.Activity6;
import com.peldelia.emp.client.core.datepicker.WheelView;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeDate;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The simple widgets built by a page script: their properties, their events, the dialog. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The page under test. view and status both search its ll_main, so reassigning it redirects
     * them.
     */
    private BaseActivity page;

    @Before
    public void openPage() throws Exception {
        PageRuntimeTest.initClient();
        page = PageRuntimeTest.open(Activity3.class, "widgets.js", null);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        return (T) PageRuntimeTest.findByDescription(page.ll_main, id);
    }

    private String status() {
        return status("status");
    }

    /**
     * Reads the text of the view with the given id; the no-argument form reads the one with id
     * status.
     */
    private String status(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void widgetsShowTheirProperties() {
        assertNotNull(((ImageView) view("image")).getDrawable());
        assertEquals("line one", ((EditText) view("area")).getText().toString());
        assertFalse(((CheckBox) view("check")).isChecked());
        RadioGroup choice = view("choice");
        assertEquals("Blue", ((RadioButton) choice.findViewById(choice.getCheckedRadioButtonId())).getText().toString());
        assertTrue(((Switch) view("power")).isChecked());
        assertEquals(4, ((SeekBar) view("level")).getProgress());
        assertEquals(10, ((SeekBar) view("level")).getMax());
        assertEquals(30, ((ProgressBar) view("loading")).getProgress());
        // The date view is checked by how many WheelView descendants it has, five here.
        assertEquals(5, countWheels(view("date")));
    }

    /**
     * Counts a WheelView as 1 without looking inside it. Any other view group adds up the counts
     * of its children, and a leaf that is not a wheel gives 0.
     */
    private static int countWheels(View view) {
        if (view instanceof WheelView) {
            return 1;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += countWheels(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void widgetEventsReachTheScript() {
        ((CheckBox) view("check")).performClick();
        // The script's handler runs from the main looper, so the status changes only after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("check true", status());
    }

    @Test
    public void dialogShowsItsViewAndReportsShowAndClose() {
        view("open").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently shown dialog of any kind, so it must be the
        // one the click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "In the dialog"));
        assertEquals("dialog shown", status());

        // dismiss runs the dialog's dismiss handling, and after idle the script must have recorded
        // the close.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dialog closed", status());
    }

    @Test
    public void imagesComeFromBase64AndSvgSources() throws Exception {
        // The SVG must exist at the path the resource manager resolves for /images/logo.svg before
        // images.js is opened, because the page reads it while building. It is deleted at the end
        // so that no later test sees it.
        File svg = new File(ResourceManager.getResourcePathFormRes("/images/logo.svg"));
        FileUtil.write(svg.getPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"10\">"
                + "<rect width=\"20\" height=\"10\" fill=\"red\"/></svg>").getBytes("UTF-8"));
        page = PageRuntimeTest.open(Activity4.class, "images.js", null);
        Drawable inline = ((ImageView) view("inline")).getDrawable();
        // The inline image is built from base64 data in the script and must be a bitmap 3 pixels
        // wide.
        assertEquals(3, ((BitmapDrawable) inline).getBitmap().getWidth());
        Drawable vector = ((ImageView) view("vector")).getDrawable();
        assertTrue(vector instanceof PictureDrawable);
        // The SVG source becomes a PictureDrawable whose intrinsic width is the SVG width
        // attribute, 20.
        assertEquals(20, vector.getIntrinsicWidth());
        assertNotNull(((ImageView) view("round")).getDrawable());
        assertTrue(svg.delete());
    }

    @Test
    public void pullingAPanelDownRefreshesItUntilTheScriptStopsIt() throws Exception {
        page = PageRuntimeTest.open(Activity5.class, "refresh.js", null);
        View list = view("list");
        long t = 0;
        // One gesture at x 10: down at y 10, a small move to 40, then a long pull to 600. The
        // script must report releaseToRefresh while the finger is still down, and complete only
        // after the up event.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("releaseToRefresh", status("state"));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("complete", status("state"));
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spinnerTellsTheScriptTheOldAndTheNewValue() {
        Spinner kind = view("kind");
        // The script starts the spinner on "Berry". Selecting item 0 must report the old and the
        // new value in that order.
        assertEquals("Berry", kind.getSelectedItem());
        kind.setSelection(0);
        idle();
        assertEquals("kind b to a", status());
    }

    @Test
    public void dateTakesTheDayPickedInItsDialog() {
        assertEquals("2024-05-03", ((EditText) view("day")).getText().toString());
        view("pick").performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so (2025, 0, 9) is 9 January 2025, which the field
        // must show as 2025-01-09 after the positive button.
        dialog.updateDate(2025, 0, 9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2025-01-09", ((EditText) view("day")).getText().toString());
    }

    /** Drags the wheel up by its own height, slowly, so it stops a few items on. */
    private static void swipeUp(WheelView wheel) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves each a tenth of the height further, 1000 ms apart, keep the speed low so the
        // wheel scrolls by about its own height instead of flinging. For example, a wheel 200
        // pixels high moves 20 pixels per step.
        for (int k = 1; k <= 10; k++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000 * k, MotionEvent.ACTION_MOVE, x, y - k * wheel.getHeight() / 10f, 0));
        }
        // The up event lands exactly one height above the starting point, at the same x.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 11000, MotionEvent.ACTION_UP, x, y - wheel.getHeight(), 0));
    }

    @Test
    public void dateTakesTheDayItsWheelsStopAt() {
        ((NativeDate) page.getObjectByKey("day")).show("");
        idle();
        // The day wheel lives inside the dialog, so it is found by its resource id in the app
        // package, not by description.
        WheelView day = ShadowDialog.getLatestDialog().findViewById(page.getResources().getIdentifier("day", "id", page.getPackageName()));
        swipeUp(day);
        idle();
        // getCurrentItem is zero-based, so item k maps to day k+1 of the current month; for
        // example, item 11 gives the 12th.
        assertEquals(LocalDate.now().withDayOfMonth(day.getCurrentItem() + 1).toString(), ((EditText) view("day")).getText().toString());
    }

    @Test
    public void dateViewTellsTheScriptTheDateItsWheelsStopAt() {
        // The embedded date view starts at item 9, the 10th of the month, and the swipe must move
        // it elsewhere.
        WheelView day = view("date").findViewById(page.getResources().getIdentifier("day", "id", page.getPackageName()));
        assertEquals(9, day.getCurrentItem());
        swipeUp(day);
        idle();
        assertNotEquals(9, day.getCurrentItem());
        // The status is split on spaces: index 1 holds the date in epoch milliseconds and index 2
        // its pattern. Formatting the milliseconds in the default time zone must give February
        // 2024 with the wheel's day, so item 14 would give 2024-02-15.
        String[] event = status().split(" ");
        assertEquals("yyyy-MM-dd", event[2]);
        assertEquals(String.format("2024-02-%02d", day.getCurrentItem() + 1),
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(event[1]))));
    }

    @Test
    public void pickerViewTellsTheScriptTheTextItTurnsTo() {
        // The NumberPicker's own increment button is found by its platform id, so one click moves
        // the picker one step and the script reports the text it lands on.
        view("picker").findViewById(Resources.getSystem().getIdentifier("increment", "id", "android")).performClick();
        idle();
        assertEquals("picked b", status());
    }

    @Test
    public void pickerView2ShowsTheScriptsItemsInEachColumnOfItsDialog() {
        view("choose").performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // All three columns of the dialog must show the same two items that the script supplied.
        for (String column : new String[] {"options1", "options2", "options3"}) {
            NumberPicker picker = dialog.findViewById(page.getResources().getIdentifier(column, "id", page.getPackageName()));
            assertArrayEquals(new String[] {"x", "y"}, picker.getDisplayedValues());
        }
    }

    @Test
    public void yearCalendarTellsTheScriptTheDayTappedInIt() {
        // The first child of the calendar's list is the first week row drawn.
        View week = EmpWidgetPagesTest.find(view("year"), ListView.class).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down and up 5 pixels in from the row's right and top edges, at the same point and 10 ms
        // apart, form a tap on the last column.
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, week.getWidth() - 5, 5, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, week.getWidth() - 5, 5, 0));
        idle();
        // the last column of a week row is its Saturday; the script reads the same day back as the value
        String[] event = status().split(" ");
        assertEquals(event[1], event[2]);
        assertEquals(DayOfWeek.SATURDAY, LocalDate.parse(event[1]).getDayOfWeek());
    }

    @Test
    public void flymeDraggedAcrossSnapsToTheNearerEdgeAndSaysWhich() {
        View badge = view("badge");
        // Dragging from x 5 to the parent's full width leaves the badge past the middle, so it
        // must snap to the right edge.
        float across = ((View) badge.getParent()).getWidth();
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, across, 5, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, across, 5, 0));
        idle();
        assertEquals("badge right", status());
    }

    @Test
    public void flymeTappedClicksWithoutSnapping() {
        View badge = view("badge");
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Down and up at the same point with no move form a tap, so the badge reports a click and
        // does not move.
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals("badge tapped", status());
    }

    @Test
    public void proximitySensorTellsTheScriptNearOrFar() throws Exception {
        page = PageRuntimeTest.open(Activity6.class, "objects.js", null);
        // The shadow sensor manager has no proximity sensor until one is added, so it is added
        // before the watch click in which the script starts listening.
        SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        view("watch").performClick();
        idle();
        // A distance reading of 0 must be reported to the script as near.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[] {0f}).setTimestamp(1).build());
        idle();
        assertEquals("proximity near", status());
    }

    @Test
    public void mailOpensTheMailAppWithTheLetterOfTheScript() throws Exception {
        page = PageRuntimeTest.open(Activity6.class, "objects.js", null);
        // The shadow package manager knows no mail app, so one is registered with a filter for
        // SENDTO on the mailto scheme. The script's send then resolves to it and reports true.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        view("send").performClick();
        idle();
        assertEquals("sent true", status());
        Intent mail = shadowOf(page).getNextStartedActivity();
        // The recipient arrives as the intent's mailto data, and the subject and body arrive as
        // the standard extras.
        assertEquals(Uri.parse("mailto:li@example.com"), mail.getData());
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See you", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void initReadsTheValuesOfTheClientAgain() throws Exception {
        page = PageRuntimeTest.open(Activity6.class, "objects.js", null);
        // The values file is written after the page has opened, so the reload click must read it
        // from disk again. The toast then shows the value stored under the fresh key.
        File values = new File(ResourceManager.getValuesPathFormRes("portal", "init.prop"));
        FileUtil.write(values.getPath(), "fresh=Read again".getBytes("UTF-8"));
        view("reload").performClick();
        idle();
        assertEquals("Read again", ShadowToast.getTextOfLatestToast());
        // Deleting the file keeps later tests from reading this value.
        assertTrue(values.delete());
    }
}
