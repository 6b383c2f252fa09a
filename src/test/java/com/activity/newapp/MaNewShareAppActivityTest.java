/*
 * Opens the share screen without extras, checks its title text and that the back button closes it.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaNewShareAppActivityTest {
	@Test
	public void showsItsTitleAndBackCloses() {
		MaNewShareAppActivity activity = Robolectric.buildActivity(MaNewShareAppActivity.class).setup().get();
		assertEquals(activity.getString(R.string.share_app), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// Clicking the left button finishes the screen.
		activity.findViewById(R.id.ib_left).performClick();
		assertTrue(activity.isFinishing());
	}
}
