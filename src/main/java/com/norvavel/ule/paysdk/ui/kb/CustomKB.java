package com.norvavel.ule.paysdk.ui.kb;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norvavel.ule.paysdk.R;

/**
 * The digit keyboard of the password fields. Each registered field takes no system input; focus
 * or a touch asks the listener to show the keyboard, the keys type into the focused field, and
 * done or losing focus asks the listener to hide it.
 */
public class CustomKB implements KeyboardView.OnKeyboardActionListener {

    public interface CustomKeyboardListener {
        void showKeyboard();

        /**
         * @param force true to hide now (done key), false when a field lost focus
         * @return true when the keyboard stays shown
         */
        boolean hideKeyboard(boolean force);
    }

    private final Activity mActivity;
    private CustomKeyboardListener mListener;

    public CustomKB(Activity activity, StockKB keyboardView) {
        mActivity = activity;
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.com_norvavel_ule_paysdk_keyboard_number));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    public void setOnCustomKeyboardListener(CustomKeyboardListener listener) {
        mListener = listener;
    }

    public void registerEditText(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mListener == null) {
                    return;
                }
                if (hasFocus) {
                    mListener.showKeyboard();
                } else {
                    mListener.hideKeyboard(false);
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && v.hasFocus() && mListener != null) {
                    mListener.showKeyboard();
                }
                return false;
            }
        });
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        View focus = mActivity.getWindow().getCurrentFocus();
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            if (mListener != null) {
                mListener.hideKeyboard(true);
            }
        } else if (focus instanceof EditText) {
            Editable text = ((EditText) focus).getText();
            int start = ((EditText) focus).getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (start > 0) {
                    text.delete(start - 1, start);
                }
            } else {
                text.insert(Math.max(start, 0), Character.toString((char) primaryCode));
            }
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
