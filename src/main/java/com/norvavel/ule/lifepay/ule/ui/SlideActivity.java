package com.norvavel.ule.lifepay.ule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvavel.ule.lifepay.R;

/**
 * A host showing a WGTContainer under an overlay picture (imageView). The overlay slides over the
 * pages (isSlied) until restore() takes it away.
 */
public abstract class SlideActivity extends Base {

	protected WGTContainer container;
	protected ImageView imageView;
	protected boolean isSlied;
	protected boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_slide_layout);
		container = (WGTContainer) findViewById(R.id.wgt_container);
		imageView = (ImageView) findViewById(R.id.slide_image);
	}

	protected void restore() {
		isSlied = false;
		imageView.setVisibility(View.GONE);
	}

	@Override
	protected void jumpInner(Action act) {
		container.jump(act);
	}
}
