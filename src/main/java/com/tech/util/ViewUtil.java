/*
 * Finds a view by id in an activity or in a parent view, sets its click listener and returns it,
 * and converts dp to pixels with the screen density.
 */
package com.tech.util;

import android.app.Activity;
import android.view.View;

import com.MaApplication;

/**
 * 控件工具
 */
public class ViewUtil {
	/**
	 * The id must exist in the layout, or findViewById returns null and the call throws.
	 */
	public static View setViewListener(Activity activity, int s32Id, View.OnClickListener listener) {
		View view = activity.findViewById(s32Id);
		view.setOnClickListener(listener);
		return view;
	}

	public static View setViewListener(View parent, int s32Id, View.OnClickListener listener) {
		View view = parent.findViewById(s32Id);
		view.setOnClickListener(listener);
		return view;
	}

	public static int dp2px(int s32Dp) {
		float fScale = MaApplication.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (s32Dp * fScale + 0.5f);
	}
}
