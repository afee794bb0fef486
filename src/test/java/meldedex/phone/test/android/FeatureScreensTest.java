/*
 * Opens the feature and info screens by their row in the main list and compares what they show
 * with values from Robolectric shadows and StandInDevice calls. Each test then checks whether the
 * row's stored status becomes the pass icon or stays unset. Some tests change a device service
 * before opening, such as removing storage, the vibrator or GPS, to reach the screen's other
 * branch. The camera tests also take the screen through pause, stop and restart to check that the
 * camera comes back and previews again.
 */
package meldedex.phone.test.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldedex.graphic.DDProgressBar;
import com.meldedex.graphic.MultiTouch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 11-22: cameras, storage, sound, vibration, battery, touch, GPS, torch and the info screens. */
public class FeatureScreensTest extends OnDevice {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Shared by both camera rows: row 3 must open camera 0 and row 4 camera 1, and both must show
	 * the same parameter rows and pass.
	 */
	void cameraScreen(int row, int cameraId) throws Exception {
		open(row);
		LinearLayout preview = screen.findViewById(R.id.relativeTOP);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertTrue(preview.getChildAt(0) instanceof SurfaceView);
		assertEquals(cameraId, ShadowCamera.getLastOpenedCameraId());
		assertEquals("90", value("JPEG quality:"));
		assertEquals("1920x1080\n1280x720", value("Supported video sizes:"));
		assertEquals("62.0°", value("Horizontal view angle:"));
		assertEquals(R.drawable.iconok, status(row));
		SurfaceView surface = (SurfaceView) preview.getChildAt(0);
		// Stopping the screen, then calling surfaceDestroyed on each registered callback and later
		// surfaceCreated, plays the lifecycle a real surface goes through. The same camera must be
		// open and previewing afterwards.
		screenController.pause().resume().pause().stop();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(surface.getHolder());
		}
		screenController.restart().start().resume();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		assertEquals(cameraId, ShadowCamera.getLastOpenedCameraId());
		// The camera field sits on two screen classes, so the cast follows whichever screen is
		// open.
		assertTrue(shadowOf(screen instanceof Z_18_Camera ? ((Z_18_Camera) screen).mCamera : ((Z_19_Camera2) screen).mCamera).isPreviewing());
	}

	@Test
	public void cameraScreenShowsPreviewAndParametersAndPasses() throws Exception {
		cameraScreen(3, 0);
	}

	@Test
	public void frontCameraScreenOpensCameraOneAndPasses() throws Exception {
		cameraScreen(4, 1);
	}

	@Test
	public void storageScreenShowsSpaceAndPassesWithExternalStorageMounted() throws Exception {
		open(5);
		// Only the format is checked: a number and one of the listed units.
		assertTrue(value("Total space:").matches("[0-9.]+ (byte|Kb|Mb|Gb|Tb)"));
		assertTrue(((LinearLayout) screen.findViewById(R.id.relativeCentral)).getChildAt(1) instanceof DDProgressBar);
		assertEquals(R.drawable.iconok, status(5));
	}

	@Test
	public void storageWithoutExternalStorageDoesNotPass() throws Exception {
		// With storage removed the message is expected twice in the window, and leaving must store
		// no status for row 5.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		open(5);
		assertEquals(2, values(screen.getWindow().getDecorView(), "No external storage").size());
		back();
		assertFalse(prefs().contains("status_sensore5"));
	}

	@Test
	public void soundScreenShowsModesAndVolumesAndPassesOnOpening() throws Exception {
		open(6);
		assertEquals("Normal", value("Ringer mode:"));
		assertEquals("46%", value("Music volume:"));
		// Counts the progress bars among the central rows; seven are expected.
		int bars = 0;
		ViewGroup rows = screen.findViewById(R.id.relativeCentral);
		for (int i = 0; i < rows.getChildCount(); i++) {
			bars += rows.getChildAt(i) instanceof DDProgressBar ? 1 : 0;
		}
		assertEquals(7, bars);
		assertEquals(R.drawable.iconok, status(6));
	}

	/**
	 * Gives null when the last central row isn't a button, which the no-vibrator test relies on.
	 */
	Button lastButton() {
		ViewGroup rows = screen.findViewById(R.id.relativeCentral);
		View last = rows.getChildAt(rows.getChildCount() - 1);
		return last instanceof Button ? (Button) last : null;
	}

	@Test
	public void vibrationButtonVibratesForASecondAndTheFirstTapPasses() throws Exception {
		open(7);
		assertEquals("Present", value("Vibration motor"));
		// Opening alone stores nothing; only the tap may pass the row.
		assertFalse(prefs().contains("status_sensore7"));
		lastButton().performClick();
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		// The shadow keeps the length of the last vibration; one second is expected.
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());
		assertEquals(R.drawable.iconok, status(7));
		assertEquals(R.drawable.iconok, background(screen.findViewById(R.id.imageRow2)));
	}

	@Test
	public void noVibratorShowsTheKoLineAndNoButton() throws Exception {
		shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
		open(7);
		assertEquals("Not present", value("Vibration motor"));
		assertNull(lastButton());
	}

	@Test
	public void batteryScreenFillsFromTheStickyBroadcastAndPassesOnGoodHealth() throws Exception {
		open(8);
		assertEquals("Good", value("Health:"));
		assertEquals("76%", value("Charge level:"));
		assertEquals("USB", value("Plugged:"));
		assertEquals("Charging", value("Status:"));
		assertEquals("28.5°", value("Temperature:"));
		assertEquals(Color.GREEN, ((Z_21_Battery) screen).progress1.getBarColor());
		assertEquals(R.drawable.iconok, status(8));
		back();
		// Leaving must unregister the screen's battery receiver, so none is left for that action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
	}

	@Test
	public void batteryBarColourFollowsTheLevelAndOnlyGoodHealthPasses() throws Exception {
		// Each pair is a charge level and the bar colour expected for it. The pairs sit on both
		// sides of each edge: 10 is red, 11 and 20 are yellow, 21 is green.
		int[][] levels = {{10, Color.RED}, {11, Color.YELLOW}, {20, Color.YELLOW}, {21, Color.GREEN}};
		for (int[] level : levels) {
			// Health is overheat in every broadcast, so after the loop the row must read Overheat
			// and leaving must store no status.
			app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
					.putExtra(BatteryManager.EXTRA_LEVEL, level[0]));
			// The screen opens only on the first pass; later broadcasts reach the screen that is
			// already open, and idle() runs before each check.
			if (screen == null) {
				open(8);
			}
			idle();
			assertEquals(level[1], ((Z_21_Battery) screen).progress1.getBarColor());
		}
		assertEquals("Overheat", value("Health:"));
		back();
		assertFalse(prefs().contains("status_sensore8"));
	}

	/**
	 * Builds an event at the current time with one pointer per finger, ids equal to indexes,
	 * placed on one line at x 50, 150 and so on.
	 */
	static MotionEvent touch(int action, int fingers) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 50 + 100 * i;
			coords[i].y = 100;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	void fingers(int count) throws Exception {
		open(9);
		MultiTouch surface = (MultiTouch) ((ViewGroup) screen.findViewById(R.id.imageRow2).getParent()).getChildAt(0);
		surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
		if (count == 2) {
			// The pointer index goes into the action bits, so the event says that the second
			// finger, index 1, went down.
			surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
		}
		// One draw after the touches, then back(); the asserts show the result is expected to be
		// stored on leaving.
		surface.draw(new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888)));
		back();
	}

	@Test
	public void touchWithTwoFingersPassesWhenTheScreenIsLeft() throws Exception {
		fingers(2);
		assertEquals(R.drawable.iconok, status(9));
		assertEquals(R.drawable.iconok, (int) MainActivity.values[9].getImageTest());
	}

	@Test
	public void touchWithOneFingerDoesNotPass() throws Exception {
		// A stored pass goes in first, so the check proves a one-finger run replaces it with the
		// neutral icon rather than leaving it.
		prefs().edit().putInt("status_sensore9", R.drawable.iconok).commit();
		fingers(1);
		assertEquals(R.drawable.button_normal, status(9));
	}

	@Test
	public void gpsScreenShowsTheMapAndTheFirstFixAndPasses() throws Exception {
		open(10);
		assertTrue(((Z_17_GPS) screen).getSupportFragmentManager().findFragmentById(R.id.map) != null);
		assertEquals("Loading...", value("Latitude:"));
		// Before any fix the rows read Loading...; the first fix must fill them and clear
		// firstrun.
		StandInDevice.gpsFix(45.4642, 9.19);
		idle();
		assertEquals("45.4642", value("Latitude:"));
		assertEquals("9.19", value("Longitude:"));
		assertEquals("gps", value("Provider:"));
		assertFalse(((Z_17_GPS) screen).firstrun);
		assertEquals(R.drawable.iconok, status(10));
	}

	@Test
	public void gpsOffPromptsForSettings() throws Exception {
		// With GPS off the screen must show Not connected and open a dialog asking for settings.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open(10);
		assertEquals("Not connected", value("GPS:"));
		assertEquals("GPS is settings", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		// Turning GPS on and resuming is not expected to refresh the row: it still reads Not
		// connected after a fix.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		screenController.pause().resume();
		StandInDevice.gpsFix(45.4642, 9.19);
		idle();
		assertEquals("Not connected", value("GPS:"));
	}

	@Test
	public void torchButtonTurnsTheTorchOnThenOff() throws Exception {
		open(11);
		assertEquals("off\nauto\non\ntorch", value("Supported flash modes:"));
		Button button = lastButton();
		assertEquals("Torch on", button.getText().toString());
		// Each tap toggles both the flash mode and the button text; the first tap passes the row,
		// and a third turns the torch on again.
		button.performClick();
		assertEquals("torch", value("Flash mode:"));
		assertEquals("Torch off", button.getText().toString());
		assertEquals(R.drawable.iconok, status(11));
		button.performClick();
		assertEquals("off", value("Flash mode:"));
		assertEquals("Torch on", button.getText().toString());
		button.performClick();
		assertEquals("torch", value("Flash mode:"));
	}

	@Test
	public void torchWithoutTorchModeSaysSo() throws Exception {
		// The modes are set on a camera opened and released before the screen opens, and the test
		// expects the screen to see them. With no torch mode, a tap only relabels the button and
		// stores nothing.
		Camera camera = Camera.open(0);
		shadowOf(camera.getParameters()).setSupportedFlashModes("off", "on");
		camera.release();
		open(11);
		lastButton().performClick();
		assertEquals("No torch mode", lastButton().getText().toString());
		assertFalse(prefs().contains("status_sensore11"));
	}

	/**
	 * Rows 12 to 14 show no status in the list, so leaving them must not store one.
	 */
	void noResultStored(int row) {
		back();
		assertFalse(prefs().contains("status_sensore" + row));
	}

	@Test
	public void deviceScreenShowsItsRowsAndStoresNoResult() throws Exception {
		open(12);
		assertEquals("robolectric", value("Model:"));
		assertTrue(value("RAM:").endsWith(" GB"));
		noResultStored(12);
	}

	@Test
	public void operatingSystemScreenShowsItsRowsAndStoresNoResult() throws Exception {
		open(13);
		assertEquals("35", value("SDK number:"));
		// Row 13's screen must also set its section heading.
		assertEquals("Operating system", ((android.widget.TextView) screen.findViewById(R.id.titleSection1)).getText().toString());
		noResultStored(13);
	}

	@Test
	public void displayScreenShowsItsRowsAndStoresNoResult() throws Exception {
		open(14);
		assertEquals("470X320", value("Resolution:"));
		assertEquals("160 (dpi)", value("Density DPI:"));
		noResultStored(14);
	}
}
