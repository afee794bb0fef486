/*
 * Runs a magnetic-field test on the sensor MainActivity has selected. onCreate builds a live graph
 * and an info panel, then creaPaginaSensore registers MySensorListener. The listener feeds each
 * event to the graph, shows current and peak readings, and marks the test passed once a peak is
 * large enough. The pass lives in verifica and is written to the "prefs_status" preferences, under
 * keys suffixed with MainActivity.posizione, with a minute-resolution timestamp. onPause
 * unregisters and re-saves a pass, onResume registers again, and ripetiTest clears the pass.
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
import android.widget.TextView;

import com.meldedex.graphic.DDGraphicSensor;
import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_2MagneticFieldActivity extends Activity{

	/**
	 * Created once in installListenerSensor and reused by onPause and onResume, so the same
	 * instance is unregistered and registered again.
	 */
	MySensorListener sensorListener;
	/**
	 * Events seen so far, capped at 100; readings are shown and peaks tracked only while it is
	 * above 5, that is from the seventh event.
	 */
	int sampleCount = 0;
	/**
	 * First pass threshold, a tenth of the sensor range: for a maximum range of 1000 it is 100, so
	 * a peak above 100 on any axis passes.
	 */
	float controllo = 0;
	/**
	 * Fixed second threshold; since exceeding either one passes, the effective limit is the
	 * smaller of range/10 and 200, e.g. 200 for a range of 4000.
	 */
	float controllo2 = 0;
	LinearLayout root;
	LinearLayout graficroot;
	/**
	 * Peaks keep their sign but are compared by absolute value, so a reading of -60 replaces a
	 * stored 50.
	 */
	BigDecimal float_sensorX_max = new BigDecimal(0.0);
	BigDecimal float_sensorY_max = new BigDecimal(0.0);
	BigDecimal float_sensorZ_max = new BigDecimal(0.0);
	DDGraphicSensor progress1;
	Context context;
	/**
	 * True once the test passed; it blocks repeat passes until ripetiTest clears it and tells
	 * onPause to save the pass again.
	 */
	Boolean verifica = false;
	AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);


		setContentView(R.layout.activity_sensor);

		root = (LinearLayout) findViewById(R.id.layout_sensor_description);
		graficroot = (LinearLayout) findViewById(R.id.layoutGrafico);

		controllo = MainActivity.sensore_selezionato.getMaximumRange() / 10; 
		controllo2 = 200;

		context = this;

		if (MainActivity.free) {
			adview = (AdView) this.findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob = new LoadAdmob(adview);
			loadadmob.init();
		}

		ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
		// The saved status for this sensor position defaults to the normal button drawable; an
		// earlier pass hides the status icon and shows the retest button instead.
		int valore = MainActivity.prefs_status.getInt("status_sensore"+ MainActivity.posizione, R.drawable.button_normal);
		if(valore == MainActivity.iconOK){
			Log.i("AAA","OKO2");
			Button buttonRipetiTestExtra = (Button) findViewById(R.id.buttonRipetiTest);
			round_ok.setVisibility(View.INVISIBLE);
			buttonRipetiTestExtra.setVisibility(View.VISIBLE);
		}else{
			round_ok.setVisibility(View.VISIBLE);
		}

		//information
		TextView textview_titolo = (TextView) findViewById(R.id.sensor_selection);
		TextView textview_description = (TextView) findViewById(R.id.sensor_description);
		String titolo_sensor = getString(R.string.string_activity_sensor) + " "+MainActivity.values[MainActivity.posizione].getName();
		textview_titolo.setText(titolo_sensor);
		textview_description.setText(getString(R.string.test_magneticfield));

		// The graph is eight bar heights tall and its Y scale is the sensor's maximum range; it
		// must exist before creaPaginaSensore, because the listener writes to it on each event.
		progress1 = new DDGraphicSensor(context);
		progress1.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				MainActivity.height_bar * 8);

		lp.setLayoutDirection(Gravity.CENTER);
		lp.setMargins(5, 10, 5, 20);
		progress1.setLayoutParams(lp);
		progress1.setMax_Y(MainActivity.sensore_selezionato.getMaximumRange());
		graficroot.setVisibility(View.VISIBLE);
		graficroot.addView(progress1);

		creaPaginaSensore();

	}

	/**
	 * creo tutte le righe che mi mostrano i valori del sensore selezionato
	 */
	public void creaPaginaSensore() {

		// Order matters: MySensorListener writes current X, Y, Z to indexes 0–2 and the peaks to
		// 3–5.
		TextView v[] = { (TextView) findViewById(R.id.sensor_x),
				(TextView) findViewById(R.id.sensor_y),
				(TextView) findViewById(R.id.sensor_z),
				(TextView) findViewById(R.id.sensor_x_max),
				(TextView) findViewById(R.id.sensor_y_max),
				(TextView) findViewById(R.id.sensor_z_max) };

		installListenerSensor(MainActivity.sensore_selezionato, v);

		CustomLineAdapter2 sr1 = new CustomLineAdapter2(context, "NAME: ",
				""+MainActivity.sensore_selezionato.getName(), false);
		CustomLineAdapter2 sr2 = new CustomLineAdapter2(context, "VERSION: ",
				""+MainActivity.sensore_selezionato.getVersion(), false);
		CustomLineAdapter2 sr3 = new CustomLineAdapter2(context, "VENDOR: ",
				""+MainActivity.sensore_selezionato.getVendor(), false);
		CustomLineAdapter2 sr4 = new CustomLineAdapter2(context, "POWER: ",
				""+MainActivity.sensore_selezionato.getPower(), false);
		CustomLineAdapter2 sr5 = new CustomLineAdapter2(context, "RANGE: ",
				""+MainActivity.sensore_selezionato.getMaximumRange(), false);
		CustomLineAdapter2 sr6 = new CustomLineAdapter2(context, "RESOLUTION: ",
				""+MainActivity.sensore_selezionato.getResolution(), false);

		root.addView(sr1);
		root.addView(sr2);
		root.addView(sr3);
		root.addView(sr4);
		root.addView(sr5);
		root.addView(sr6);

		// getMinDelay exists only from API level 9, so this row is added just on those versions.
		if (Build.VERSION.SDK_INT > 8) {
			CustomLineAdapter2 sr7 = new CustomLineAdapter2(context, "MIN DELAY: ",
					""+MainActivity.sensore_selezionato.getMinDelay(), false);
			root.addView(sr7);
		}

	}

	/**
	 * mi inizializza il sensore e all'interno lancia il MySensorListener che mi ascolta il sensore selezionato
	 * @param s il sensore
	 * @param v il vettore di TextView
	 */
	private void installListenerSensor(Sensor s, TextView v[]) {

		sensorListener = new MySensorListener(v);

		// SENSOR_DELAY_GAME asks for a fast event rate, so the graph and labels update many times
		// a second.
		MainActivity.sensormanager.registerListener(sensorListener, s, SensorManager.SENSOR_DELAY_GAME);

	}

	/**
	 * classe MySensorListener,utilizzata per l'ascolto continuo del sensore
	 *
	 */
	private class MySensorListener implements SensorEventListener {


		private TextView value[];

		public MySensorListener( TextView value[]) {

			this.value = value;
		}

		/**
		 * questo override serve per vedere lo stato del sensore
		 */
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * questo override serve per prendere i valori del sensore
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {

			// Many sensors return 3 values, one for each axis.
			try{

				// new BigDecimal(float) holds the exact binary value; setScale(3, ROUND_HALF_UP)
				// below rounds only for display, e.g. 45.6789 shows as 45.679.
				BigDecimal float_sensorX = new BigDecimal(event.values[0]);
				BigDecimal float_sensorY = new BigDecimal(event.values[1]);
				BigDecimal float_sensorZ = new BigDecimal(event.values[2]);

				// The graph gets every event, including the first six that the labels skip.
				progress1.setAllInput(event.values[0], event.values[1], event.values[2]);

				// skip the first readings
				if(sampleCount > 5 ){
					value[0].setText("X: " + float_sensorX.setScale(3,BigDecimal.ROUND_HALF_UP));
					value[1].setText("Y: " + float_sensorY.setScale(3,BigDecimal.ROUND_HALF_UP));
					value[2].setText("Z: " + float_sensorZ.setScale(3,BigDecimal.ROUND_HALF_UP));

					// compareTo returns 1 only for a strictly greater magnitude, so an equal
					// reading keeps the older peak.
					if(float_sensorX.abs().compareTo(float_sensorX_max.abs()) == 1){

						// Copying through the decimal string stores a value equal to the reading,
						// sign included.
						float_sensorX_max = new BigDecimal("" + float_sensorX);
						value[3].setText("X: " + float_sensorX_max.setScale(3,BigDecimal.ROUND_HALF_UP)+"(uT)");
					}

					if(float_sensorY.abs().compareTo(float_sensorY_max.abs()) == 1){

						float_sensorY_max = new BigDecimal(""+float_sensorY);
						value[4].setText("Y: "+float_sensorY_max.setScale(3,BigDecimal.ROUND_HALF_UP)+"(uT)");
					}

					if(float_sensorZ.abs().compareTo(float_sensorZ_max.abs()) == 1){

						float_sensorZ_max = new BigDecimal(""+float_sensorZ);
						value[5].setText("Z: "+float_sensorZ_max.setScale(3,BigDecimal.ROUND_HALF_UP)+"(uT)");
					}
				}

				// Once past 5 the counter stays there, and ripetiTest does not reset it, so after
				// a retest peaks update from the first event.
				if(sampleCount< 100)
					sampleCount++; 

				// test passed once any axis maximum exceeds one of the thresholds
				if(((((float_sensorX_max.abs().floatValue()>controllo  || float_sensorY_max.abs().floatValue()>controllo) 
						|| float_sensorZ_max.abs().floatValue()>controllo) 
						||(float_sensorX_max.abs().floatValue()>controllo2 || float_sensorY_max.abs().floatValue()>controllo2) 
						|| float_sensorZ_max.abs().floatValue()>controllo2) ) && (verifica == false)){

					// Reached at most once per test, because verifica blocks the branch until a
					// retest. Peaks start at zero and change only after the first six
					// events, so early readings can never pass the test.
					ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
					// Only the status icon changes here; the retest button appears only in a later
					// onCreate that reads the saved pass.
					round_ok.setBackgroundResource(MainActivity.iconOK);
					verifica = true;

					// commit is synchronous, so the pass and its time are stored at once, not only
					// when onPause runs.
					updatePrefStatus("prefs_status","status_sensore"+ MainActivity.posizione, MainActivity.iconOK);
					MainActivity.data_modifica = new GregorianCalendar();
					SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					updatePrefDate("prefs_status","date_sensore"+ MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));

					// Reads back through MainActivity.prefs_status for logging only.
					Log.i("DDD",""+MainActivity.prefs_status.getInt("status_sensore"+ MainActivity.posizione, R.drawable.button_normal));
					Log.i("DDD",""+MainActivity.prefs_status.getString("date_sensore"+ MainActivity.posizione, ""));
				}

			}catch(Exception e){
			}
		}
	}

	/**
	 * Writes one int into the named private preferences file and commits it synchronously; the
	 * keys here are suffixed per sensor position.
	 */
	public void updatePrefStatus(String nome_pref, String nome_chiave_pref, Integer newValue)
	{
		//Accedo alle SharedPreferences
		SharedPreferences prefs = getSharedPreferences(nome_pref, Context.MODE_PRIVATE);
		//Apro per l'editing
		SharedPreferences.Editor editor = prefs.edit();
		//Inserisco il valore
		editor.putInt(nome_chiave_pref, newValue);
		//Salvo le modifiche
		editor.commit();
	}

	/**
	 * String twin of updatePrefStatus, used for the timestamp.
	 */
	public void updatePrefDate(String nome_pref, String nome_chiave_pref, String newValue)
	{
		//Accedo alle SharedPreferences
		SharedPreferences prefs = getSharedPreferences(nome_pref, Context.MODE_PRIVATE);
		//Apro per l'editing
		SharedPreferences.Editor editor = prefs.edit();
		//Inserisco il valore
		editor.putString(nome_chiave_pref, newValue);
		//Salvo le modifiche
		editor.commit();
	}

	@Override
	protected void onPause() {
		// MainActivity.refresh is flagged on every pause, whether or not the test passed.
		MainActivity.refresh = true;
		super.onPause();
		// No sensor events arrive while paused; onResume registers the same listener again.
		MainActivity.sensormanager.unregisterListener(sensorListener);

		Log.i("test","children");
		// Re-saving a pass replaces the stored date with the time the screen was left.
		if(verifica == true){
			updatePrefStatus("prefs_status","status_sensore"+ MainActivity.posizione, MainActivity.iconOK);
			MainActivity.data_modifica = new GregorianCalendar();
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			updatePrefDate("prefs_status","date_sensore"+ MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this follows the registration already done
		// in installListenerSensor.
		MainActivity.sensormanager.registerListener(sensorListener, MainActivity.sensore_selezionato, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Starts a fresh test: normal icon, hidden retest button, zero peaks, and the normal status
	 * saved with a new date. The view argument is unused.
	 */
	public void ripetiTest(View view){
		Button retest = (Button) findViewById(R.id.buttonRipetiTest);
		ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
		round_ok.setVisibility(View.VISIBLE);
		retest.setVisibility(View.INVISIBLE);
		round_ok.setBackgroundResource(R.drawable.button_normal);
		verifica = false;
		// Sharing one zero instance does not link the axes, because BigDecimal is immutable and
		// each field is later replaced, never changed.
		float_sensorX_max = float_sensorY_max = float_sensorZ_max = new BigDecimal(0);
		updatePrefStatus("prefs_status","status_sensore"+ MainActivity.posizione, R.drawable.button_normal);
		MainActivity.data_modifica = new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status","date_sensore"+ MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
	}



}
