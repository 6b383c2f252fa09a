/*
 * Initialises push with this activity on every launch, then starts the push service only when the
 * stored push switch is on.
 */
package com.activity.defense;

import android.app.Activity;
import android.os.Bundle;

import com.sdviguardhome.R;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

/**
 * 启动界面: the launcher screen.
 */
public class MaSplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		PushUtil.initPush(this);
		if (SharedPreferencesUtil.isPushSwitch()) {
			PushUtil.setupPushService();
		}
	}
}
