package com.peldelia.emp.client.core.nativemodel.baseui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;

/**
 * Span for clickable text that draws in a given colour with underlining switched on or off. A
 * click reports back through EventManager.
 */
public class ClickableColorSpan extends ClickableSpan {
	private String color;
	private BaseActivity context;
	private String modelId;
	private boolean xiahuaxian ;
	public ClickableColorSpan(BaseActivity context,String color, String modelId,boolean xiahuaxian){
		this.context = context;
		this.color = color;
		this.modelId = modelId;
		this.xiahuaxian = xiahuaxian;
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		// Color.parseColor throws IllegalArgumentException if color is not a parseable colour
		// string.
		ds.setColor(Color.parseColor(color)); // 这里重新设置颜色
		// Underlining follows the xiahuaxian flag given to the constructor.
		ds.setUnderlineText(xiahuaxian);  // 这里设置是否显示下划线
	}

	@Override
	public void onClick(View widget) {
		// The event key is modelId with "callback" appended, for example "link1" becomes
		// "link1callback", and the colour string is passed as data.
		EventManager.callBack(context, modelId + "callback",
				color, "");
	}
}
