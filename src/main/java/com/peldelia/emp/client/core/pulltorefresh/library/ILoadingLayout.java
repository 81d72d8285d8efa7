package com.peldelia.emp.client.core.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * What a caller may change on the pull-to-refresh header and footer.
 */
public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	/** Shows or hides the labels. */
	void setLabelShowOrHide(boolean show);

	/** Shows or hides the image. */
	void setImageShowOrHide(boolean show);
}
