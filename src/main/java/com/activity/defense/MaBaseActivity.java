package com.activity.defense;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sdviguardhome.R;

/**
 * 界面基类: the title bar every screen layout holds (ib_left back, tv_title).
 */
public class MaBaseActivity extends Activity {
	/**
	 * The title bar's left view closes the screen.
	 */
	protected void setBackButton() {
		// This must be called after setContentView, because ib_left is looked up in the current
		// layout.
		findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setTitle(int s32ResId) {
		// The resource is resolved here and passed to the String overload, so both overloads write
		// to tv_title.
		setTitle(getString(s32ResId));
	}

	public void setTitle(String strTitle) {
		((TextView) findViewById(R.id.tv_title)).setText(strTitle);
	}
}
