/*
 * Launches the main activity and checks its 28-row list: section headers, icons, stored status and
 * date, the screen each row starts, and how rows for missing sensors or cameras are marked. It
 * also covers the menu items, the reset dialog, the banner and the rating dialog, which depends on
 * a counter kept in the "first_launch" preferences. Status and date come from preferences written
 * before launch, and sensors and cameras are removed through shadows before launch so the list is
 * built from that state. Rows are made straight from the list's adapter, so they can be checked
 * without scrolling.
 */
package meldedex.phone.test.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-7: the main list, its clicks, menu, rate dialog and banner. */
public class MainListTest extends OnDevice {

	/**
	 * Builds a new row view from the adapter with no view to reuse, so each call reflects the
	 * current data.
	 */
	View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	@Test
	public void listShowsTheTwentyEightRowsWithTitlesIconsStatusAndDate() {
		// A stored pass and date under key 1 must show on row 1, WiFi; row 0 has none and shows
		// the neutral icon and a bare label.
		prefs().edit().putInt("status_sensore1", R.drawable.iconok).putString("date_sensore1", "2026/12/18 00:30").commit();
		launch();
		assertEquals(28, list().getAdapter().getCount());
		// Null marks a row with no section header; only the first 16 rows are checked.
		String[] titles = {"Internet", null, null, "Features", null, null, null, null, null, null, null, null, "Device", null, null, "Sensors"};
		for (int position = 0; position < titles.length; position++) {
			View row = row(position);
			assertEquals(titles[position] != null, shown(row, R.id.sectionName));
			if (titles[position] != null) {
				assertEquals(titles[position], text(row, R.id.sectionName));
			}
		}
		View wifi = row(1);
		assertEquals("WiFi", text(wifi, R.id.sensorName));
		assertEquals(R.drawable.mod_wifi2, background(wifi.findViewById(R.id.imageRow)));
		assertEquals(R.drawable.iconok, background(wifi.findViewById(R.id.imageRow2)));
		assertEquals("Test: 2026/12/18 00:30", text(wifi, R.id.textDate));
		View sim = row(0);
		assertEquals(R.drawable.button_normal, background(sim.findViewById(R.id.imageRow2)));
		assertEquals("Test: ", text(sim, R.id.textDate));
		View ambient = row(27);
		assertEquals("Ambient temperature", text(ambient, R.id.sensorName));
		assertEquals(R.drawable.mod_sensor, background(ambient.findViewById(R.id.imageRow)));
	}

	@Test
	public void rowsTwelveToFourteenHideDateAndStatus() {
		launch();
		// Rows 11 and 15 border the info rows 12 to 14 and must still show date and status.
		for (int position = 11; position <= 15; position++) {
			boolean info = position >= 12 && position <= 14;
			assertEquals(!info, shown(row(position), R.id.textDate));
			assertEquals(!info, shown(row(position), R.id.imageRow2));
		}
	}

	@Test
	public void eachRowOpensItsScreenAndSensorRowsPickTheirSensorType() {
		Class<?>[] screens = {Z_14_SIM.class, Z_15_WiFi.class, Z_16_Bluethoot.class, Z_18_Camera.class, Z_19_Camera2.class,
				Z_26_Storage.class, Z_20_Sound.class, Z_27_Vibrator.class, Z_21_Battery.class, Z_22_Touch.class, Z_17_GPS.class,
				Z_28_Torch.class, Z_23_Device.class, Z_24_OS.class, Z_25_Display.class, Z_1AccelerometerActivity.class,
				Z_2MagneticFieldActivity.class, Z_3OrientationActivity.class, Z_4GyroscopeActivity.class, Z_5LightActivity.class,
				Z_6PressureActivity.class, Z_7TemperatureActivity.class, Z_8ProximityActivity.class, Z_9GravityActivity.class,
				Z_10LinearAccelerationActivity.class, Z_11RotationVectorActivity.class, Z_12RelativeHumidityActivity.class,
				Z_13AmbientTemperatureActivity.class};
		launch();
		// Each click must start its row's screen class and set posizione; rows 15 to 27 must also
		// select the sensor of type position minus 14, so row 15 is type 1 and row 27 type 13.
		for (int position = 0; position < 28; position++) {
			Intent started = click(position);
			assertEquals("row " + position, screens[position].getName(), started.getComponent().getClassName());
			assertEquals(position, MainActivity.posizione);
			if (position >= 15) {
				assertEquals(position - 14, MainActivity.sensore_selezionato.getType());
			}
		}
	}

	@Test
	public void missingSensorRowShowsMissingMarkAndToastInsteadOfScreen() {
		// Row 20 maps to type 6 (20 - 14). Removing that sensor before launch must mark the row
		// missing, hide its date, and turn the click into a toast instead of a screen.
		shadowOf(sensors()).removeSensor(sensors().getDefaultSensor(6));
		launch();
		View pressure = row(20);
		assertEquals(R.drawable.mod_non_esiste, background(pressure.findViewById(R.id.imageRow2)));
		assertFalse(shown(pressure, R.id.textDate));
		assertNull(click(20));
		assertEquals(" Pressure is not present on this device", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sensorRowsMapToTypesOneToThirteen() {
		shadowOf(sensors()).removeSensor(sensors().getDefaultSensor(1));
		shadowOf(sensors()).removeSensor(sensors().getDefaultSensor(13));
		// Row 27 has a stored pass and date, but with its sensor removed the missing mark and an
		// empty date must win.
		prefs().edit().putInt("status_sensore27", R.drawable.iconok).putString("date_sensore27", "2026/12/18 10:00").commit();
		launch();
		for (int position = 15; position < 28; position++) {
			boolean missing = position == 15 || position == 27;
			assertEquals("row " + position, !missing, MainActivity.values[position].getEsiste());
		}
		assertEquals(R.drawable.mod_non_esiste, (int) MainActivity.values[27].getImageTest());
		assertEquals("", MainActivity.values[27].getDateTest());
	}

	@Test
	public void oneCameraMarksTheFrontCameraMissingAndAFlashWithOnlyOffTheTorch() {
		// Only a back camera is registered, and its flash offers only off, so the front camera row
		// and the torch row must both be missing.
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo();
		ShadowCamera.addCameraInfo(0, back);
		Camera camera = Camera.open(0);
		shadowOf(camera.getParameters()).setSupportedFlashModes("off");
		camera.release();
		launch();
		assertTrue(MainActivity.values[3].getEsiste());
		assertFalse(MainActivity.values[4].getEsiste());
		assertEquals(R.drawable.mod_non_esiste, (int) MainActivity.values[4].getImageTest());
		assertFalse(MainActivity.values[11].getEsiste());
		assertNull(click(4));
	}

	/** A device whose Camera.open() finds no back camera. */
	@Implements(Camera.class)
	public static class ShadowNoCamera extends ShadowCamera {
		/**
		 * Only the no-argument open() is replaced; the rest comes from ShadowCamera.
		 */
		@Implementation
		protected static Camera open() {
			return null;
		}
	}

	@Test
	@Config(shadows = ShadowNoCamera.class)
	public void noCameraMarksBothCamerasAndTheTorchMissing() {
		launch();
		// With no back camera, both camera rows and the torch row are marked missing, while row 2,
		// Bluetooth, still exists.
		for (int position : new int[] {3, 4, 11}) {
			assertFalse(MainActivity.values[position].getEsiste());
			assertEquals(R.drawable.mod_non_esiste, (int) MainActivity.values[position].getImageTest());
		}
		assertTrue(MainActivity.values[2].getEsiste());
	}

	@Test
	public void backToTheListShowsTheNewStatusAndScrollPosition() throws Exception {
		launch();
		// The list is scrolled to 5 before a screen opens and must be back at 5 after returning.
		list().setSelection(5);
		idle();
		open(6);
		back();
		View sound = row(6);
		assertEquals(R.drawable.iconok, background(sound.findViewById(R.id.imageRow2)));
		// The date is the time of the run, so only its format is checked.
		assertTrue(text(sound, R.id.textDate).matches("Test: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		assertEquals(5, list().getFirstVisiblePosition());
	}

	@Test
	public void menuLinksOpenOrShowAlertWhenNothingCanOpenThem() {
		launch();
		shadowOf(main).clickMenuItem(R.id.menu_more);
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("http://play.google.com/store/apps/developer?id=ExampleDeveloper", more.getDataString());
		// From here, starting an activity that nothing can handle fails, and the privacy item must
		// answer that with an Alert toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(main).clickMenuItem(R.id.menu_privacy);
		assertEquals("Alert", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetAsksThenClearsEveryStatusOrCancels() {
		prefs().edit().putInt("status_sensore6", R.drawable.iconok).putString("date_sensore6", "2026/12/18 09:00").commit();
		launch();
		shadowOf(main).clickMenuItem(R.id.menu_reset);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancelling first must keep the stored pass; confirming afterwards removes it, and the
		// row returns to the neutral icon and a bare label.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(R.drawable.iconok, status(6));
		shadowOf(main).clickMenuItem(R.id.menu_reset);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Reset tests", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(prefs().contains("status_sensore6"));
		assertEquals(R.drawable.button_normal, background(row(6).findViewById(R.id.imageRow2)));
		assertEquals("Test: ", text(row(6), R.id.textDate));
	}

	static int counter() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("first_launch", 0).getInt("number_create_app", 0);
	}

	/**
	 * Stores the given count, launches, and returns the rating dialog only if one is showing.
	 */
	Dialog rateDialogAt(int resumes) {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_launch", 0).edit().putInt("number_create_app", resumes).commit();
		launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void fiftiethResumeAsksForARatingAndRateOpensTheStore() {
		// A stored 49 becomes 50 on launch, which shows the dialog; Rate must then set 51, close
		// the dialog and start the store page.
		Dialog dialog = rateDialogAt(49);
		assertEquals(50, counter());
		assertEquals("Please rate Phone Test", ((TextView) dialog.findViewById(R.id.txtview_dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_button_rate).performClick();
		assertEquals(51, counter());
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=meldedex.phone.test.android", store.getDataString());
	}

	@Test
	public void rateDialogLaterStartsOverNoStopsAndNoDialogBeforeOrAfter() {
		// Later resets the count to 0 and No sets 51. A launch at 51 shows nothing and leaves 51,
		// while a launch at 47 only climbs to 48 with no dialog.
		Dialog later = rateDialogAt(49);
		later.findViewById(R.id.dialog_button_reminder).performClick();
		assertEquals(0, counter());
		// The previous activity is torn down before each new launch.
		mainController.pause().stop().destroy();
		Dialog no = rateDialogAt(49);
		no.findViewById(R.id.dialog_button_no).performClick();
		assertEquals(51, counter());
		mainController.pause().stop().destroy();
		assertNull(rateDialogAt(51));
		assertEquals(51, counter());
		mainController.pause().stop().destroy();
		assertNull(rateDialogAt(47));
		assertEquals(48, counter());
	}

	@Test
	public void bannerTurnsVisibleOnceTheAdLoads() throws Exception {
		launch();
		// The main banner and the banner on row 23's screen must both be visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
		open(23);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.adViewsensor).getVisibility());
	}
}
