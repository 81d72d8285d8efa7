/*
 * Shows a centered, non-cancelable dialog whose title, message and two button labels are filled
 * from one varargs call, with one click listener shared by both buttons. The constructor inflates
 * the layout and finds the four views, so setArgs and setOnClickListener only work on a
 * constructed dialog; both return the dialog for chaining.
 */
package com.tordarel.slidetablayoutlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordarel.slidetablayoutlibrary.R;

public class NoticeDialog extends Dialog {
    private TextView title, message;
    private Button back, confirm;

    public NoticeDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        setContentView(getLayoutInflater().inflate(R.layout.layout_permission_dialog, null));
        title = (TextView) findViewById(R.id.tv_notice_title);
        message = (TextView) findViewById(R.id.tv_notice_content);
        message.setGravity(Gravity.NO_GRAVITY);
        back = (Button) findViewById(R.id.bt_return_home);
        confirm = (Button) findViewById(R.id.bt_certifit_auth);
    }

    /**
     * Positions are fixed: 0 is the title, 1 the message, 2 the back button, 3 the confirm button.
     * Fewer than four strings throws ArrayIndexOutOfBoundsException after the earlier views were
     * already set, and extra strings are ignored.
     */
    public NoticeDialog setArgs(String... strings) {
        title.setText(strings[0]);
        message.setText(strings[1]);
        back.setText(strings[2]);
        confirm.setText(strings[3]);
        return this;
    }

    /**
     * Both buttons get the same listener, so it must tell them apart by the clicked view, for
     * example by its id.
     */
    public NoticeDialog setOnClickListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
        confirm.setOnClickListener(listener);
        return this;
    }

}
