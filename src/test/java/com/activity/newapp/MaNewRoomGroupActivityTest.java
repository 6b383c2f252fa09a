/*
 * Drives the room-group grid screen end to end. The screen starts with a room list under IT_HMDATA
 * and a device list under IT_PARA. Each tap on a grid cell starts a child screen, and the test
 * captures that child's Intent. The helpers run the child for real, fill its name field, click a
 * button and pass the child's result code and Intent back to the grid screen. That way the grid
 * screen's own result handling runs. Cells are read back through the adapter, and stored rooms are
 * read from the server state in m_server.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bean.SpaceInfo;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MaNewRoomGroupActivityTest extends StandInTest {
	/**
	 * The test assigns both fields right after building the screen. The tap and name helpers read
	 * them, so the helpers fail if they run before the fields are set.
	 */
	private MaNewRoomGroupActivity	m_activity;
	private GridView				m_grid;

	@After
	public void forgetAreaHandler() {
		// Clears any area handler on the NetManage singleton, so a handler registered during one
		// test cannot receive messages in the next.
		NetManage.getSingleton().registerAreaHandler(null);
	}

	/**
	 * Sets only the id and name. The id is what a device's Space string is matched against.
	 */
	private static SpaceInfo room(int s32Id, String strName) {
		SpaceInfo info = new SpaceInfo();
		info.setSpaceId(s32Id);
		info.setName(strName);
		return info;
	}

	/**
	 * Space is the room id as a string. For example, dev("A", "1") belongs to room 1, and its
	 * alias "A cam" is what the room screen lists.
	 */
	private static HashMap<String, Object> dev(String strId, String strSpace) {
		HashMap<String, Object> hm = new HashMap<>();
		hm.put("DevId", strId);
		hm.put("Space", strSpace);
		hm.put("DevAlias", strId + " cam");
		return hm;
	}

	/**
	 * Builds a fresh cell through the adapter with no recycled view, so the text comes from the
	 * adapter's current data rather than from whatever the grid last drew.
	 */
	private String name(int s32Cell) {
		return ((TextView) m_grid.getAdapter().getView(s32Cell, null, m_grid).findViewById(R.id.tv_room_name)).getText().toString();
	}

	private Intent tap(int s32Cell) {
		// Each call takes the next started Intent off the activity shadow's queue. It returns null
		// if the click started nothing.
		m_grid.performItemClick(null, s32Cell, s32Cell);
		return shadowOf(m_activity).getNextStartedActivity();
	}

	// the screen the room screen started, run for real
	private static Activity child(Intent request) throws Exception {
		// Resolves the child's class from the request's component and starts it with that same
		// request, so the child sees exactly the extras the grid screen sent.
		return Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
	}

	// enters the name, clicks the button and hands the screen's answer back to the room screen
	private void answer(Intent request, Activity child, String strName, int s32Button) {
		((EditText) child.findViewById(R.id.et_para)).setText(strName);
		// The child may finish only after a server round trip. Waiting for isFinishing makes sure
		// the result code and Intent are set before they are forwarded.
		child.findViewById(s32Button).performClick();
		// Hands the result back through the activity shadow, which calls the grid screen's result
		// handling as a real return would.
		waitFor(child::isFinishing);
		shadowOf(m_activity).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static List<Object> ids(Intent intent, String strExtra) {
		List<Object> listIds = new ArrayList<>();
		// Expects a List of HashMaps under the extra. A missing extra makes the loop throw, which
		// fails the test.
		for (Object hm : (List<?>) intent.getSerializableExtra(strExtra)) {
			listIds.add(((HashMap<?, ?>) hm).get("DevId"));
		}
		return listIds;
	}

	@Test
	public void roomsAreAddedRenamedAndDeletedThroughTheirScreens() throws Exception {
		ArrayList<SpaceInfo> listRooms = new ArrayList<>();
		// Room 0 is the local ungrouped entry. Room 99 is sent to the screen but is not known to
		// the server.
		listRooms.add(room(0, "Ungrouped"));
		listRooms.add(room(1, "Living room"));
		listRooms.add(room(3, "Kitchen"));
		listRooms.add(room(99, "Gone"));
		ArrayList<HashMap<String, Object>> listDevs = new ArrayList<>();
		listDevs.add(dev("A", "1"));
		listDevs.add(dev("B", "3"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaNewRoomGroupActivity.class).putParcelableArrayListExtra("IT_HMDATA", listRooms)
				.putExtra("IT_PARA", listDevs);
		m_activity = Robolectric.buildActivity(MaNewRoomGroupActivity.class, intent).setup().get();
		m_grid = (GridView) m_activity.findViewById(R.id.gv_room_group);
		// Four rooms plus one trailing cell that opens the add screen. Once Kitchen is deleted,
		// that cell moves to position 3, which is why tap(3) below is the add case.
		assertEquals(5, m_grid.getAdapter().getCount());

		// the local entry can be neither renamed nor deleted
		assertEquals(View.GONE, child(tap(0)).findViewById(R.id.btn_delete).getVisibility());
		Intent request = tap(1);
		// Only device A has Space "1", so only A goes to room 1's screen.
		assertEquals(List.of("A"), ids(request, "IT_PARA"));
		Activity setting = child(request);
		assertEquals("Living room", ((TextView) setting.findViewById(R.id.et_para)).getText().toString());
		// Each device alias is followed by a newline, so one device gives "A cam\n".
		assertEquals("A cam\n", ((TextView) setting.findViewById(R.id.tv_room_dev)).getText().toString());
		answer(request, setting, "Lounge", R.id.btn_right);
		// The rename shows at once in cell 1, without a reload.
		assertEquals("Lounge", name(1));
		request = tap(2);
		// Deleting Kitchen drops the count from 5 to 4 and moves room 99 to position 2.
		answer(request, child(request), "Kitchen", R.id.btn_delete);
		assertEquals(4, m_grid.getAdapter().getCount());
		// a room the server does not have: refused, the screen stays open
		Activity gone = child(tap(2));
		gone.findViewById(R.id.btn_delete).performClick();
		// The refusal is shown as the toast text for the ACK_UNSUPPORTED result code.
		waitFor(() -> DeviceUtil.getCmdResultJson(StandInServer.ACK_UNSUPPORTED).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(gone.isFinishing());

		// ADD: an empty name is refused; then the rooms come again from the server, 12 in pages of 5, after the ungrouped entry
		request = tap(3);
		Activity add = child(request);
		// Clicking save with the name field untouched.
		add.findViewById(R.id.btn_right).performClick();
		assertEquals(m_activity.getString(R.string.room_name_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		answer(request, add, "Porch", R.id.btn_right);
		// 14 cells: the ungrouped entry, the 12 rooms on the server, and the add cell.
		waitFor(() -> m_grid.getAdapter().getCount() == 14);
		// After the reload, the first cell no longer shows the "Ungrouped" name sent in the
		// Intent; it shows the room_device_num string.
		assertEquals(m_activity.getString(R.string.room_device_num), name(0));
		assertEquals("Lounge", name(1));
		assertEquals("Study", name(3));
		// Porch is the twelfth server room, so it sits at position 12, just after the ungrouped
		// cell at 0.
		assertEquals("Porch", name(12));
		JSONArray spaces = m_server.getState().getJSONObject("accounts").getJSONObject("demo").getJSONArray("spaces");
		assertEquals(12, spaces.size());
		// The new room is stored last with SpaceId 13 and Type 1. The string comparison also fixes
		// the field order.
		assertEquals("{\"SpaceId\":13,\"Name\":\"Porch\",\"Type\":1}", spaces.getJSONObject(11).toJSONString());

		// a returned device list: the devices come again, page by page until Total
		shadowOf(m_activity).receiveResult(tap(2), Activity.RESULT_OK, new Intent().putExtra("IT_PARA", listDevs).putExtra("IT_ACTION", ""));
		// Each check taps cell 0 again and reads its device list, until the reloaded list holds
		// all five devices.
		waitFor(() -> ids(tap(0), "IT_HMDATA").size() == 5);
		Intent ungrouped = tap(0);
		// IT_HMDATA lists every reloaded device in server order, while IT_PARA lists only those
		// placed in room 0.
		assertEquals(List.of("NVR0001", "HOST0001", "NVR5001", "LOW5001", "LOW5002"), ids(ungrouped, "IT_HMDATA"));
		// room 0 also holds the device of a space that is gone (99)
		assertEquals(List.of("LOW5001", "LOW5002"), ids(ungrouped, "IT_PARA"));

		// a device list answered with an error is asked for once, not again and again
		m_server.getState().getJSONObject("accounts").getJSONObject("demo").remove("devices");
		// Counts GetDevList requests made from this point on.
		AtomicInteger requests = countRequests("Pat/GetDevList");
		shadowOf(m_activity).receiveResult(tap(2), Activity.RESULT_OK, new Intent().putExtra("IT_PARA", listDevs).putExtra("IT_ACTION", ""));
		waitFor(() -> requests.get() == 1);
		// Runs the main looper for 500 ms, so any repeated request would have been sent before the
		// count is checked.
		for (long s64End = System.currentTimeMillis() + 500; System.currentTimeMillis() < s64End;) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, requests.get());
	}
}
