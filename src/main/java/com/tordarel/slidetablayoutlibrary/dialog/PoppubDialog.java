/*
 * Builds a popup dialog that shows a title and an optional message, using the pop_trans theme.
 * Callers set options on the nested Builder and then call create(). create() inflates the layout,
 * copies the stored text and flags into the views and the dialog, and returns the dialog without
 * showing it. A tap anywhere on the content view dismisses the dialog.
 */
package com.tordarel.slidetablayoutlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tordarel.slidetablayoutlibrary.R;

/**
 * {@link PoppubDialog}
 * 弹窗
 */
public class PoppubDialog extends Dialog {

    public PoppubDialog(@NonNull Context context) {
        super(context);
    }

    public PoppubDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PoppubDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds options until create() runs. The defaults are: message shown, back-key cancel allowed,
     * outside-touch cancel off.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String content;
        private boolean isShowMessage = true;
        private boolean isCancelable = true;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Both strings are stored as given. If this is never called they stay null, and null is
         * what the text views receive.
         */
        public Builder setTitleContent(String title,String content){
            this.title = title;
            this.content = content;
            return this;
        }

        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            isCancelOutside = cancelOutside;
            return this;
        }

        public PoppubDialog create() {
            final LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.layout_popup, null);
            // Each call builds a new view and a new dialog, so one builder can produce several
            // independent dialogs.
            final PoppubDialog dialog = new PoppubDialog(context, R.style.pop_trans);

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_notice_title);
            TextView tvMessageInfo = (TextView) view.findViewById(R.id.tv_notice_content);
            tvTitle.setText(title);
            tvMessageInfo.setText(content);
            // GONE rather than INVISIBLE, so a hidden message takes no layout space.
            tvMessageInfo.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
            dialog.setContentView(view);
            dialog.setCancelable(isCancelable);
            // On the platform Dialog, passing true here also makes the dialog cancelable, even if
            // isCancelable was false.
            dialog.setCanceledOnTouchOutside(isCancelOutside);
            // The whole content view acts as a dismiss target. The isShowing check skips dismiss
            // when the dialog is not displayed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            return dialog;
        }
    }
}
