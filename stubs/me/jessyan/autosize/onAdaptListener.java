// Stand-in for AutoSize (me.jessyan.autosize, not served here): only the members the program calls.
package me.jessyan.autosize;

import android.app.Activity;

public interface onAdaptListener {
	void onAdaptBefore(Object target, Activity activity);

	void onAdaptAfter(Object target, Activity activity);
}
