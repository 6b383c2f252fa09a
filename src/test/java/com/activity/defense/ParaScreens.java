package com.activity.defense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sdviguardhome.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Runs the value editor and the pick list a parameter screen starts, and hands their result back. */
public class ParaScreens {
	/**
	 * Extras are key/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	public static Intent intent(Class<?> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/** The screen's list (lv_setting_system, or lv_setting). */
	public static ListView list(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_setting_system);
		// Returns null when the screen has neither list.
		return list != null ? list : (ListView) activity.findViewById(R.id.lv_setting);
	}

	/** Clicks a row's switch. */
	public static void toggle(Activity activity, int s32Row) {
		ListView list = list(activity);
		list.getAdapter().getView(s32Row, null, list).findViewById(R.id.iv_switch).performClick();
	}

	/** Clicks a row, types the text in the editor it opens, saves; returns the editor. */
	public static Activity edit(Activity activity, int s32Row, String strText) {
		Activity child = open(activity, s32Row);
		((EditText) child.findViewById(R.id.et_para)).setText(strText);
		child.findViewById(R.id.btn_right).performClick();
		back(activity, child);
		return child;
	}

	/** Clicks a row and picks an entry of the pick list it opens; returns the list. */
	public static Activity pick(Activity activity, int s32Row, int s32Item) {
		Activity child = open(activity, s32Row);
		// No view is passed; the position doubles as the row id.
		list(child).performItemClick(null, s32Item, s32Item);
		back(activity, child);
		return child;
	}

	@SuppressWarnings("unchecked")
	static Activity open(Activity activity, int s32Row) {
		ListView list = list(activity);
		// The row must start its child with startActivityForResult. Otherwise started is null and
		// reading its intent throws.
		list.performItemClick(list.getAdapter().getView(s32Row, null, list), s32Row, s32Row);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		try {
			// Builds the child from the class named in the started intent. A class missing from
			// the classpath becomes an AssertionError.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, started.intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void back(Activity activity, Activity child) {
		// The result is delivered only if the child finished. A refused value leaves the parent
		// unchanged. The child's own intent lets the result match the original request.
		if (child.isFinishing()) {
			shadowOf(activity).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
	}
}
