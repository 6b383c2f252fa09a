package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bean.SpaceInfo;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MaNewRoomGroupActivityTest extends StandInTest {
	private MaNewRoomGroupActivity	m_activity;
	private GridView				m_grid;

	@After
	public void forgetAreaHandler() {
		NetManage.getSingleton().registerAreaHandler(null);
	}

	private static SpaceInfo room(int s32Id, String strName) {
		SpaceInfo info = new SpaceInfo();
		info.setSpaceId(s32Id);
		info.setName(strName);
		return info;
	}

	private static HashMap<String, Object> dev(String strId, String strSpace) {
		HashMap<String, Object> hm = new HashMap<>();
		hm.put("DevId", strId);
		hm.put("Space", strSpace);
		return hm;
	}

	private String name(int s32Cell) {
		return ((TextView) m_grid.getAdapter().getView(s32Cell, null, m_grid).findViewById(R.id.tv_room_name)).getText().toString();
	}

	private Intent tap(int s32Cell) {
		m_grid.performItemClick(null, s32Cell, s32Cell);
		return shadowOf(m_activity).getNextStartedActivity();
	}

	private void childReturns(Intent request, Intent data) {
		shadowOf(m_activity).receiveResult(request, Activity.RESULT_OK, data);
	}

	private static List<Object> ids(Intent intent, String strExtra) {
		List<Object> listIds = new ArrayList<>();
		for (Object hm : (List<?>) intent.getSerializableExtra(strExtra)) {
			listIds.add(((HashMap<?, ?>) hm).get("DevId"));
		}
		return listIds;
	}

	@Test
	public void roomsPassTheirDevicesAndChildResultsChangeTheRooms() {
		ArrayList<SpaceInfo> listRooms = new ArrayList<>();
		listRooms.add(room(0, "Ungrouped"));
		listRooms.add(room(1, "Living"));
		listRooms.add(room(2, "Bed"));
		ArrayList<HashMap<String, Object>> listDevs = new ArrayList<>();
		listDevs.add(dev("A", "1"));
		listDevs.add(dev("B", "2"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaNewRoomGroupActivity.class).putParcelableArrayListExtra("IT_HMDATA", listRooms)
				.putExtra("IT_PARA", listDevs);
		m_activity = Robolectric.buildActivity(MaNewRoomGroupActivity.class, intent).setup().get();
		m_grid = (GridView) m_activity.findViewById(R.id.gv_room_group);
		assertEquals(4, m_grid.getAdapter().getCount());

		Intent request = tap(1);
		assertEquals(MaNewRoomGroupSettingActivity.class.getName(), request.getComponent().getClassName());
		assertEquals(List.of("A"), ids(request, "IT_PARA"));
		childReturns(request, new Intent().putExtra("IT_TYPE", room(1, "Lounge")).putExtra("IT_ACTION", "EDIT"));
		assertEquals("Lounge", name(1));
		childReturns(tap(2), new Intent().putExtra("IT_TYPE", room(2, "Bed")).putExtra("IT_ACTION", "DELETE"));
		assertEquals(3, m_grid.getAdapter().getCount());

		// ADD: the rooms come again from the server, 12 in pages of 5, after the ungrouped entry
		childReturns(tap(2), new Intent().putExtra("IT_ACTION", "ADD"));
		waitFor(() -> m_grid.getAdapter().getCount() == 14);
		assertEquals(m_activity.getString(R.string.room_device_num), name(0));
		assertEquals("Living room", name(1));
		assertEquals("Gate", name(12));

		// a returned device list: the devices come again, page by page until Total
		childReturns(tap(2), new Intent().putExtra("IT_PARA", listDevs).putExtra("IT_ACTION", ""));
		waitFor(() -> ids(tap(0), "IT_HMDATA").size() == 5);
		Intent ungrouped = tap(0);
		assertEquals(List.of("NVR0001", "HOST0001", "NVR5001", "LOW5001", "LOW5002"), ids(ungrouped, "IT_HMDATA"));
		// room 0 also holds the device of a space that is gone (99)
		assertEquals(List.of("LOW5001", "LOW5002"), ids(ungrouped, "IT_PARA"));
	}
}
