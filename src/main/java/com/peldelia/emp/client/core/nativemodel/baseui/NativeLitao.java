/*
 * Text widget model: creatUi installs an end-ellipsizing native text view, and render pushes
 * property values onto it in a fixed sequence, ending with the text and an optional coloured
 * range. The text comes from the "value" property. "$M.values" keys are resolved through
 * ValuesManager, and an optional listview highlight style colours a matching substring. Most
 * setters ignore null and record what they applied with setProperty. Every method works on
 * getNativeWidget() cast to TextView, so creatUi must have installed the view first.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;

/**
 * 文本控件
 */
public class NativeLitao extends BaseWidgetModel implements Serializable {
	private static final long serialVersionUID = -431378169482014379L;

    /**
     * Horizontal gravity kept when hAlign is missing or is not center, left or right. It can be
     * changed before render.
     */
    public int default_hAlign = Gravity.LEFT;

    /**
     * Vertical gravity kept unless vAlign is middle, bottom or top.
     */
    public int default_vAlign = Gravity.CENTER_VERTICAL; 

    public NativeLitao(BaseActivity activity) {
        super(activity);
		this.setType("emp-litao");
    }

    @Override
    public void creatUi() {
        // Overflowing text is cut with an ellipsis at the end, within the width and line limits
        // render sets later.
        NativeTextView mTextView = new NativeTextView(context);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.setNativeWidget(mTextView);
    }

    @Override
    public void render() {
    	// Bold and weight refresh the text with its plain string, so setValue follows them.
    	// setFontStyle comes last, and its span overwrites the displayed text. maxWidth, value and
    	// fontStyle use getProperty, and the others use getFinalProperty.
    	super.render();
    	String maxWidth = getProperty("maxWidth");
    	setMaxWidth(maxWidth);
    	
        processAlign();
        
        String fontSize = getFinalProperty("fontSize");
        this.setFontSize(fontSize);
       
    	String color = getFinalProperty("color");
		this.setColor(color);
		
		String fontBold = getFinalProperty("fontBold");
		this.setFontBold(fontBold);
		
		String fontWeight = getFinalProperty("fontWeight");
		this.setFontWeight(fontWeight);
		
		String disable = getFinalProperty("disabled");
		this.setDisabled(disable);

		String readonly = getFinalProperty("readonly");
		this.setReadonly(readonly);

		String fontFamily = getFinalProperty("fontFamily");
		this.setFontFamily(fontFamily);
		
		String singleLine = getFinalProperty("singleLine");
		this.setSingleLine(singleLine);

		String maxLines = getFinalProperty("numberOfLines");
		this.setMaxLines(maxLines);

		String lineSpace = getFinalProperty("lineSpace");
		this.setLineSpace(lineSpace);
		
		String p_value = getProperty("value");
		this.setValue(p_value);
		
		String fontStype =getProperty("fontStyle");
		this.setFontStyle(fontStype);
    }
	/**
	 * Blank input leaves the limit alone. Non-numeric input throws NumberFormatException.
	 */
	public void setMaxLines(String maxLines) {
		if (Tools.isStrEmpty(maxLines)) {
			return;
		}

		((TextView) getNativeWidget()).setMaxLines(Integer.valueOf(maxLines));
	}

	/**
	 * lineSpace is added spacing in dip, converted to pixels before being applied.
	 */
	public void setLineSpace(String lineSpace) {
		if (Tools.isStrEmpty(lineSpace)) {
			return;
		}
		// 乘以1倍与原有相同
		((TextView) getNativeWidget()).setLineSpacing(Tools.dip2px(context,
				lineSpace), 1.0f);
	}

	public void setText(String value) {
		((TextView) getNativeWidget()).setText(value);
	}

	/**
	 * Exact "true" or "false" only. Other strings change nothing.
	 */
	public void setSingleLine(String singleLine) {
		if (Tools.isStrEmpty(singleLine)) {
			return;
		}
		if ("true".equals(singleLine)) {
			((TextView) getNativeWidget()).setSingleLine();
		}
		if ("false".equals(singleLine)) {
			((TextView) getNativeWidget()).setSingleLine(false);
		}
	}

	@Override
	public void setValue(String value) {
		if (value == null) {
			return;
		}
    	// With no listview style, the same text as currently shown is only re-stored, not redrawn.
    	// With a style, redrawing always happens so the highlight stays current.
    	if (getContext().listviewLabelStyle != null) {
    		
    	} else if (value.equals(getValue())) {
			super.setValue(value);
			return;
		}
    	// The key is replaced by the current app's language text, and that text is what gets
    	// displayed and stored.
    	if(value.startsWith("$M.values")){
    		value = ValuesManager.getLanguageValue(AppManager.getCurrentAppId(), value);
    	}
    	
    	// Highlights only the first match of the style's "text". Example: "lo" in "hello" spans 3
    	// to 5. With no match, the value is shown plainly.
    	if (getContext().listviewLabelStyle != null) {
				//优先处理高亮
				String text = getContext().listviewLabelStyle.getString("text");
				String color = getContext().listviewLabelStyle.getString("color");
				if(value.indexOf(text) != -1) {
					int start = value.indexOf(text);
					int end = start + text.length();
					setSpan(start, end, value, color);
				} else {
					setText(value);
				}
				
		} else {
			setText(value);
		}
		super.setValue(value);
	}

    @Override
    public String getValue() {
        return ((TextView) getNativeWidget()).getText().toString();
    }


	/**
	 * "100%" becomes "-1" before the dip-to-pixel conversion. Other strings are converted as dip.
	 * maxWidth is not written back as a property.
	 */
	public void setMaxWidth(String maxWidth) {
		if(maxWidth == null){
			return;
		}
		if("100%".equals(maxWidth)){
			maxWidth = "-1";
		}
		((TextView) getNativeWidget()).setMaxWidth(Tools.dip2px(context, maxWidth));
	}


	/**
	 * Needs an integer string. It is adapted by Tools.adapterSP and set as a pixel size, so no
	 * further scaling is applied.
	 */
	public void setFontSize(String fontSize) {
		if(fontSize == null){
			return;
		}
		((TextView) getNativeWidget()).setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.adapterSP(Integer.parseInt(fontSize)));
		setProperty("fontSize", fontSize);
	}


	/**
	 * The colour must be a form Color.parseColor accepts, such as "#RRGGBB", otherwise
	 * IllegalArgumentException is thrown.
	 */
	public void setColor(String color) {
		if(color == null){
			return;
		}
		((TextView) getNativeWidget()).setTextColor(Color.parseColor(color));
		setProperty("color", color);
	}

	/**
	 * The JSON gives start, end, text and color. Blank text uses the "value" property, blank color
	 * uses the "color" property, and absent indices default to 0. Example: {"start":1,"end":3} on
	 * "Hello" colours "el". Parse errors are swallowed.
	 */
	public void setFontStyle(String fontStyle){
		if (Tools.isStrEmpty(fontStyle)) {
			return;
		}
		try {
			JSONObject fObject = JSON.parseObject(fontStyle);
			int start = fObject.getIntValue("start");
			int end = fObject.getIntValue("end");
			String text = JsonUtil.getString(fObject, "text");
			if(Tools.isStrEmpty(text)){
				text = getProperty("value");
			}
			String color = JsonUtil.getString(fObject, "color");
			if(Tools.isStrEmpty(color)){
				color = getProperty("color");
			}
			
			setSpan(start, end, text,color);

		} catch (JSONException e) {
		}

	}
	
	/**
	 * The span runs from start inclusive to end exclusive, and the new text replaces what the view
	 * showed. An out-of-range index makes setSpan throw IndexOutOfBoundsException.
	 */
	public void setSpan(int start,int end,String text,String color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Tools.parseColor(color));
		builder.setSpan(colorSpan, start, end,
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) getNativeWidget()).setText(builder);
	}
	
	/**
	 * Case-insensitive matching. Unrecognised names leave the typeface unchanged but are still
	 * recorded.
	 */
	public void setFontFamily(String fontFamily) {
		if(fontFamily == null){
			return;
		}
		
		if("serif".equalsIgnoreCase(fontFamily)){
			((TextView) getNativeWidget()).setTypeface(Typeface.SERIF);
		}
		if("sans-serif".equalsIgnoreCase(fontFamily)){
			((TextView) getNativeWidget()).setTypeface(Typeface.SANS_SERIF);
		}
		
		if("Monospace".equalsIgnoreCase(fontFamily)){
			((TextView) getNativeWidget()).setTypeface(Typeface.MONOSPACE);
		}
		setProperty("fontFamily", fontFamily);
	}
	
	/**
	 * The refresh sets getValue() as a plain string, dropping any spans. "false" turns fake bold
	 * off without a refresh.
	 */
	public void setFontBold(String fontBold) {
		if(fontBold == null){
			return;
		}
		if("true".equals(fontBold)){
			((TextView) getNativeWidget()).getPaint().setFakeBoldText(true);
			((TextView) getNativeWidget()).setText(getValue()); //刷新才会生效
		}
		if("false".equals(fontBold)){
			((TextView) getNativeWidget()).getPaint().setFakeBoldText(false);
		}
		setProperty("fontBold", fontBold);
	}
	
	/**
	 * Any non-null value enables fake bold and a fill-and-stroke paint whose stroke width is the
	 * parsed float. "2" gives a 2 px outline. Non-numeric input throws NumberFormatException.
	 */
	public void setFontWeight(String fontWeight) {
		if(fontWeight == null){
			return;
		}
		TextPaint paint = ((TextView) getNativeWidget()).getPaint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFakeBoldText(true);
        paint.setStrokeWidth(Float.parseFloat(fontWeight));
        ((TextView) getNativeWidget()).setText(getValue());
		setProperty("fontWeight", fontWeight);
	}
	
	/**
	 * Only EditText or Button views change. Values other than "true" enable them. Nothing is
	 * stored here.
	 */
	public void setDisabled(String disabled) {
		if(disabled == null){
			return;
		}
		if("true".equals(disabled)){
			View nativeView = getNativeWidget();
			if (nativeView instanceof EditText) {
				nativeView.setFocusable(false);
				nativeView.setFocusableInTouchMode(false);
				nativeView.setLongClickable(false);
			} else if (nativeView instanceof Button) {
				nativeView.setClickable(false);
			}
		}else {
			View nativeView = getNativeWidget();
			if (nativeView instanceof EditText) {
				nativeView.setFocusable(true);
				nativeView.setFocusableInTouchMode(true);
				nativeView.setLongClickable(true);
			} else if (nativeView instanceof Button) {
				nativeView.setClickable(true);
			}
		}
	}
	
	/**
	 * Shares the disabled handling and then records readonly.
	 */
	public void setReadonly(String readonly) {
		if(readonly == null){
			return;
		}
		setDisabled(readonly);
		setProperty("readonly", readonly);
	}

    /**
     * Exact matches replace the default halves, which are then OR-ed. Example: "center" with
     * "bottom" gives Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM.
     */
    public void processAlign() {
    	int hAlign = default_hAlign;
    	int vAlign = default_vAlign;
        String p_hAlign = getFinalProperty("hAlign");
        if (p_hAlign != null) {
            if ("center".equals(p_hAlign)) {
                hAlign = Gravity.CENTER_HORIZONTAL;
            }
            if ("left".equals(p_hAlign)) {
            	hAlign = Gravity.LEFT;
            }
            if ("right".equals(p_hAlign)) {
            	hAlign = Gravity.RIGHT;
            }
        }

        String p_vAlign = getFinalProperty("vAlign");
        if (p_vAlign != null) {
            if ("middle".equals(p_vAlign)) {
            	vAlign = Gravity.CENTER_VERTICAL;
            }
            if ("bottom".equals(p_vAlign)) {
            	vAlign = Gravity.BOTTOM;
            }
            if ("top".equals(p_vAlign)) {
            	vAlign = Gravity.TOP;
            }
        }

        ((TextView) getNativeWidget()).setGravity(hAlign | vAlign);
    }

}
