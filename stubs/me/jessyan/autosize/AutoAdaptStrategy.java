// Stand-in for AutoSize (me.jessyan.autosize, not served here).
package me.jessyan.autosize;

import android.app.Activity;

public interface AutoAdaptStrategy {
	void applyAdapt(Object target, Activity activity);
}
