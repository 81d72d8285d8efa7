/*
 * Builds a text widget model. creatUi installs a native text view that ellipsizes at the end.
 * render then reads the widget's properties and applies them to that view: gravity, size, colour,
 * bold and stroke weight, enabled state, typeface and line rules, followed by the text and an
 * optional coloured range. setValue accepts plain text, a "$M.values" key resolved through
 * ValuesManager, or a JSON array of segments whose coloured parts become clickable spans that
 * report their text to onRTCallBack. Every method casts getNativeWidget() to TextView, so creatUi
 * must run before render or any setter.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;
import java.util.ArrayList;

public class NativeLabel extends BaseWidgetModel implements Serializable {
	private static final long serialVersionUID = -431378169482014379L;

	/**
	 * Horizontal gravity that processAlign uses when hAlign is absent or is not center, left or
	 * right. It is public, so callers can change it before render.
	 */
	public int default_hAlign = Gravity.LEFT;

	/**
	 * Vertical gravity that processAlign uses unless vAlign is middle, bottom or top.
	 */
	public int default_vAlign = Gravity.CENTER_VERTICAL; 

	public NativeLabel(BaseActivity activity) {
		super(activity);
		this.setType("emp-label");
	}

	@Override
	public void creatUi() {
		NativeTextView mTextView = new NativeTextView(context);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		this.setNativeWidget(mTextView);
	}

	@Override
	public void render() {
		// The order matters. fontBold and fontWeight re-set the current text, so setValue runs
		// after them. setFontStyle runs last, and its coloured span replaces whatever text
		// setValue displayed. maxWidth, value and fontStyle are read with getProperty, and the
		// rest with getFinalProperty.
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

		String fontStype = getProperty("fontStyle");
		this.setFontStyle(fontStype);
	}

	/**
	 * An empty or missing value keeps the current limit. A non-numeric string makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public void setMaxLines(String maxLines) {
		if (Tools.isStrEmpty(maxLines)) {
			return;
		}

		((TextView) getNativeWidget()).setMaxLines(Integer.valueOf(maxLines));
	}

	/**
	 * The value is extra space in dip, converted to pixels by Tools.dip2px and added between
	 * lines.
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
	 * Only the exact lowercase strings "true" and "false" change the mode. Any other text is
	 * ignored.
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
		//自适应文本内容高亮显示
		isRichText=false;
		// Segmented input: a JSON array of objects, each with "value" and an optional "color",
		// joined in order. Example: [{"value":"Hi "},{"value":"Bob","color":"#FF0000"}] shows "Hi
		// Bob" with "Bob" red and clickable.
		if(value.contains("[{")) {
			final ArrayList<String> arrayListValue=new ArrayList<String>();
			JSONArray array=JSONObject.parseArray(value);
			StringBuffer strAll= new StringBuffer();
			for(int i=0;i<array.size();i++) {
				String str=array.getJSONObject(i).getString("value");
				arrayListValue.add(str);
				strAll.append(str);
			}
			// The builder holds the whole joined text, and spans are laid over each segment's
			// range inside it.
			final SpannableStringBuilder style=new SpannableStringBuilder(strAll); 
			int index=0;
			for(int i=0;i<arrayListValue.size();i++) {
				JSONObject obj=array.getJSONObject(i);
				// A segment without "color" keeps the default text colour and gets no click span.
				String color=null;
				if(obj.getString("color")!=null) {
					color=obj.getString("color");
				}
				String str = arrayListValue.get(i);        
				str.replaceAll(" ", "");   
				// The click handler captures this copy, so a click reports this segment's own
				// text.
				final String returnLabel=new String(str);
				// The search starts at the previous index plus the previous segment's length, and
				// falls back to the first occurrence. For segments "a" and "bc" the joined text is
				// "abc". The second search starts at 0+1=1 and finds "bc" there.
				index=i==0?0:index+arrayListValue.get(i-1).length();
				index=strAll.indexOf(str,index);
				if(index==-1) {
					index=strAll.indexOf(str);
				}
				if(color!=null) {
					// Color.parseColor accepts forms such as "#RRGGBB" and throws
					// IllegalArgumentException on text it cannot parse.
					isRichText=true;
					style.setSpan(new ForegroundColorSpan(Color.parseColor(color)),index,index+str.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					// A tap calls onRTCallBack.richTextClick with the segment text, and does
					// nothing when no callback is set. updateDrawState removes the underline, so
					// the range shows only its colour.
					ClickableSpan span=new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							if(onRTCallBack!=null) {
								onRTCallBack.richTextClick(returnLabel);
							}
						}
						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setUnderlineText(false);
						}
					};
					style.setSpan(span, index,index+str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
			((TextView) getNativeWidget()).setText(style); 	
			((TextView) getNativeWidget()).setHighlightColor(Color.TRANSPARENT);
			((TextView) getNativeWidget()).setMovementMethod(LinkMovementMethod.getInstance()); 
			
			// Stores the joined plain text. The early return keeps the language-key lookup and
			// listview highlighting away from segmented values.
			super.setValue(strAll.toString());
			return;
		}
	// Without a listview style, setting the text already shown only updates the stored value and
	// skips redrawing. With a style, the text is always redrawn so the highlight is applied again.
	if (getContext().listviewLabelStyle != null) {

	} else if (value.equals(getValue())) {
		super.setValue(value);
		return;
	}
		// The key is resolved for the current app. The resolved text, not the key, is both shown
		// and stored.
		if (value.startsWith("$M.values")) {
			value = ValuesManager.getLanguageValue(AppManager.getCurrentAppId(),
					value);
		}

		// Colours only the first occurrence of the style's "text". Example: "ab" in "xaby" gives
		// start 1 and end 3. With no match, plain text is shown.
		if (getContext().listviewLabelStyle != null) {
			// 优先处理高亮
			String text = getContext().listviewLabelStyle.getString("text");
			String color = getContext().listviewLabelStyle.getString("color");
			if (value.indexOf(text) != -1) {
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

	public void setColorText(String value) {

	}

	@Override
	public String getValue() {
		return ((TextView) getNativeWidget()).getText().toString();
	}

	/**
	 * "100%" is mapped to "-1" before conversion. Any other value is a dip string converted to
	 * pixels. The result is not stored with setProperty.
	 */
	public void setMaxWidth(String maxWidth) {
		if (maxWidth == null) {
			return;
		}
		if ("100%".equals(maxWidth)) {
			maxWidth = "-1";
		}
		((TextView) getNativeWidget()).setMaxWidth(Tools.dip2px(context,
				maxWidth));
	}

	/**
	 * fontSize must be an integer string, otherwise parseInt throws. It is scaled by
	 * Tools.adapterSP and applied in raw pixels, so that scaled number is used as is.
	 */
	public void setFontSize(String fontSize) {
		if (fontSize == null) {
			return;
		}
		((TextView) getNativeWidget()).setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools
				.adapterSP(Integer.parseInt(fontSize)));
		setProperty("fontSize", fontSize);
	}

	public void setColor(String color) {
		if (color == null) {
			return;
		}
		// When getSelfDeal() is true, the parsed colour is passed through Tools.colorToGray first.
		if (getSelfDeal()) {
			((TextView) getNativeWidget()).setTextColor(Tools.colorToGray(Color.parseColor(color)));
		} else {
			((TextView) getNativeWidget()).setTextColor(Color.parseColor(color));
		}
		setProperty("color", color);
	}

	/**
	 * A JSON object with start, end, text and color. Missing text falls back to the "value"
	 * property and missing color to the "color" property. Missing start or end read as 0. Example:
	 * {"start":0,"end":2} on "Hello" colours "He". Malformed JSON is caught and ignored.
	 */
	public void setFontStyle(String fontStyle) {
		if (Tools.isStrEmpty(fontStyle)) {
			return;
		}
		try {
			JSONObject fObject = JSON.parseObject(fontStyle);
			int start = fObject.getIntValue("start");
			int end = fObject.getIntValue("end");
			String text = JsonUtil.getString(fObject, "text");
			if (Tools.isStrEmpty(text)) {
				text = getProperty("value");
			}
			String color = JsonUtil.getString(fObject, "color");
			if (Tools.isStrEmpty(color)) {
				color = getProperty("color");
			}

			setSpan(start, end, text, color);

		} catch (JSONException e) {
		}
	}

	/**
	 * Replaces the view's text with one range coloured by Tools.parseColor, from start inclusive
	 * to end exclusive. Indices outside the text make setSpan throw IndexOutOfBoundsException.
	 */
	public void setSpan(int start, int end, String text, String color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				Tools.parseColor(color));
		builder.setSpan(colorSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) getNativeWidget()).setText(builder);
	}

	/**
	 * Names match case-insensitively. An unknown name keeps the current typeface but is still
	 * stored.
	 */
	public void setFontFamily(String fontFamily) {
		if (fontFamily == null) {
			return;
		}

		if ("serif".equalsIgnoreCase(fontFamily)) {
			((TextView) getNativeWidget()).setTypeface(Typeface.SERIF);
		}
		if ("sans-serif".equalsIgnoreCase(fontFamily)) {
			((TextView) getNativeWidget()).setTypeface(Typeface.SANS_SERIF);
		}

		if ("Monospace".equalsIgnoreCase(fontFamily)) {
			((TextView) getNativeWidget()).setTypeface(Typeface.MONOSPACE);
		}
		setProperty("fontFamily", fontFamily);
	}

	/**
	 * The refresh sets getValue() as a plain string, so any spans already shown are dropped.
	 * "false" clears fake bold without refreshing.
	 */
	public void setFontBold(String fontBold) {
		if (fontBold == null) {
			return;
		}
		if ("true".equals(fontBold)) {
			((TextView) getNativeWidget()).getPaint().setFakeBoldText(true);
			((TextView) getNativeWidget()).setText(getValue()); // 刷新才会生效
		}
		if ("false".equals(fontBold)) {
			((TextView) getNativeWidget()).getPaint().setFakeBoldText(false);
		}
		setProperty("fontBold", fontBold);
	}

	/**
	 * Any non-null value turns on fake bold and strokes the glyph outlines with the parsed width.
	 * "1.5" gives a 1.5 px stroke, and larger numbers give thicker text. Non-numeric input makes
	 * Float.parseFloat throw NumberFormatException.
	 */
	public void setFontWeight(String fontWeight) {
		if (fontWeight == null) {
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
	 * Only EditText and Button views are affected. Any non-null value other than "true" re-enables
	 * them. The value is not stored as a property here.
	 */
	public void setDisabled(String disabled) {
		if (disabled == null) {
			return;
		}
		if ("true".equals(disabled)) {
			View nativeView = getNativeWidget();
			if (nativeView instanceof EditText) {
				nativeView.setFocusable(false);
				nativeView.setFocusableInTouchMode(false);
				nativeView.setLongClickable(false);
			} else if (nativeView instanceof Button) {
				nativeView.setClickable(false);
			}
		} else {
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
	 * readonly applies the same rules as disabled and is then stored.
	 */
	public void setReadonly(String readonly) {
		if (readonly == null) {
			return;
		}
		setDisabled(readonly);
		setProperty("readonly", readonly);
	}

	/**
	 * hAlign and vAlign override the defaults only on exact matches, and the two halves combine
	 * with bitwise OR. Example: "right" and "top" give Gravity.RIGHT | Gravity.TOP.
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
