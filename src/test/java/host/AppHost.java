package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host here: starts one screen in Robolectric against a running server, clicks views by id,
 * prints what the screen shows and saves a PNG of it. Run (README):
 * mvn -B test -Dtest=AppHost -Dhost.screen=com.activity.panel.MaSettingVolumeJsonActivity
 *   -Dhost.extras=IT_DEV_ID=NVR0001,IT_DEV_TYPE=long:1208 -Dhost.click=ibtn_add_volume
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String[] arrayServer = System.getProperty("host.server", "127.0.0.1:9630").split(":");
		context.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("RegAddress", arrayServer[0]).putInt("RegPort", Integer.parseInt(arrayServer[1]))
				.putString("Account", System.getProperty("host.account", "demo")).commit();
		Class<? extends Activity> cls = Class.forName(System.getProperty("host.screen", "com.activity.defense.MaSplashActivity"))
				.asSubclass(Activity.class);
		Intent intent = new Intent(context, cls);
		for (String strExtra : System.getProperty("host.extras", "").split(",")) {
			if (strExtra.contains("=")) {
				String strKey = strExtra.substring(0, strExtra.indexOf('='));
				String strValue = strExtra.substring(strExtra.indexOf('=') + 1);
				if (strValue.startsWith("long:")) {
					intent.putExtra(strKey, Long.parseLong(strValue.substring(5)));
				} else if (strValue.startsWith("int:")) {
					intent.putExtra(strKey, Integer.parseInt(strValue.substring(4)));
				} else {
					intent.putExtra(strKey, strValue);
				}
			}
		}
		Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
		settle();
		for (String strId : System.getProperty("host.click", "").split(",")) {
			if (!strId.isEmpty()) {
				System.out.println("click " + strId);
				activity.findViewById(context.getResources().getIdentifier(strId, "id", context.getPackageName())).performClick();
				settle();
			}
		}
		System.out.println("== " + cls.getName());
		print(activity.getWindow().getDecorView());
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("host.png", "target/host/" + cls.getSimpleName() + ".png"));
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png.getAbsolutePath());
	}

	/** Lets replies from the server arrive. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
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
