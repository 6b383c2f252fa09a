/*
 * Finds a button by id in an activity, sets its click listener and returns it; the id must name a
 * Button, or the cast throws.
 */
package com.tech.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * 按钮工具
 */
public class ButtonUtil {
	public static Button setButtonListener(Activity activity, int s32Id, View.OnClickListener listener) {
		Button btn = (Button) activity.findViewById(s32Id);
		btn.setOnClickListener(listener);
		return btn;
	}
}
