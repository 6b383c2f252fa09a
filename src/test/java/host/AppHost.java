package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bean.SpaceInfo;
import com.database.MaDataBase;
import com.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BleWifiDevice;

/**
 * The app's host here: starts one screen in Robolectric against a running server, clicks views by id,
 * prints what the screen shows and saves a PNG of it. Run (README):
 * mvn -B test -Dtest=AppHost -Dhost.screen=com.activity.panel.MaSettingVolumeJsonActivity
 *   -Dhost.extras=IT_DEV_ID=NVR0001,IT_DEV_TYPE=long:1208 -Dhost.click=ibtn_add_volume
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	/** The last screen the app started (the host opens it at the end). */
	private static Intent	s_lastStarted;

	/**
	 * Order matters: preferences and the device table are filled before any screen, service or
	 * receiver reads them.
	 */
	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the user accepts the permissions that the manifest asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// host.server must be host:port; without a colon the port lookup throws. The push port is
		// one above the register port, e.g. 9630 gives 9631.
		String[] arrayServer = System.getProperty("host.server", "127.0.0.1:9630").split(":");
		// commit() writes synchronously, so the values are stored before anything starts.
		context.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("RegAddress", arrayServer[0]).putInt("RegPort", Integer.parseInt(arrayServer[1]))
				.putString("PushIp", arrayServer[0]).putInt("PushPort", Integer.parseInt(arrayServer[1]) + 1)
				.putString("Account", System.getProperty("host.account", "demo"))
				.putString("Password", System.getProperty("host.password", "demo")).commit();
		// the account's devices as login would have stored them: id:alias:type,...
		for (String strDev : System.getProperty("host.devices", "").split(",")) {
			// An unset property splits to a single empty entry, which is skipped.
			if (!strDev.isEmpty()) {
				// Each entry is id:alias:type, bound in that column order as strings.
				new MaDataBase().getWritableDatabase().execSQL("INSERT INTO dev_info (DevId, DevAlias, DevType) VALUES (?, ?, ?)", strDev.split(":"));
			}
		}
		// settings that login and the device list store: Key=value,... (int:, long:, bool: mark numbers and switches)
		SharedPreferences.Editor editor = context.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit();
		for (String strSetting : split(System.getProperty("host.settings", ""))) {
			// Every pair needs an '='; only the first one splits, so a value may contain more.
			String strKey = strSetting.substring(0, strSetting.indexOf('='));
			String strValue = strSetting.substring(strSetting.indexOf('=') + 1);
			// The prefix picks the stored type, e.g. "Count=int:5" stores the int 5. A value with
			// no known prefix is stored as a string.
			if (strValue.startsWith("long:")) {
				editor.putLong(strKey, Long.parseLong(strValue.substring(5)));
			} else if (strValue.startsWith("int:")) {
				editor.putInt(strKey, Integer.parseInt(strValue.substring(4)));
			} else if (strValue.startsWith("bool:")) {
				editor.putBoolean(strKey, Boolean.parseBoolean(strValue.substring(5)));
			} else {
				editor.putString(strKey, strValue);
			}
		}
		// One commit covers all settings.
		editor.commit();
		Intent intent = new Intent();
		for (String strExtra : split(System.getProperty("host.extras", ""))) {
			String strKey = strExtra.substring(0, strExtra.indexOf('='));
			String strValue = strExtra.substring(strExtra.indexOf('=') + 1);
			if (strValue.startsWith("long:")) {
				intent.putExtra(strKey, Long.parseLong(strValue.substring(5)));
			} else if (strValue.startsWith("int:")) {
				intent.putExtra(strKey, Integer.parseInt(strValue.substring(4)));
			} else if (strValue.startsWith("maps:")) {
				ArrayList<HashMap<String, Object>> listMap = new ArrayList<>();
				// Maps are separated by '|' and the pairs inside each by ';', e.g.
				// "maps:a=1;b=2|a=3" gives two maps with string values.
				for (String strMap : strValue.substring(5).split("\\|")) {
					listMap.add(map(strMap));
				}
				intent.putExtra(strKey, listMap);
			} else if (strValue.startsWith("map:")) {
				intent.putExtra(strKey, map(strValue.substring(4)));
			} else if (strValue.startsWith("spaces:")) {
				ArrayList<SpaceInfo> listSpace = new ArrayList<>();
				// spaces:id=name;... keeps the given order, e.g. "spaces:1=Hall;2=Shop" gives two
				// SpaceInfo. Each key must parse as an int.
				for (Map.Entry<String, Object> entry : map(strValue.substring(7)).entrySet()) {
					SpaceInfo space = new SpaceInfo();
					space.setSpaceId(Integer.parseInt(entry.getKey()));
					space.setName((String) entry.getValue());
					listSpace.add(space);
				}
				intent.putParcelableArrayListExtra(strKey, listSpace);
			} else {
				intent.putExtra(strKey, strValue);
			}
		}
		// In milliseconds. settle() runs wait/20 rounds, so a value under 20 waits no round at
		// all.
		int s32Wait = Integer.getInteger("host.wait", 1000);
		String strBroadcast = System.getProperty("host.broadcast", "");
		String strService = System.getProperty("host.service", "");
		if (!strBroadcast.isEmpty() || !strService.isEmpty()) {
			// a push SDK's delivery: host.extras to a service, or as a broadcast to a receiver class or an action
			if (!strService.isEmpty()) {
				// When both properties are set, the service is used and the broadcast is not sent.
				context.startService(intent.setClassName(context, strService));
			} else {
				try {
					intent.setClass(context, Class.forName(strBroadcast));
				} catch (ClassNotFoundException e) {
					// A name that is not a loadable class is sent as an action instead.
					intent.setAction(strBroadcast);
				}
				context.sendBroadcast(intent);
			}
			settle(s32Wait);
			printNotifications(context);
		} else {
			Class<? extends Activity> cls = Class.forName(System.getProperty("host.screen", "com.activity.defense.MaSplashActivity"))
					.asSubclass(Activity.class);
			// the open screens, the last on top: a click goes to the top one
			List<ActivityController<? extends Activity>> listScreen = new ArrayList<>();
			String strBle = System.getProperty("host.ble", "");
			if (!strBle.isEmpty()) {
				// Switched on before the screen starts, so its setup already finds Bluetooth
				// enabled.
				shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
			}
			// setup() runs create through resume; visible() attaches the window so views get
			// measured and can be drawn.
			listScreen.add(Robolectric.buildActivity(cls, intent.setClass(context, cls)).setup().visible());
			// stand-in BLE devices address/name/signal/password/ssid/...,...: they begin to advertise after
			// the screen's start, one by one, so that a scan lists them in this order
			for (String strDevice : strBle.isEmpty() ? new String[0] : strBle.split(",")) {
				// At least four fields are needed, and the third must parse as an int; any fields
				// past the fourth are the SSIDs.
				String[] arrayField = strDevice.split("/");
				new BleWifiDevice(arrayField[0], arrayField[1], Integer.parseInt(arrayField[2]), arrayField[3],
						Arrays.copyOfRange(arrayField, 4, arrayField.length));
				// The pause makes each device start advertising after the one before it.
				settle(100);
			}
			List<String> listClick = new ArrayList<>(Arrays.asList(System.getProperty("host.click", "").split(",")));
			// An unset host.click splits to one empty entry; removing it leaves no clicks.
			listClick.remove("");
			// the default wait before the clicks; host.wait after the last one
			settle(listClick.isEmpty() ? s32Wait : 1000);
			for (int i = 0; i < listClick.size(); i++) {
				// Clicks always go to the last screen in the list.
				Activity activity = listScreen.get(listScreen.size() - 1).get();
				String strId = listClick.get(i);
				System.out.println("click " + strId);
				if (strId.equals("back")) {
					// the Back key
					activity.onBackPressed();
				} else if (strId.contains("=")) {
					// id=text types the text into a field
					((TextView) view(activity, strId.substring(0, strId.indexOf('=')))).setText(strId.substring(strId.indexOf('=') + 1));
				} else if (strId.endsWith("]")) {
					// id[n] taps row or cell n of a list or grid, hold:id[n] long-presses it
					boolean bHold = strId.startsWith("hold:");
					// A "hold:" prefix is 5 characters, so it is cut before the id is looked up.
					AdapterView<?> adapterView = (AdapterView<?>) view(activity, strId.substring(bHold ? 5 : 0, strId.indexOf('[')));
					int s32Pos = Integer.parseInt(strId.substring(strId.indexOf('[') + 1, strId.length() - 1));
					// A fresh row view is built from the adapter for the listener; the position
					// must be within the adapter's range.
					View item = adapterView.getAdapter().getView(s32Pos, null, adapterView);
					if (!bHold) {
						adapterView.performItemClick(item, s32Pos, adapterView.getItemIdAtPosition(s32Pos));
					} else if (adapterView.getOnItemLongClickListener() != null) {
						// With no long-click listener set, a hold does nothing.
						adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, item, s32Pos, adapterView.getItemIdAtPosition(s32Pos));
					}
				} else {
					view(activity, strId).performClick();
				}
				// A screen that finished while handling the click is closed before the wait, so
				// results and started screens are seen in the right order.
				close(listScreen);
				settle(i == listClick.size() - 1 ? s32Wait : 1000);
				// This second check catches screens that finish in response to replies that came
				// during the wait; the extra second lets the screen below handle the result.
				if (close(listScreen)) {
					settle(1000);
				} else if (s_lastStarted != null && i < listClick.size() - 1) {
					// a screen that a click starts comes on top while clicks follow
					listScreen.get(listScreen.size() - 1).pause().stop();
					// Only opened while clicks remain; after the last click, the started screen is
					// opened at the end instead.
					listScreen.add(openStarted());
				}
			}
			printNotifications(context);
			for (ActivityController<? extends Activity> screen : listScreen) {
				String strPng = "target/host/" + screen.get().getClass().getSimpleName() + ".png";
				// Only the first screen honours host.png. Two screens of the same class write to
				// the same file, and the later one wins.
				show(screen.get(), screen == listScreen.get(0) ? System.getProperty("host.png", strPng) : strPng);
			}
		}
		// the last screen the app started, with its own intent and extras
		if (s_lastStarted != null) {
			// This also covers screens started by a service or broadcast.
			Activity activity = openStarted().get();
			show(activity, "target/host/" + activity.getClass().getSimpleName() + ".png");
		}
		// The set drops dialogs listed more than once and keeps their order; only dialogs still
		// showing are printed.
		for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView());
			}
		}
	}

	/** Opens the last screen the app started, with its own intent, and lets its replies arrive. */
	private static ActivityController<? extends Activity> openStarted() throws Exception {
		Intent started = s_lastStarted;
		// Cleared before setup, so a screen started while this one starts is recorded afresh by
		// settle().
		s_lastStarted = null;
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().visible();
		// settle() only ever stores intents that have a component, so getComponent() is non-null
		// here.
		settle(1000);
		return controller;
	}

	/** The view in the top dialog showing, else in the screen; the platform's dialog buttons go by their own names (button1 OK). */
	private static View view(Activity activity, String strId) {
		int s32Id = activity.getResources().getIdentifier(strId, "id", activity.getPackageName());
		// Platform ids such as button1 are looked up only when the app itself has no id of that
		// name.
		s32Id = s32Id != 0 ? s32Id : activity.getResources().getIdentifier(strId, "id", "android");
		List<Dialog> listDialog = ShadowDialog.getShownDialogs();
		// Only the topmost dialog that is showing is searched; an id missing there falls back to
		// the screen, never to a lower dialog.
		for (int i = listDialog.size() - 1; i >= 0; i--) {
			if (listDialog.get(i).isShowing()) {
				View view = listDialog.get(i).findViewById(s32Id);
				return view != null ? view : activity.findViewById(s32Id);
			}
		}
		return activity.findViewById(s32Id);
	}

	/**
	 * Closes the top screen when it finishes, as Android would; the screen below comes back with its
	 * result. Returns whether one below came back.
	 */
	private static boolean close(List<ActivityController<? extends Activity>> listScreen) {
		ActivityController<? extends Activity> top = listScreen.get(listScreen.size() - 1);
		// Nothing happens unless the screen is finishing and has not yet been destroyed.
		if (!top.get().isFinishing() || top.get().isDestroyed()) {
			return false;
		}
		top.pause().stop().destroy();
		// The first screen is destroyed but stays in the list, so it is still printed and saved at
		// the end.
		if (listScreen.size() == 1) {
			return false;
		}
		listScreen.remove(top);
		ActivityController<? extends Activity> below = listScreen.get(listScreen.size() - 1);
		// As on Android, the result is delivered after onStart and before onResume.
		below.restart().start();
		shadowOf(below.get()).receiveResult(top.get().getIntent(), shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
		below.resume();
		return true;
	}

	/** "a=1,b={"x":1,"y":2}" as its pairs: parted only at a comma that a key and '=' follow. */
	private static List<String> split(String strPairs) {
		List<String> list = new ArrayList<>();
		// Splits only at a comma followed by key characters and '=', so a comma inside a JSON
		// value stays within that value.
		for (String strPair : strPairs.split(",(?=[\\w.]+=)")) {
			if (!strPair.isEmpty()) {
				list.add(strPair);
			}
		}
		return list;
	}

	private static void printNotifications(Context context) {
		// Only the latest toast is printed.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " / "
					+ notification.extras.get(Notification.EXTRA_TEXT));
		}
	}

	/** Prints what the screen shows and saves a PNG of it. */
	private static void show(Activity activity, String strPng) throws Exception {
		System.out.println("== " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
		View decor = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a width or height of 0, so an unlaid-out window still yields
		// a 1x1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(strPng);
		// A relative path resolves against the working directory.
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png.getAbsolutePath());
	}

	/** "k=v;k=v" as a map of strings. */
	private static HashMap<String, Object> map(String strPairs) {
		// A LinkedHashMap keeps the given order, which spaces: relies on. Every pair needs an '='.
		HashMap<String, Object> map = new LinkedHashMap<>();
		for (String strPair : strPairs.split(";")) {
			map.put(strPair.substring(0, strPair.indexOf('=')), strPair.substring(strPair.indexOf('=') + 1));
		}
		return map;
	}

	/** Lets replies from the server arrive; runs the services the app starts and names the screens it starts. */
	private static void settle(int s32Wait) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// For example, 1000 ms gives 50 rounds, each running the main looper and then sleeping 20
		// ms, so replies from other threads have time to arrive.
		for (int i = 0; i < s32Wait / 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric only records started services, so each one is built and run here, with
			// flags 0 and start id 1.
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
				Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create()
						.startCommand(0, 1);
			}
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
				// a request without a component (a permission, Bluetooth on) is named by its action
				System.out.println("started " + (intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName()));
				// Of several screens started during one settle, the last one with a component
				// wins.
				s_lastStarted = intent.getComponent() == null ? s_lastStarted : intent;
			}
			Thread.sleep(20);
		}
	}

	private static void print(View view) {
		// Views that are not VISIBLE are skipped, and so are all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts and indeterminate progress bars are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		} else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
			System.out.println("progress: " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
