/*
 * Reads display metrics from the SDK manager's activity and keeps the first non-null result for
 * all later calls. From those metrics it derives screen sizes, density, scale ratios against a
 * 720x1280 reference, unit conversions and the diagonal in inches. With no metrics, sizes fall
 * back to 0 and density to 1.5.
 */
package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.cmcm.osvideo.sdk.VideoSDKManager;

public class DisplayUtils {
	/**
	 * Set on the first successful lookup and never cleared in this class, so no later lookup
	 * happens.
	 */
	private static DisplayMetrics cachedMetrics = null;
	/**
	 * Computed lazily on the first call; null means not yet computed.
	 */
	public static Float widthRatio;
	public static Float heightRatio;

	public static DisplayMetrics getDisplayMetrics() {
		if (cachedMetrics != null) {
			return cachedMetrics;
		}

		Context context = VideoSDKManager.getInstance().getActivity();
		if (context != null) {
			Resources resources = context.getResources();
			if (resources != null) {
				cachedMetrics = resources.getDisplayMetrics();
				if (cachedMetrics != null) {
					return cachedMetrics;
				}
			}
		}

		return null;
	}

	public static float getDensity() {
		DisplayMetrics metrics = getDisplayMetrics();
		return (metrics != null) ? metrics.density : 1.5f;
	}
	public static float getWidthRatio() {
		if (widthRatio == null) {
			// The int width times 2 is divided by a float, so the result is a float: 1080 px at
			// density 3 gives 2160/2160 = 1.0. A 0 width from missing metrics is cached as 0.
			widthRatio = 2 * getScreenWidth() / (720 * getDensity());
		}
		return widthRatio;
	}
	public static float getHeightRatio() {
		if (heightRatio == null) {
			// 1920 px at density 3 gives 3840/3840 = 1.0. Like the width ratio, the first value,
			// even 0, is kept.
			heightRatio = 2 * getScreenHeight() / (1280 * getDensity());
		}
		return heightRatio;
	}
	public static int getScreenWidth() {
		DisplayMetrics metrics = getDisplayMetrics();
		return (metrics == null) ? 0 : metrics.widthPixels;
	}
	
	
	public static int getScreenHeight() {
		DisplayMetrics metrics = getDisplayMetrics();
		return (metrics == null) ? 0 : metrics.heightPixels;
	}

	/**
	 * Converts a value by the given unit. Besides the dip and sp units of
	 * {@link TypedValue}, it knows the custom units 6 to 10; any other unit gives 0.
	 */
	private static float convertUnit(int unit, float value, DisplayMetrics metrics) {
		// Stays 0 for null metrics and for unknown units.
		float result = 0f;
		
		if (metrics != null) {
			switch (unit) {
			case TypedValue.COMPLEX_UNIT_DIP:
			case TypedValue.COMPLEX_UNIT_SP:
				result = TypedValue.applyDimension(unit, value, metrics);
				break;
			case 6: // pixels to dip
				// 300 px at density 2 gives 150.
				result = value / metrics.density;
				break;
			case 7: // pixels to sp
				result = value / metrics.scaledDensity;
				break;
			case 8: // dip scaled by the height ratio
				// The value is scaled first and then converted from dip to pixels.
				result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						value*getHeightRatio(), metrics);
				break;
			case 9: // scaled by the height ratio
				result = value*getHeightRatio();
				break;
			case 10: // dip scaled by the width ratio
				result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						value*getWidthRatio(), metrics);
				break;
			default:
				break;
			}
		}

		return result;
	}

	
	public static int dpToPx(float dp) {       
		// The cast truncates: 1.5 dp at density 1.5 is 2.25 px, which becomes 2.
		return (int)convertUnit(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
	}
	
	public static  double getScreenDiagonalInches() {
		DisplayMetrics metrics = DisplayUtils.getDisplayMetrics();
		if (metrics == null) {
			return 0f;
		}
		
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		float dpiX = metrics.xdpi;
		float dpiY = metrics.ydpi;
		Context activity = VideoSDKManager.getInstance().getActivity();
		Context appContext = (activity != null) ? activity.getApplicationContext() : null;
		int statusBarHeight = (appContext != null) ? ScreenUtils.getStatusBarHeight(appContext) : 0;
		// The status bar height is added to the pixel height before dividing by dpi. Example: 1200
		// px at 400 dpi is 3 in and 800 px is 2 in, so the diagonal is sqrt(13), about 3.61.
		double diagonalInches = Math.sqrt(Math.pow((screenHeight+statusBarHeight)/dpiY, 2) + Math.pow(screenWidth/dpiX, 2));
		return diagonalInches;
	}

	// 获取手机宽度，加入容错
	public static int getDisplayWidth() {
		DisplayMetrics metrics = DisplayUtils.getDisplayMetrics();
		return (metrics == null) ? 0 : metrics.widthPixels;
	}

	// 获取手机高度，加入容错
	public static int getDisplayHeight() {
		DisplayMetrics metrics = DisplayUtils.getDisplayMetrics();
		return (metrics == null) ? 0 : metrics.heightPixels;
	}
}
