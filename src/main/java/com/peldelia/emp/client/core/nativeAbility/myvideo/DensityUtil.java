package com.peldelia.emp.client.core.nativeAbility.myvideo;

import android.content.Context;

/**
 * dp to px for the player and dialogs.
 */
public class DensityUtil {

	public static int dip2px(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
