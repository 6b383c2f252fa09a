/*
 * Opens the PIR settings screen for camera PIRCAM01. It reads the switch, the alarm interval, the
 * daily count and two time-range rows. It edits each of these through its dialog, then saves. The
 * values stored under key 7803 are checked, and a second screen is opened to show they read back.
 * An unknown device shows the server's error text and leaves the list empty.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.sdviguardhome.R;
import com.util.DeviceUtil;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingPIRJsonActivityTest extends StandInTest {
	private SettingPIRJsonActivity open(String strDevId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPIRJsonActivity.class).putExtra("IT_DEV_ID", strDevId);
		// Each call builds a new screen, which loads its values from the server again.
		return Robolectric.buildActivity(SettingPIRJsonActivity.class, intent).setup().get();
	}

	private static String text(View view, int s32Id) {
		return ((TextView) view.findViewById(s32Id)).getText().toString();
	}

	private static String row(ListView list, int s32Pos) {
		View view = list.getAdapter().getView(s32Pos, null, list);
		// Joins the enable text, start time and end time of one range row with a bar. For example:
		// "On|Start time: 08:00:00|End time: 18:00:00".
		return text(view, R.id.tv_en) + "|" + text(view, R.id.tv_start_time) + "|" + text(view, R.id.tv_end_time);
	}

	/** Types into the open number dialog and confirms it. */
	private static void enter(String strValue) {
		// Uses the latest dialog, so the click that opens the number dialog must come just before
		// this call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_edit_name)).setText(strValue);
		dialog.findViewById(R.id.tv_sure).performClick();
	}

	@Test
	public void readsTheParameters() {
		SettingPIRJsonActivity activity = open("PIRCAM01");
		ListView list = (ListView) activity.findViewById(R.id.lv_pir_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The switch starts on, and the interval and count start at 60 and 20.
		assertTrue(((SlipButton) activity.findViewById(R.id.slipButton)).isSelect());
		assertEquals("60", text(activity.getWindow().getDecorView(), R.id.tv_time));
		assertEquals("20", text(activity.getWindow().getDecorView(), R.id.tv_num));
		assertEquals("On|Start time: 08:00:00|End time: 18:00:00", row(list, 0));
		assertEquals("Off|Start time: 20:00:00|End time: 23:30:00", row(list, 1));

		// an empty interval is not sent
		activity.findViewById(R.id.tv_time).performClick();
		// An empty interval is accepted by the dialog but refused at save, with a fail toast.
		enter("");
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals(activity.getString(R.string.all_ctrl_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editedParametersAreSavedAndReadBack() {
		SettingPIRJsonActivity activity = open("PIRCAM01");
		ListView list = (ListView) activity.findViewById(R.id.lv_pir_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Switches PIR off before the other edits.
		activity.findViewById(R.id.slipButton).performClick();
		activity.findViewById(R.id.tv_time).performClick();
		enter("45");
		activity.findViewById(R.id.tv_num).performClick();
		enter("7");
		// Clicking row 0 opens the time-range dialog, with a start picker, an end picker and its
		// own switch.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker start = (TimePicker) dialog.findViewById(R.id.start_timePicker);
		TimePicker end = (TimePicker) dialog.findViewById(R.id.end_timePicker);
		start.setHour(7);
		start.setMinute(5);
		end.setHour(21);
		end.setMinute(0);
		// The dialog's switch turns row 0 off, as the row text below shows.
		dialog.findViewById(R.id.slipButton).performClick();
		dialog.findViewById(R.id.tv_sure).performClick();
		assertEquals("Off|Start time: 07:05:00|End time: 21:00:00", row(list, 0));

		activity.findViewById(R.id.btn_right).performClick();
		// The success toast is compared as a literal English text.
		waitFor(() -> "Operation succeeded".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject stored = m_server.getDevice("PIRCAM01").getJSONObject("json").getJSONObject("7803");
		assertFalse(stored.getBooleanValue("Enable"));
		assertEquals(45, stored.getIntValue("AlarmInterval"));
		assertEquals(7, stored.getIntValue("AlarmCntPerDay"));

		// A fresh screen reads everything back from the server. Row 1 was never edited, so it
		// keeps 20:00 to 23:30.
		SettingPIRJsonActivity again = open("PIRCAM01");
		ListView list2 = (ListView) again.findViewById(R.id.lv_pir_list);
		waitFor(() -> list2.getAdapter().getCount() == 2);
		assertFalse(((SlipButton) again.findViewById(R.id.slipButton)).isSelect());
		assertEquals("45", text(again.getWindow().getDecorView(), R.id.tv_time));
		assertEquals("7", text(again.getWindow().getDecorView(), R.id.tv_num));
		assertEquals("Off|Start time: 07:05:00|End time: 21:00:00", row(list2, 0));
		assertEquals("Off|Start time: 20:00:00|End time: 23:30:00", row(list2, 1));
	}

	@Test
	public void unknownDeviceShowsTheAckText() {
		SettingPIRJsonActivity activity = open("NOPE");
		// Waits for the first toast, which holds the server's reply for the unknown device.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(DeviceUtil.getCmdResultJson(StandInServer.ACK_UNKNOWN_DEVICE), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) activity.findViewById(R.id.lv_pir_list)).getAdapter().getCount());
	}
}
