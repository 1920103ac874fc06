/*
 * Converts dp to pixels and reads the current screen size from the display metrics.
 */
package com.ko.eandd.utilities;

import android.content.Context;

public class DensityUtils {
	public static int dp2Px(Context context, float dp) {
		// Truncates: 160 dp at density 1.5 gives 240, and 1 dp at 0.75 gives 0.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	// Read on every call: the size changes with rotation.
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
