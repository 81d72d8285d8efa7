/*
 * Declares a View subclass that passes its Context to View and adds no behaviour.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.content.Context;
import android.view.View;

/**
 * @className:MyWindowsDialog
 */

public class MyWindowsDialog extends View {


    public MyWindowsDialog(Context context) {
        super(context);

    }

}
