// Stand-in for AutoSize (me.jessyan.autosize, not served here): holds the design size and
// screen settings; its strategy scales an activity's density so that the design width (or
// height) fills the screen, with the listener called before and after.
package me.jessyan.autosize;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AutoSizeConfig {

	private static final AutoSizeConfig instance = new AutoSizeConfig();

	private boolean excludeFontScale;
	private boolean log;
	private boolean baseOnWidth = true;
	private int designWidthInDp;
	private int designHeightInDp;
	private int screenWidth;
	private int screenHeight;
	private onAdaptListener onAdaptListener;

	private final AutoAdaptStrategy autoAdaptStrategy = new AutoAdaptStrategy() {
		@Override
		public void applyAdapt(Object target, Activity activity) {
			if (onAdaptListener != null) {
				onAdaptListener.onAdaptBefore(target, activity);
			}
			int design = baseOnWidth ? designWidthInDp : designHeightInDp;
			int screen = baseOnWidth ? screenWidth : screenHeight;
			// Design and screen sizes start at 0 here and are not read from the manifest and
			// display as AutoSize does, so nothing is scaled until both are set.
			if (design > 0 && screen > 0) {
				DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				float density = (float) screen / design;
				float fontScale = excludeFontScale ? 1 : dm.scaledDensity / dm.density;
				dm.density = density;
				dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
				dm.scaledDensity = density * fontScale;
			}
			if (onAdaptListener != null) {
				onAdaptListener.onAdaptAfter(target, activity);
			}
		}
	};

	public static AutoSizeConfig getInstance() {
		return instance;
	}

	public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
		this.excludeFontScale = excludeFontScale;
		return this;
	}

	public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
		this.onAdaptListener = listener;
		return this;
	}

	/**
	 * This only stores the flag and nothing here logs, unlike AutoSize, whose setLog turns its
	 * logging on.
	 */
	public AutoSizeConfig setLog(boolean log) {
		this.log = log;
		return this;
	}

	public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
		this.designWidthInDp = designWidthInDp;
		return this;
	}

	public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
		this.designHeightInDp = designHeightInDp;
		return this;
	}

	public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
		this.baseOnWidth = baseOnWidth;
		return this;
	}

	public AutoSizeConfig setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
		return this;
	}

	public AutoSizeConfig setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
		return this;
	}

	public AutoAdaptStrategy getAutoAdaptStrategy() {
		return autoAdaptStrategy;
	}
}
