/*
 * Returns the screen's display metrics, such as pixel size and density, taken from the given
 * context's resources.
 */
package com.peldatra.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ConfigUntil {

	/**
	 * 获取屏幕尺寸
	 */
	public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
