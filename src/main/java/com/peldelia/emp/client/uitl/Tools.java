/*
 * Shared string, unit-conversion and colour helpers. The size conversions multiply the display
 * density by GlobalManager.dpProportion, and getDpProportion treats a proportion of 0 as 1 so that
 * conversions work before it is set.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.peldelia.emp.client.manager.GlobalManager;

/**
 * 常用工具。页面尺寸以设计单位给出（宽 360 的设计稿，GlobalManager.baseDpX），
 * 按 GlobalManager.dpProportion 换算为像素。
 */
public class Tools {

	public static boolean isStrEmpty(String str) {
		// The literal "null" counts as empty, but only exactly; " null" with spaces does not,
		// because equals runs on the untrimmed string.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/** 设计单位 → 像素；空值或非数字为 0，-1（充满）与 -2（包裹内容）原样返回 */
	public static int dip2px(Context context, String value) {
		if (isStrEmpty(value)) {
			return 0;
		}
		try {
			// A "px" suffix is removed but the number is still scaled as design units, so "12px"
			// and "12" convert to the same value; "abc" gives 0.
			return dip2px(context, Float.parseFloat(value.trim().replace("px", "")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int dip2px(Context context, float value) {
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are layout flags, not sizes, so they skip
		// scaling.
		if (value == ViewGroup.LayoutParams.MATCH_PARENT || value == ViewGroup.LayoutParams.WRAP_CONTENT) {
			return (int) value;
		}
		float scale = context.getResources().getDisplayMetrics().density * getDpProportion();
		// Rounds to the nearest pixel in both signs. With a scale of 2, 10.2 gives (int)20.9 = 20,
		// and -3.3 gives (int)(-7.1) = -7.
		return (int) (value * scale + (value >= 0 ? 0.5f : -0.5f));
	}

	/** 像素 → 设计单位 */
	public static int px2dip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density * getDpProportion();
		return (int) (px / scale + 0.5f);
	}

	/** 屏幕按设计稿（baseX × baseY 设计单位）缩放的比例，取宽高中较小者 */
	public static float calculateDpProportion(Context context, float baseX, float baseY) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The shorter side is treated as the width, so the result does not depend on orientation.
		// For 1080×1920 at density 3, that is 360×640 dp; with a 360×640 base both ratios are 1.
		float widthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
		float heightDp = Math.max(dm.widthPixels, dm.heightPixels) / dm.density;
		return Math.min(widthDp / baseX, heightDp / baseY);
	}

	/** 字号（设计单位）→ 像素，含字体比例 GlobalManager.spProportion */
	public static float adapterSP(int size) {
		float sp = GlobalManager.spProportion == 0 ? 1 : GlobalManager.spProportion;
		// Uses the system resources' density rather than a context's, and treats an spProportion
		// of 0 as 1.
		return size * Resources.getSystem().getDisplayMetrics().density * getDpProportion() * sp;
	}

	/** 颜色去色（保留透明度） */
	public static int colorToGray(int color) {
		// Weighted luminance: pure red 255 gives (int)76.245 = 76, so the colour becomes (alpha,
		// 76, 76, 76).
		int gray = (int) (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114);
		return Color.argb(Color.alpha(color), gray, gray, gray);
	}

	/** 解析颜色：#rgb、#rrggbb、#aarrggbb 或颜色名 */
	public static int parseColor(String color) {
		String c = color.trim();
		// Expands the short form by doubling each digit, so #f0a becomes #ff00aa before
		// Color.parseColor, which rejects unknown forms with IllegalArgumentException.
		if (c.length() == 4 && c.charAt(0) == '#') {
			c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
		}
		return Color.parseColor(c);
	}

	public static String toUpperCaseFirstOne(String s) {
		// Empty, null or already capitalised strings are returned as they are.
		if (isStrEmpty(s) || Character.isUpperCase(s.charAt(0))) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		// Gives 0 when the system defines no navigation_bar_height dimension.
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	private static float getDpProportion() {
		return GlobalManager.dpProportion == 0 ? 1 : GlobalManager.dpProportion;
	}
}
