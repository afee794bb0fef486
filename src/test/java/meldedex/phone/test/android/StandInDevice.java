/*
 * Sets the phone's hardware state through Robolectric shadows, then delivers the events a phone
 * would send. setUp must run before the app reads any service, which OnDevice's @Before ensures.
 * The event methods send broadcasts or call the shadowed managers' listener hooks, so they reach
 * only receivers and listeners the app has already registered. Sensor readings look up, by type,
 * the sensors setUp added, and RANGE both sizes those sensors and sets the tests' pass thresholds.
 */
package meldedex.phone.test.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;

/**
 * The stand-in for the phone's hardware, set through Robolectric's shadows: the 13 sensor types
 * 1-13, a back and a front camera with "torch" among the flash modes, a ready SIM, WiFi enabled
 * and connected, Bluetooth on, the GPS provider enabled, external storage mounted, a vibrator and
 * a sticky battery broadcast with health good. The other methods are what the device sends as a
 * phone would: scan results, a Bluetooth device found, a GPS fix, sensor readings, a signal.
 */
public class StandInDevice {

	/** Maximum range of each sensor type, by type (index 0 unused). */
	static final float[] RANGE = {0, 19.6f, 2000f, 360f, 34.9f, 40000f, 1100f, 85f, 5f, 19.6f, 19.6f, 1f, 100f, 85f};

	/**
	 * Robolectric builds this application afresh for each test, so the state set below does not
	 * carry from one test to the next.
	 */
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void setUp() throws Exception {
		Application app = app();
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Types 1-13 are Android's sensor constants from TYPE_ACCELEROMETER to
		// TYPE_AMBIENT_TEMPERATURE. Each gets its RANGE entry and a name ending in its type, which
		// SensorScreensTest reads back in the NAME row.
		for (int type = 1; type <= 13; type++) {
			Sensor sensor = ShadowSensor.newInstance(type);
			shadowOf(sensor).setMaximumRange(RANGE[type]);
			shadowOf(sensor).setName("Stand-in sensor " + type);
			shadowOf(sensorManager).addSensor(sensor);
		}

		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);

		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setSimSerialNumber("8939100000000000001");
		shadowOf(telephony).setSimCountryIso("it");

		// The same connected WiFi network answers both the per-type lookup and the active-network
		// lookup.
		NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Extra info holds the SSID in double quotes, while the WifiInfo below holds it bare.
		shadowOf(wifiNetwork).setExtraInfo("\"StandInNet\"");
		// getTypeName reads the private mTypeName field, so the name is written there by
		// reflection.
		ReflectionHelpers.setField(wifiNetwork, "mTypeName", "WIFI");
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
		shadowOf(connectivity).setActiveNetworkInfo(wifiNetwork);

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setSSID("StandInNet");
		shadowOf(wifiInfo).setBSSID("02:00:00:00:01:00");
		shadowOf(wifiInfo).setMacAddress("02:00:00:00:00:01");
		shadowOf(wifiInfo).setRssi(-55);
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 2, 15}));
		shadowOf(wifi).setConnectionInfo(wifiInfo);
		// The first result matches the connection's SSID and BSSID. Receivers read these results
		// when wifiScanResults() broadcasts.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("StandInNet", "02:00:00:00:01:00", "[WPA2-PSK]", -55, 2412),
				ShadowScanResult.newInstance("Neighbour", "02:00:00:00:02:00", "[ESS]", -80, 5180)));

		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		shadowOf(bluetooth).setAddress("00:11:22:33:44:55");
		shadowOf(bluetooth).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		for (int stream : new int[] {AudioManager.STREAM_SYSTEM, AudioManager.STREAM_DTMF, AudioManager.STREAM_RING,
				AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_ALARM}) {
			// Half of each stream's maximum, rounded down by integer division, so a maximum of 15
			// gives 7; flags 0 request no extra behaviour.
			audio.setStreamVolume(stream, audio.getStreamMaxVolume(stream) / 2, 0);
		}

		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(true);

		// The broadcast is sticky, so a receiver registered later, even a null one, gets these
		// extras at once; level 76 of scale 100 reads as 76%.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PRESENT, true)
				.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
				.putExtra(BatteryManager.EXTRA_LEVEL, 76)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 285)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
	}

	/**
	 * Registers the camera's info under its id, then opens it to set its parameters: flash modes
	 * including torch with flash off, and the pairs below.
	 */
	static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
		Camera camera = Camera.open(id);
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).setSupportedFlashModes("off", "auto", "on", "torch");
		parameters.setFlashMode("off");
		String[] values = {"jpeg-quality", "90", "horizontal-view-angle", "62.0", "vertical-view-angle", "48.0",
				"scene-mode", "auto", "effect", "none", "antibanding", "auto", "zoom", "0", "max-zoom", "30",
				"exposure-compensation", "0", "max-exposure-compensation", "12", "focal-length", "4.2",
				"focus-mode", "auto", "whitebalance", "auto", "video-stabilization", "false",
				"video-size-values", "1920x1080,1280x720", "preferred-preview-size-for-video", "1280x720"};
		// values alternates keys and values, so the loop steps by two; an odd length would read
		// past the end.
		for (int i = 0; i < values.length; i += 2) {
			parameters.set(values[i], values[i + 1]);
		}
		// Closes the camera opened here before the app runs.
		camera.release();
	}

	/** The WiFi scan has finished. */
	public static void wifiScanResults() {
		// Receivers of this action then read the scan results that setUp stored in WifiManager.
		app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	/** Bluetooth discovery found a device. */
	public static void bluetoothDeviceFound() {
		// The device goes in EXTRA_DEVICE, where ACTION_FOUND receivers look for it.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:AA:BB:CC:DD:EE");
		shadowOf(device).setName("Headset");
		app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	/** A GPS fix. */
	public static void gpsFix(double latitude, double longitude) {
		// The fix carries the current time, a fixed altitude and a fixed accuracy.
		// simulateLocation hands it to listeners on the location manager, such as the one
		// GoogleMap registers for GPS when my-location is enabled.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(120);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** One reading of the sensor of the given type. */
	public static void sensorReading(int type, float... values) {
		SensorManager sensorManager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns the sensor setUp added for this type. The event carries that
		// sensor and the values as given, so one-value screens get a one-element array.
		Sensor sensor = sensorManager.getDefaultSensor(type);
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
	}

	/** The signal strength the SIM reports. */
	public static void signal(int rssi) {
		// Reports one GSM cell strength with the given RSSI.
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())).build());
	}
}
