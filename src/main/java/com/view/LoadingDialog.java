package com.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载对话框: a spinner while a request is pending.
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		// Outside taps don't close it; back still can, since it stays cancelable.
		setCanceledOnTouchOutside(false);
	}
}
