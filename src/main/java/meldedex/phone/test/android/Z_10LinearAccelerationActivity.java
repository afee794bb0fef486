/*
 * Runs a live linear-acceleration check on the sensor in MainActivity.sensore_selezionato and
 * records whether it passed. onCreate builds the screen and adds a DDGraphicSensor graph, then
 * creaPaginaSensore lists the sensor's details and registers MySensorListener. The listener sends
 * each reading to the graph and shows the current and peak X, Y and Z values. It marks the test
 * passed once every peak is above half the sensor's maximum range. The pass status and a timestamp
 * go to the "prefs_status" preferences under keys ending in MainActivity.posizione; onPause writes
 * them again after a pass, and ripetiTest clears the run.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.meldedex.graphic.DDGraphicSensor;
import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_10LinearAccelerationActivity extends Activity {

	LinearLayout root, graficroot;
	DDGraphicSensor progress1;
	Context context;
	MySensorListener sensorListener;
	/**
	 * Counts events up to a cap of 100; its only use is to skip the warm-up readings.
	 */
	int sampleCount = 0;
	/**
	 * Pass threshold for each axis, set in onCreate to half the sensor's maximum range.
	 */
	float controllo = 0;
	/**
	 * Peaks are compared by absolute value but keep the sign of the reading that set them. They
	 * start at zero, so the first nonzero reading after the warm-up replaces them.
	 */
	BigDecimal float_sensorX_max = new BigDecimal(0);
	BigDecimal float_sensorY_max = new BigDecimal(0);
	BigDecimal float_sensorZ_max = new BigDecimal(0);
	/**
	 * Turns true when the pass condition is met, which stops the pass block from running again and
	 * makes onPause store the pass. Only ripetiTest sets it back to false.
	 */
	Boolean verifica = false;
	AdView adview;
	/**
	 * Working copy of the latest event's three axes: each event overwrites it, and values below
	 * NOISE are then set to zero.
	 */
	float[] linear_acceleration = { 0, 0, 0 };

	// readings with an absolute value below this are treated as zero
	float NOISE = (float) 0.1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sensor);
		root = (LinearLayout) findViewById(R.id.layout_sensor_description);

		graficroot = (LinearLayout) findViewById(R.id.layoutGrafico);

		// Example: a maximum range of 19.6 gives 9.8, so each axis must peak above 9.8 m/s^2
		// before the test passes.
		controllo = MainActivity.sensore_selezionato.getMaximumRange() / 2.0f;

		context = this;
		if (MainActivity.free) {
			adview = (AdView) findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob = new LoadAdmob(adview);
			loadadmob.init();
		}
		ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
		// A stored status equal to MainActivity.iconOK means an earlier run passed, so the round
		// indicator is hidden and the retest button is shown. Any other value, including the
		// button_normal default for a missing key, leaves the indicator visible.
		if (MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione, R.drawable.button_normal) == MainActivity.iconOK) {
			Log.i("AAA", "OKO2");
			Button buttonRipetiTestExtra = (Button) findViewById(R.id.buttonRipetiTest);
			round_ok.setVisibility(View.INVISIBLE);
			buttonRipetiTestExtra.setVisibility(View.VISIBLE);
		} else
			round_ok.setVisibility(View.VISIBLE);
		TextView textview_titolo = (TextView) findViewById(R.id.sensor_selection);
		TextView textview_description = (TextView) findViewById(R.id.sensor_description);
		String titolo_sensor = getString(R.string.string_activity_sensor) + " " + MainActivity.values[MainActivity.posizione].getName();
		textview_titolo.setText(titolo_sensor);
		textview_description.setText(getString(R.string.test_linearaccelerator));

		progress1 = new DDGraphicSensor(context);
		progress1.setBackgroundColor(Color.WHITE);

		// The graph is eight times MainActivity.height_bar tall and is scaled to the sensor's
		// maximum range. It is built before creaPaginaSensore registers the listener, so progress1
		// is already set when events start arriving.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, MainActivity.height_bar * 8);
		lp.setLayoutDirection(Gravity.CENTER);
		lp.setMargins((int) 5, (int) 10, (int) 5, (int) 20);

		progress1.setLayoutParams(lp);
		progress1.setMax_Y(MainActivity.sensore_selezionato.getMaximumRange());

		graficroot.setVisibility(View.VISIBLE);
		graficroot.addView(progress1);
		creaPaginaSensore();

	}

	
	public void creaPaginaSensore() {

		// Slots 0 to 2 get the live X, Y, Z text and slots 3 to 5 the peak text; MySensorListener
		// writes to them by these indexes.
		TextView[] v = new TextView[6];

		v[0] = (TextView) findViewById(R.id.sensor_x);
		v[1] = (TextView) findViewById(R.id.sensor_y);
		v[2] = (TextView) findViewById(R.id.sensor_z);
		v[3] = (TextView) findViewById(R.id.sensor_x_max);
		v[4] = (TextView) findViewById(R.id.sensor_y_max);
		v[5] = (TextView) findViewById(R.id.sensor_z_max);
		installListenerSensor(MainActivity.sensore_selezionato, v);

		CustomLineAdapter2 sr1 = new CustomLineAdapter2(context, "NAME: ", "" + MainActivity.sensore_selezionato.getName(), false);
		CustomLineAdapter2 sr2 = new CustomLineAdapter2(context, "VERSION: ", "" + MainActivity.sensore_selezionato.getVersion(), false);
		CustomLineAdapter2 sr3 = new CustomLineAdapter2(context, "VENDOR: ", "" + MainActivity.sensore_selezionato.getVendor(), false);
		CustomLineAdapter2 sr4 = new CustomLineAdapter2(context, "POWER: ", "" + MainActivity.sensore_selezionato.getPower(), false);
		CustomLineAdapter2 sr5 = new CustomLineAdapter2(context, "RANGE: ", "" + MainActivity.sensore_selezionato.getMaximumRange(), false);
		CustomLineAdapter2 sr6 = new CustomLineAdapter2(context, "RESOLUTION: ", "" + MainActivity.sensore_selezionato.getResolution(), false);

		root.addView(sr1);
		root.addView(sr2);

		root.addView(sr3);

		root.addView(sr4);

		root.addView(sr5);

		root.addView(sr6);
		// getMinDelay is only read, and its row only added, on API levels above 8.
		if (Build.VERSION.SDK_INT > 8) {
			CustomLineAdapter2 sr7 = new CustomLineAdapter2(context, "MIN DELAY: ", "" + MainActivity.sensore_selezionato.getMinDelay(), false);
			root.addView(sr7);

		}
	}

	private void installListenerSensor(Sensor s, TextView[] view) {

		sensorListener = new MySensorListener(view);

		// The listener is kept in sensorListener so that onPause and onResume can unregister and
		// re-register the same object.
		MainActivity.sensormanager.registerListener(sensorListener, s, SensorManager.SENSOR_DELAY_GAME);
	}

	private class MySensorListener implements SensorEventListener {
		private TextView[] value;

		public MySensorListener(TextView[] value) {
			this.value = value;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Any exception while handling an event, for example from the graph or a missing view,
			// is caught and ignored, and that event is dropped.
			try {
				linear_acceleration[0] = event.values[0];
				linear_acceleration[1] = event.values[1];
				linear_acceleration[2] = event.values[2];
				// The graph gets the raw values before noise clipping, so small readings still
				// appear on it while the text shows them as zero.
				progress1.setAllInput(event.values[0], event.values[1], event.values[2]);

				if (Math.abs(linear_acceleration[0]) < NOISE)
					linear_acceleration[0] = 0;
				if (Math.abs(linear_acceleration[1]) < NOISE)
					linear_acceleration[1] = 0;
				if (Math.abs(linear_acceleration[2]) < NOISE)
					linear_acceleration[2] = 0;
				// new BigDecimal(float) keeps the float's exact binary value, and setScale(3,
				// ROUND_HALF_UP) below rounds it only for display. For example, 0.1234f shows as
				// 0.123.
				BigDecimal float_sensorX = new BigDecimal(linear_acceleration[0]);
				BigDecimal float_sensorY = new BigDecimal(linear_acceleration[1]);
				BigDecimal float_sensorZ = new BigDecimal(linear_acceleration[2]);

				// The first 21 events (sampleCount from 0 to 20) are neither shown nor counted
				// toward the maxima. Because sampleCount stops at 100, it never overflows and this
				// stays true afterwards.
				if (sampleCount > 20) {
					value[0].setText("X: " + float_sensorX.setScale(3, BigDecimal.ROUND_HALF_UP));
					value[1].setText("Y: " + float_sensorY.setScale(3, BigDecimal.ROUND_HALF_UP));
					value[2].setText("Z: " + float_sensorZ.setScale(3, BigDecimal.ROUND_HALF_UP));
					// compareTo returns 1 only when the new absolute value is strictly larger, so
					// equal or smaller readings leave the peak alone. A reading of -12 replaces a
					// peak of 10 and is stored as -12.
					if (float_sensorX.abs().compareTo(float_sensorX_max.abs()) == 1) {
						float_sensorX_max = new BigDecimal("" + float_sensorX);
						value[3].setText("X: " + float_sensorX_max.setScale(3, BigDecimal.ROUND_HALF_UP) + "(m/s^2)");
					}
					if (float_sensorY.abs().compareTo(float_sensorY_max.abs()) == 1) {
						float_sensorY_max = new BigDecimal("" + float_sensorY);
						value[4].setText("Y: " + float_sensorY_max.setScale(3, BigDecimal.ROUND_HALF_UP) + "(m/s^2)");
					}
					if (float_sensorZ.abs().compareTo(float_sensorZ_max.abs()) == 1) {
						float_sensorZ_max = new BigDecimal("" + float_sensorZ);
						value[5].setText("Z: " + float_sensorZ_max.setScale(3, BigDecimal.ROUND_HALF_UP) + "(m/s^2)");
					}

				}
				if (sampleCount < 100) {
					sampleCount++;
				}
				// All three maxima must pass the threshold. verifica makes this block run at most
				// once per test; a retest clears it.
				if (float_sensorX_max.abs().floatValue() > controllo && float_sensorY_max.abs().floatValue() > controllo && float_sensorZ_max.abs().floatValue() > controllo && !verifica) {
					ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
					round_ok.setBackgroundResource(MainActivity.iconOK);

					verifica = true;

					// Status and date are saved the moment the test passes, not only when the
					// screen pauses.
					updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, MainActivity.iconOK);
					// Salvo il tempo
					MainActivity.data_modifica = new GregorianCalendar();
					// Formatto la data
					SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					// memorizzo la data
					updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
					Log.i("DDD", "" + MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione, R.drawable.button_normal));
					Log.i("DDD", "" + MainActivity.prefs_status.getString("date_sensore" + MainActivity.posizione, ""));

				}
			} catch (Exception e) {
			}
		}
	}

	// Aggiorno Lo stato e la data delle preferenze in base alla pagina compilata
	public void updatePrefStatus(String nome_pref, String nome_chiave_pref, Integer newValue) {

		// commit writes the value to storage before it returns.
		SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt(nome_chiave_pref, newValue);
		editor.commit();
	}

	/**
	 * Works the same way as updatePrefStatus but stores a string; here that is always the
	 * yyyy/MM/dd HH:mm timestamp.
	 */
	public void updatePrefDate(String nome_pref, String nome_chiave_pref, String newValue) {
		SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(nome_chiave_pref, newValue);
		editor.commit();
	}

	@Override
	protected void onPause() {
		// Sets MainActivity.refresh before leaving. Unregistering stops sensor events while the
		// screen is not in front.
		MainActivity.refresh = true;
		super.onPause();
		MainActivity.sensormanager.unregisterListener(sensorListener);
		Log.i("test", "children");
		// A passed test is written again with a new timestamp on every pause, so the stored date
		// follows the latest pause after passing.
		if (verifica) {
			updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, MainActivity.iconOK);
			// Salvo il tempo
			MainActivity.data_modifica = new GregorianCalendar();
			// Formatto la data
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			// memorizzo la data
			updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts events for the listener that onPause unregistered.
		MainActivity.sensormanager.registerListener(sensorListener, MainActivity.sensore_selezionato, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Stores the not-yet-passed status and a new timestamp, and clears the maxima and verifica, so
	 * the test runs again. sampleCount is left as it is.
	 */
	public void ripetiTest(View view) {
		// sampleCount is already past the warm-up after the first run, so new readings count
		// toward the reset peaks at once. The peak TextViews keep their old text until a new peak
		// replaces it.
		Button retest = (Button) findViewById(R.id.buttonRipetiTest);

		ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
		round_ok.setVisibility(View.VISIBLE);
		retest.setVisibility(View.INVISIBLE);

		round_ok.setBackgroundResource(R.drawable.button_normal);
		verifica = false;
		// All three fields point at one zero BigDecimal. BigDecimal is immutable and each update
		// assigns a new object, so the axes cannot affect each other.
		float_sensorX_max = float_sensorY_max = float_sensorZ_max = new BigDecimal(0);
		updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, R.drawable.button_normal);
		// Salvo il tempo
		MainActivity.data_modifica = new GregorianCalendar();
		// Formatto la data
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// memorizzo la data
		updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
	}
}
