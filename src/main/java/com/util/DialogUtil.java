package com.util;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tech.util.ViewUtil;

/**
 * 对话框工具: sizes a shown list dialog.
 */
public class DialogUtil {
	/**
	 * A centred window of 300 x 300 dp, as the screen's Wi-Fi list dialog.
	 */
	public void setDailog(Dialog dialog, View view) {
		WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
		windowParams.width = ViewUtil.dp2px(300);
		windowParams.height = ViewUtil.dp2px(300);
		windowParams.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(windowParams);
	}
}
