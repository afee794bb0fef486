package meldedex.phone.test.android;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: does the host's part. On the stand-in device it launches the manifest's
 * launcher activity and prints the 28 list rows; with -Drow=N it then clicks row N, starts the
 * screen this opens (or prints the toast), lets the device answer once and prints the screen.
 * Run: mvn -q test -Dtest=StartApp [-Drow=N]
 */
public class StartApp extends OnDevice {

	@Test
	public void start() throws Exception {
		launch();
		for (int i = 0; i < MainActivity.values.length; i++) {
			Sensor_Row row = MainActivity.values[i];
			System.out.println(i + ". " + row.getName() + (row.getEsiste() ? "" : " (missing)")
					+ " | status " + main.getResources().getResourceEntryName(row.getImageTest())
					+ " | Test: " + row.getDateTest());
		}
		String row = System.getProperty("row");
		if (row == null || row.isEmpty()) {
			return;
		}
		int position = Integer.parseInt(row);
		Intent next = click(position);
		if (next == null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		start(next);
		StandInDevice.wifiScanResults();
		StandInDevice.bluetoothDeviceFound();
		StandInDevice.gpsFix(45.4642, 9.19);
		StandInDevice.signal(-73);
		if (position >= 15) {
			float range = MainActivity.sensore_selezionato.getMaximumRange();
			for (int i = 0; i <= 24; i++) {
				float value = range * i / 40f;
				StandInDevice.sensorReading(position - 14, value, -value, value / 2);
			}
		}
		idle();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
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
