/*
 * A loading dialog that shows the constructor's message when it is first created. setMsg can
 * replace that text later.
 */
package com.norvavel.ule.paysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.norvavel.ule.paysdk.R;

/**
 * 自定义Dialog，用于显示加载提示
 *
 */

public class UleLoadingDialog extends AlertDialog {
    protected String Message;
    private TextView loading_text;

    public UleLoadingDialog(Context context, int theme, String Message) {
        super(context, theme);
        this.Message = Message;
    }

    public UleLoadingDialog(Context context, String Message) {
        super(context);
        this.Message = Message;
    }

    public AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_norvavel_ule_paysdk_toastbackground);
        loading_text = (TextView) findViewById(R.id.ule_paysdk_loading_text);
        // The message is applied here because the text view exists only after setContentView.
        loading_text.setText(Message);
        setCanceledOnTouchOutside(false);
    }

    /**
     * onCreate must have run first, which happens on the first show; before that loading_text is
     * null.
     */
    public void setMsg(String Message) {
        loading_text.setText(Message);
        loading_text.postInvalidate();
    }
}
