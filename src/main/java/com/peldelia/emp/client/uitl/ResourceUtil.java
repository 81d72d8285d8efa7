/*
 * Looks up resource ids in this app's own package by resource name and type, for layout, id,
 * drawable and anim names that are known only at run time.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;

/**
 * 按名字查找本应用的资源 id
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Resources.getIdentifier returns 0 when no resource matches, so callers must treat 0 as
		// not found.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
