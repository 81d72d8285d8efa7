/*
 * Header or footer row with an image and a column holding the main label and a hidden sub-label.
 * pullToRefresh, releaseToRefresh and refreshing each just show the matching stored text. The
 * label setters replace that text, and only setPullLabel redraws at once.
 */
package com.peldelia.emp.client.core.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header or footer of a pull-to-refresh list: an image, a state label and a last-updated line.
 * Its height follows the pull distance.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ImageView image;
	private final TextView label;
	private final TextView subLabel;
	/**
	 * Default texts; a footer replaces the pull text in the constructor.
	 */
	private CharSequence pullLabel = "下拉刷新";
	private CharSequence refreshingLabel = "正在加载...";
	private CharSequence releaseLabel = "松开刷新";

	public LoadingLayout(Context context, boolean footer) {
		super(context);
		setGravity(Gravity.CENTER);
		image = new ImageView(context);
		addView(image);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		label = new TextView(context);
		subLabel = new TextView(context);
		// The sub-label stays hidden until setLastUpdatedLabel receives non-null text.
		subLabel.setVisibility(View.GONE);
		texts.addView(label);
		texts.addView(subLabel);
		addView(texts);
		if (footer) {
			pullLabel = "上拉加载更多";
		}
		// Both kinds start out showing their pull text.
		pullToRefresh();
	}

	public void pullToRefresh() {
		label.setText(pullLabel);
	}

	public void releaseToRefresh() {
		label.setText(releaseLabel);
	}

	public void refreshing() {
		label.setText(refreshingLabel);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		// Passing null hides the line again.
		subLabel.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		image.setImageDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		// Redrawn immediately, because the pull text is the resting state. The refreshing and
		// release setters only store text, which appears on the next matching state call.
		pullToRefresh();
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	@Override
	public void setLabelShowOrHide(boolean show) {
		label.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setImageShowOrHide(boolean show) {
		image.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
