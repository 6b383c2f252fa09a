/*
 * Shows the share-app screen from the dialog_share_app layout, with a back button and the share
 * title.
 */
package com.activity.newapp;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.sdviguardhome.R;

/**
 * 应用分享界面
 */
public class MaNewShareAppActivity extends MaBaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_app);
		setBackButton();
		setTitle(R.string.share_app);
	}
}
