/*
 * Turns the label model into an editable text field backed by an EditText. The constructor
 * installs an editor-action listener that clears focus on Done and reports each editor action as a
 * "return" key-down callback, plus soft-keyboard open and close callbacks. render installs the
 * length filter before the base render, then applies return key, hint, input type, hint colour and
 * readonly, and attaches the focus and text-change listeners. Every event goes through
 * EventManager under the model id followed by the event name.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.uitl.SoftKeyBoardListener;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;

public class NativeInputText extends NativeLabel implements Serializable{
    private static final long serialVersionUID = 1L;
    public static String mId;
    /**
     * Fallback gravity used by processAlign when hAlign or vAlign is absent or unrecognised.
     */
    public int default_hAlign = Gravity.LEFT;
    public int default_vAlign = Gravity.CENTER_VERTICAL;
    private EditText editText;
    private String selectAll = "false";


    public NativeInputText(BaseActivity context) {
        super(context);
        EditText editText = new EditText(context);
        setNativeWidget(editText);
        this.editText = (EditText) this.getNativeWidget();
        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    NativeInputText.this.editText.clearFocus();
                }
                return false;
            }
        });
        // Returning false lets the IME's default handling go on; the key-down callback fires for
        // every editor action, not only Done.
        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    NativeInputText.this.editText.clearFocus();
                }
                EventManager.callBack(NativeInputText.this.getContext(), NativeInputText.this.getModelId()+"onKeyDown", "return", null);
                return false;
            }
        });
        // The keyboard events are sent under the names "onKeybordOpened" and "onKeybordClosed",
        // spelled as shown, so script handlers must use these names.
        SoftKeyBoardListener.setListener(context, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                EventManager.callBack(context, NativeInputText.this.getModelId() + "onKeybordOpened", "");
            }

            @Override
            public void keyBoardHide(int height) {
                EventManager.callBack(context, NativeInputText.this.getModelId() + "onKeybordClosed", "");
            }
        });
        setType("emp-text");
    }

    /**
     * The EditText is already built in the constructor, so UI creation only sets a minimum width.
     */
    public void creatUi() {
        editText.setMinimumWidth(100);
    }

    public void render() {
        // Installing the filter first means any text applied during the base render is already
        // bound by the length limit.
        setLength(getFinalProperty("length"));
        super.render();
        setReturnType(getFinalProperty("returnType"));
        setEmptyText(this.getProperty("emptyText"));
        setInputType(this.getProperty("inputType"));
        setEmptyTextColor(getFinalProperty("emptyTextColor"));
        setReadonly(this.getProperty("readonly"));
        this.selectAll = this.getFinalProperty("selectAll");
        this.editText.setOnFocusChangeListener(new FocusChangeListener());
        this.editText.addTextChangedListener(textChangeListener);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * An unrecognised non-empty value sets IME_ACTION_UNSPECIFIED; an empty value leaves the
     * current IME options untouched.
     */
    public void setReturnType(String returnType) {
        if(Tools.isStrEmpty(returnType)){
            return;
        }
        int imeOptionsValue = EditorInfo.IME_ACTION_UNSPECIFIED;
        if("search".equals(returnType)){
            imeOptionsValue = EditorInfo.IME_ACTION_SEARCH;
        }else if("done".equals(returnType)){
            imeOptionsValue = EditorInfo.IME_ACTION_DONE;
        }else if("next".equals(returnType)){
            imeOptionsValue = EditorInfo.IME_ACTION_NEXT;
        }else if("go".equals(returnType)){
            imeOptionsValue = EditorInfo.IME_ACTION_GO;
        }else if("send".equals(returnType)){
            imeOptionsValue = EditorInfo.IME_ACTION_SEND;
        }
        this.editText.setImeOptions(imeOptionsValue);
    }

    /**
     * "password" masks the text and "number" brings up the phone keypad (TYPE_CLASS_PHONE). Other
     * values keep the current input type but are still stored as the property.
     */
    public void setInputType(String inputType) {
        if(Tools.isStrEmpty(inputType)){
            return;
        }
        if("password".equals(inputType)){
            editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else if("number".equals(inputType)){
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        setProperty("inputType", inputType);
    }

    public void selectAll(String bool){
        if("true".equals(bool)){
            selectAll();
        }
    }

    public void selectAll() {
        this.selectAll = "true";
        this.editText.selectAll();
    }

    /**
     * A hint starting with "$M.values" is resolved for the current app through ValuesManager, and
     * the resolved text, not the key, is stored. The hint colour is applied again after the hint
     * text changes.
     */
    public void setEmptyText(String emptyText) {
        if(emptyText==null){
            emptyText = "";
        }
        if(emptyText.startsWith("$M.values")){
            emptyText = ValuesManager.getLanguageValue(AppManager.getCurrentAppId(),emptyText);
        }
        this.editText.setHint(emptyText);
        setEmptyTextColor(getFinalProperty("emptyTextColor"));
        setProperty("emptyText", emptyText);
    }

    public void setEmptyTextColor(String emptyTextColor) {
        if(emptyTextColor == null){
            return;
        }
        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or known colour names, and
        // throws IllegalArgumentException otherwise.
        this.editText.setHintTextColor(Color.parseColor(emptyTextColor));
        setProperty("emptyTextColor", emptyTextColor);
    }


    /**
     * A textarea grows to at most 100 lines with text pinned to the top; any other type is
     * single-line and vertically centred.
     */
    public void setWidgetType(String widgetType) {
        if("textarea".equals(widgetType)){
            this.editText.setGravity(Gravity.TOP);
            this.editText.setSingleLine(false);
            this.editText.setMaxLines(100);
        }else {
            this.editText.setGravity(Gravity.CENTER_VERTICAL);

            this.editText.setSingleLine(true);
        }
    }

    public void setLength(String length){
        if(Tools.isStrEmpty(length)){
            return;
        }
        // This replaces the whole filter array, so any filter set earlier is dropped; a
        // non-integer length throws NumberFormatException.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(length))});
    }

    /**
     * Horizontal and vertical flags are OR-ed together; e.g. hAlign "right" with no vAlign gives
     * RIGHT | CENTER_VERTICAL. Unknown values keep the defaults.
     */
    public void processAlign() {
        int gravityValue = 0;
        // 获取defalut的值
        int hGravity = default_hAlign;
        int vGravity = default_vAlign;
        // 处理用户定义的hAlign属性
        String hAlign = getFinalProperty("hAlign");
        if (hAlign != null) {
            if ("center".equals(hAlign)) {
                hGravity = Gravity.CENTER_HORIZONTAL;
            }
            if ("left".equals(hAlign)) {
                hGravity = Gravity.LEFT;
            }
            if ("right".equals(hAlign)) {
                hGravity = Gravity.RIGHT;
            }
        }
        gravityValue |= hGravity;
        // 处理用户定义的vAlign属性
        String vAlign = getFinalProperty("vAlign");
        if (vAlign != null) {
            if ("middle".equals(vAlign)) {
                vGravity = Gravity.CENTER_VERTICAL;
            }
            if ("bottom".equals(vAlign)) {
                vGravity = Gravity.BOTTOM;
            }
            if ("top".equals(vAlign)) {
                vGravity = Gravity.TOP;
            }
        }
        gravityValue |= vGravity;

        // 设置gravity
        ((TextView) getNativeWidget()).setGravity(gravityValue);
    }

    /**
     * Gaining focus requests focus again and sends onFocus. Losing focus moves focus to the
     * parent, hides the keyboard, then sends onBlur.
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setFocus();
                EventManager.callBack(context, getModelId() + "onFocus", "");
            } else {
                loseFocus();
                EventManager.callBack(context, getModelId() + "onBlur", "");
            }
        }
    }

    /**
     * beforeTextChanged stores the text before each edit, so onChange gets both old and new text:
     * typing "b" after "a" sends "a" and "ab".
     */
    public TextWatcher textChangeListener = new TextWatcher() {
        private String oldValue = "";

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EventManager.callBack(getContext(), getModelId()+"onChange", oldValue, s);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.oldValue = s + "";
        }

        public void afterTextChanged(Editable s) {
        }
    };



    @Override
    public void setValue(String value) {
        // The same "$M.values" key resolution as the hint. Afterwards a non-empty value puts the
        // cursor at the end of the text.
        if(value!=null && value.startsWith("$M.values")){
            value = ValuesManager.getLanguageValue(AppManager.getCurrentAppId(),value);
        }
        super.setValue(value);
        if(value!=null && value.length()>0){
            this.editText.setSelection(this.editText.length());
        }
    }

    public void setRequestFocus() {
        this.editText.requestFocus();
        // "input_method" is the string value of Context.INPUT_METHOD_SERVICE; the keyboard is
        // shown with no flags.
        InputMethodManager inputManager = (InputMethodManager) this.context.getSystemService("input_method");
        if (this.editText != null) {
            inputManager.showSoftInput(this.editText, 0);
        }
    }

    public void setFocus() {
        this.editText.requestFocus();
    }

    public void loseFocus() {
        editText.clearFocus();
        // Making the parent focusable and giving it focus gives cleared focus somewhere to go
        // other than back into this field.
        View parentView = (View)editText.getParent();
        if(parentView!=null){
            parentView.setFocusableInTouchMode(true);
            parentView.setFocusable(true);
            parentView.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService("input_method");
        // The keyboard is hidden through the decor view's window token; if no decor view exists
        // yet, the keyboard is left alone.
        View focusView = this.context.getWindow().peekDecorView();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * This overload only hides the keyboard: focus stays where it is and the argument is not used.
     */
    public void loseFocus(String result) {
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService("input_method");
        View focusView = this.context.getWindow().peekDecorView();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
