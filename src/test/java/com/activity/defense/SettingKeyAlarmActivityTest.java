/*
 * Loads SettingKeyAlarmActivity for DVR3001 with CtrlChannels set to 4, sets the emergency number
 * to 112, picks binding entry 3, then saves. The object m_server holds under key 7063 must then
 * carry those two values, while FireTel 119 and FireUion 1 are kept as loaded.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingKeyAlarmActivityTest extends StandInTest {
	@Test
	public void numbersAndBindingsAreEditedAndKept() {
		// CtrlChannels is committed before the activity is built, so the value is present when the
		// screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("CtrlChannels", 4).commit();
		// the first request goes to the device the caller (the device menu) chose
		NetManage.getSingleton().setDeviceId("DVR3001");
		SettingKeyAlarmActivity activity = Robolectric.buildActivity(SettingKeyAlarmActivity.class,
				ParaScreens.intent(SettingKeyAlarmActivity.class, "IT_DEV_ID", "DVR3001")).setup().get();
		ListView list = ParaScreens.list(activity);
		// Six rows are expected once the device's reply has been shown; the rows are not touched
		// before that.
		waitFor(() -> list.getAdapter().getCount() == 6);
		// EmergencyUion -1 shows the "not found" entry
		TextView tvBind = (TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tv_content);
		assertEquals(activity.getString(R.string.all_ch_not_found), tvBind.getText().toString());

		ParaScreens.edit(activity, 1, "112");
		// Pick item 3 is expected to be stored as EmergencyUion 3, replacing the -1 that showed as
		// not found.
		ParaScreens.pick(activity, 4, 3);
		activity.findViewById(R.id.btn_right).performClick();
		JSONObject stored = m_server.getDevice("DVR3001").getJSONObject("json").getJSONObject("7063");
		waitFor(() -> stored.getIntValue("EmergencyUion") == 3);
		assertEquals("112", stored.getString("EmergencyTel"));
		// FireTel and FireUion were not edited, so these checks show the save sends the untouched
		// fields with their loaded values.
		assertEquals("119", stored.getString("FireTel"));
		assertEquals(1, stored.getIntValue("FireUion"));
	}
}
