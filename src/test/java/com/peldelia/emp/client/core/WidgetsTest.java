package com.peldelia.emp.client.core;

import static com.peldelia.emp.client.core.StartUpTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.peldelia.emp.client.core.activitys.Activity3;
import com.peldelia.emp.client.core.datepicker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The simple widgets built by a page script: their properties, their events, the dialog. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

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
        return ((TextView) view("status")).getText().toString();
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
        assertEquals(5, countWheels(view("date")));
    }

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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("check true", status());
    }

    @Test
    public void dialogShowsItsViewAndReportsShowAndClose() {
        view("open").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "In the dialog"));
        assertEquals("dialog shown", status());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dialog closed", status());
    }
}
