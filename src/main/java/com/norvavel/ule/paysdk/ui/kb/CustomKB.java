package com.norvavel.ule.paysdk.ui.kb;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norvavel.ule.paysdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A digit keyboard for password fields, shown in the host's popup instead of the system one.
 * The typed digits are kept per field (getData() gives those of the field in use); with
 * setHidePwd(true) the field shows only '*' for each of them.
 */
public class CustomKB implements KeyboardView.OnKeyboardActionListener {

	public interface CustomKeyboardListener {
		void showKeyboard();

		boolean hideKeyboard(boolean hasFocus);
	}

	private final StockKB keyboardView;
	private final Map<EditText, List<Character>> data = new HashMap<EditText, List<Character>>();
	private EditText current;
	private boolean hidePwd;
	private CustomKeyboardListener listener;

	public CustomKB(Activity activity, StockKB keyboardView) {
		this.keyboardView = keyboardView;
		keyboardView.setKeyboard(new Keyboard(activity, R.xml.com_norvavel_ule_paysdk_keyboard_number));
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(this);
	}

	public void setHidePwd(boolean hidePwd) {
		this.hidePwd = hidePwd;
	}

	public void setOnCustomKeyboardListener(CustomKeyboardListener listener) {
		this.listener = listener;
	}

	/** The field then takes its input from this keyboard only. */
	public void registerEditText(final EditText editText) {
		data.put(editText, new ArrayList<Character>());
		if (current == null) {
			current = editText;
		}
		editText.setShowSoftInputOnFocus(false);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					current = editText;
					editText.requestFocus();
					if (listener != null) {
						listener.showKeyboard();
					}
				}
				return false;
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					current = editText;
				} else if (listener != null) {
					listener.hideKeyboard(false);
				}
			}
		});
	}

	/** The digits typed into the field in use (the first one registered until another is used). */
	public List getData() {
		return current == null ? new ArrayList<Character>() : data.get(current);
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			if (listener != null) {
				listener.hideKeyboard(true);
			}
			return;
		}
		if (current == null) {
			return;
		}
		List<Character> typed = data.get(current);
		Editable text = current.getText();
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			if (!typed.isEmpty()) {
				typed.remove(typed.size() - 1);
			}
			if (text.length() > 0) {
				text.delete(text.length() - 1, text.length());
			}
		} else if (primaryCode >= '0' && primaryCode <= '9') {
			typed.add((char) primaryCode);
			text.append(hidePwd ? '*' : (char) primaryCode);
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
