package meldedex.phone.test.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: does the host's part. Sets up the stand-in device, launches the manifest's
 * launcher activity and prints the 28 list rows; with -Drow=N it then clicks row N, starts the
 * screen this opens (or prints the toast), lets the device answer once and prints the screen.
 * Run: mvn -q test -Dtest=StartApp [-Drow=N]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInDevice.setUp();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = launch(launcher);

		for (int i = 0; i < MainActivity.values.length; i++) {
			Sensor_Row row = MainActivity.values[i];
			System.out.println(i + ". " + row.getName() + (row.getEsiste() ? "" : " (missing)")
					+ " | status " + context.getResources().getResourceEntryName(row.getImageTest())
					+ " | Test: " + row.getDateTest());
		}
		String row = System.getProperty("row");
		if (row == null || row.isEmpty()) {
			return;
		}
		int position = Integer.parseInt(row);
		ListView list = main.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next == null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		Activity screen = launch(next);
		StandInDevice.wifiScanResults();
		StandInDevice.bluetoothDeviceFound();
		StandInDevice.gpsFix(45.4642, 9.19);
		StandInDevice.signal(-73);
		if (MainActivity.sensore_selezionato != null && position >= 15) {
			float range = MainActivity.sensore_selezionato.getMaximumRange();
			for (int i = 0; i <= 24; i++) {
				float value = range * i / 40f;
				StandInDevice.sensorReading(MainActivity.sensore_selezionato.getType(), value, -value, value / 2);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Prints each label/value row on one line, and every other text shown. */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof CustomLineAdapter2) {
			CustomLineAdapter2 line = (CustomLineAdapter2) view;
			System.out.println(line.tx1.getText() + " " + line.tx2.getText());
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				System.out.println(text);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
