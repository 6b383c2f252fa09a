/*
 * Opens MaEditParaActivity with a parameter string made of a type and its bounds, then '|' and the
 * value, types text into et_para and presses btn_right. Rejected input keeps the screen open and
 * shows an "Invalid value" toast. Accepted input finishes the screen and returns the same string
 * with the new value after '|'.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** IT_PARA comes back in its own form ("TEM,-100,100|v"), as the callers read it with XmlDevice. */
@RunWith(RobolectricTestRunner.class)
public class MaEditParaActivityTest {
	/**
	 * Every case goes through here: IT_TITLE and IT_PARA are passed as string extras through
	 * ParaScreens.intent, the text is set before the save click, and the activity is returned so
	 * the caller can inspect its state.
	 */
	private MaEditParaActivity save(String strPara, String strText) {
		MaEditParaActivity activity = Robolectric.buildActivity(MaEditParaActivity.class,
				ParaScreens.intent(MaEditParaActivity.class, "IT_TITLE", "Limit", "IT_PARA", strPara)).setup().get();
		((EditText) activity.findViewById(R.id.et_para)).setText(strText);
		activity.findViewById(R.id.btn_right).performClick();
		return activity;
	}

	/**
	 * The toast record is reset first, so the toast read afterwards can only come from this save;
	 * the typed text is the assertion message, so a failure names the input.
	 */
	private void refused(String strPara, String strText) {
		ShadowToast.reset();
		assertFalse(strText, save(strPara, strText).isFinishing());
		assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyOrOutOfRangeIsRefused() {
		// Refused cases: empty text, 101 above the TEM maximum of 100, -1 below the S32 minimum of
		// 0, the non-numeric 1x, and a 12-character string for STR,11.
		refused("TEM,-100,100|5", "");
		refused("TEM,-100,100|5", "101");
		refused("S32,0,254|5", "-1");
		refused("S32,0,254|5", "1x");
		refused("STR,11|119", "123456789012");
		// -100 equals the lower bound, so the bounds are inclusive; the result keeps the prefix
		// TEM,-100,100 and replaces 5 with -100.
		MaEditParaActivity activity = save("TEM,-100,100|5", "-100");
		assertEquals("TEM,-100,100|-100", shadowOf(activity).getResultIntent().getStringExtra("IT_PARA"));
	}
}
