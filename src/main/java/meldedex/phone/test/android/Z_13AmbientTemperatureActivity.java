/*
 * Runs a pass/fail check on the sensor held in MainActivity.sensore_selezionato and labels its
 * readings in °C. onCreate builds the screen, and creaPaginaSensore registers MySensorListener and
 * lists the sensor's properties. Every event updates the current value and the largest and
 * smallest magnitudes seen. When those two magnitudes first differ, the listener shows
 * MainActivity.iconOK and records the icon and a timestamp in the prefs_status preferences, under
 * keys ending in MainActivity.posizione. onPause and onResume unregister and re-register the
 * listener, and ripetiTest clears the pass so the check starts again.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_13AmbientTemperatureActivity extends Activity {

	MySensorListener sensorListener;
	LinearLayout root;
	float NOISE = (float) 0.1;
	Context context;
	AdView adview;
	float controllo = 0;
	/**
	 * Sentinels: the first reading always replaces the minimum, and it replaces the maximum unless
	 * it is 0. A first reading of 21.0 sets both to 21.0, so no pass yet.
	 */
	BigDecimal float_sensorX_max=new BigDecimal(.0);
	BigDecimal float_sensorX_min=new BigDecimal("9999999");
	/**
	 * Becomes true once a pass is recorded. It stops the listener from writing again and makes
	 * onPause refresh the stored pass.
	 */
	Boolean verifica=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sensor);
		root = (LinearLayout) findViewById(R.id.layout_sensor_description);
		controllo = MainActivity.sensore_selezionato.getMaximumRange() / 2;
		context = this;

		if (MainActivity.free) {
			adview = (AdView) findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob = new LoadAdmob(adview);
			loadadmob.init();
		}

		ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
		// With nothing stored, the default button_normal applies and the status image is shown. A
		// stored iconOK hides the image and shows the retest button.
		if (MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione,
				(R.drawable.button_normal)) == MainActivity.iconOK) {

			Log.i("AAA", "OKO2");

			Button buttonRipetiTestExtra = (Button) findViewById(R.id.buttonRipetiTest);
			round_ok.setVisibility(View.INVISIBLE);
			buttonRipetiTestExtra.setVisibility(View.VISIBLE);

		} else {

			round_ok.setVisibility(View.VISIBLE);

		}

		TextView textview_titolo = (TextView) findViewById(R.id.sensor_selection);
		TextView textview_description = (TextView) findViewById(R.id.sensor_description);

		String titolo_sensor = getString(R.string.string_activity_sensor) + " "
				+ MainActivity.values[MainActivity.posizione].getName();
		textview_titolo.setText(titolo_sensor);
		textview_description.setText(getString(R.string.test_ambienttemperature));

		creaPaginaSensore();
	}

	public void creaPaginaSensore() {

		// Slots used by MySensorListener: 0 shows the current reading, 1 the largest magnitude and
		// 2 the smallest.
		TextView v[];
		v = new TextView[3];
		v[0] = (TextView) findViewById(R.id.sensor_x);
		v[1] = (TextView) findViewById(R.id.sensor_x_max);
		v[2] = (TextView) findViewById(R.id.sensor_z_max);

		final TextView y = (TextView) findViewById(R.id.sensor_y);
		final TextView z = (TextView) findViewById(R.id.sensor_z);
		final TextView y_max = (TextView) findViewById(R.id.sensor_y_max);

		// Only one value is reported, so the second and third value slots are cleared and one
		// label reads MIN.
		y.setText("");
		z.setText("");
		y_max.setText("MIN");

		installListenerSensor(MainActivity.sensore_selezionato, v);

		CustomLineAdapter2 sr1 = new CustomLineAdapter2(context, "NAME: ",
				"" + MainActivity.sensore_selezionato.getName(), false);
		CustomLineAdapter2 sr2 = new CustomLineAdapter2(context, "VERSION: ",
				"" + MainActivity.sensore_selezionato.getVersion(), false);
		CustomLineAdapter2 sr3 = new CustomLineAdapter2(context, "VENDOR: ",
				"" + MainActivity.sensore_selezionato.getVendor(), false);
		CustomLineAdapter2 sr4 = new CustomLineAdapter2(context, "POWER: ",
				"" + MainActivity.sensore_selezionato.getPower(), false);
		CustomLineAdapter2 sr5 = new CustomLineAdapter2(context, "RANGE: ",
				"" + MainActivity.sensore_selezionato.getMaximumRange(), false);
		CustomLineAdapter2 sr6 = new CustomLineAdapter2(context, "RESOLUTION: ",
				"" + MainActivity.sensore_selezionato.getResolution(), false);

		root.addView(sr1);
		root.addView(sr2);
		root.addView(sr3);
		root.addView(sr4);
		root.addView(sr5);
		root.addView(sr6);
		// Sensor.getMinDelay was added in API level 9, so this row is shown only from that level
		// on.
		if(Build.VERSION.SDK_INT>8){
			CustomLineAdapter2 sr7 = new CustomLineAdapter2(context, "MIN DELAY: ",
					"" + MainActivity.sensore_selezionato.getMinDelay(), false);	
			root.addView(sr7);
			}
	}

	private void installListenerSensor(Sensor s, TextView[] view) {
		sensorListener = new MySensorListener(view);
		MainActivity.sensormanager.registerListener(sensorListener, s, SensorManager.SENSOR_DELAY_GAME);
	}

	

	/*
	 * Metodo che serve per modificare lo stato della singola voce
	 * Nello specifico:
	 * nome_pref -> preferenza compresa le opzioni disponibili
	 * nome_chiave_pref -> tipo di preferenza selezionata (stato,testo...)
	 * newValue -> Valore della nuova preferenza( R.drawable.button_normal)
	 */
	public void updatePrefStatus(String nome_pref, String nome_chiave_pref, Integer newValue) {

		 // commit writes synchronously on the calling thread, and the success flag it returns is
		 // not checked.
		 SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putInt(nome_chiave_pref, newValue);
		 editor.commit();
		}
	
	public void updatePrefDate(String nome_pref, String nome_chiave_pref, String newValue) {
		 SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putString(nome_chiave_pref, newValue);
		 editor.commit();
		}
	@Override
	protected void onPause() {
		// Set on every pause, passed or not.
		MainActivity.refresh = true;
		super.onPause();
		// Events stop reaching the listener while paused; onResume registers the same listener
		// object again.
		MainActivity.sensormanager.unregisterListener(sensorListener);
		Log.i("test", "children");
		// Leaving the screen after a pass writes the status again and replaces the stored date
		// with the time of the pause.
		if(verifica==true){
			updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,MainActivity.iconOK);
			MainActivity.data_modifica=new GregorianCalendar();
			// Formatting uses the default locale and time zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.sensormanager.registerListener(sensorListener, MainActivity.sensore_selezionato, SensorManager.SENSOR_DELAY_GAME);
	}

	/*Metodo per ripetere il test e reinizzializzare lo sfondo del bottone a R.drawable.button_normal
	 * e cambiare la data di modifica
	 */
	public void ripetiTest(View view) {
		Button retest = (Button) findViewById(R.id.buttonRipetiTest);
		ImageView im=(ImageView) findViewById(R.id.imageRow2);
		im.setVisibility(View.VISIBLE);
		retest.setVisibility(View.INVISIBLE);
		// Shows the status image with its neutral background and hides the retest button.
		im.setBackgroundResource(R.drawable.button_normal);
		verifica=false;
		// With the sentinels back, two readings of different magnitude are needed again for a
		// pass.
		float_sensorX_max=new BigDecimal(.0);
		float_sensorX_min=new BigDecimal("9999999");
		// Storing button_normal means a reopened screen shows the status image instead of the
		// retest button.
		updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,(R.drawable.button_normal));
		MainActivity.data_modifica=new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
	}

	/**
	 * Reads and writes the outer activity's max, min and verifica fields. It updates the three
	 * views handed over by creaPaginaSensore.
	 */
	private class MySensorListener implements SensorEventListener {

		private TextView value[];

		public MySensorListener(TextView value[]) {
			this.value = value;

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			
			// Any exception while handling one event is caught and ignored, and later events are
			// handled the usual way.
			try {
				// Only values[0] is read. The BigDecimal holds the float's exact binary value, so
				// the displays round it to three decimals, half up.
				BigDecimal float_sensorX = new BigDecimal(event.values[0]);
				
				value[0].setText("" + float_sensorX.setScale(3, BigDecimal.ROUND_HALF_UP));
				
				// The check uses magnitudes, so -30 replaces a maximum of 25. compareTo returns
				// only -1, 0 or 1, so 1 means strictly larger.
				if((float_sensorX.abs()).compareTo(float_sensorX_max.abs())==1){
					float_sensorX_max=new BigDecimal(""+float_sensorX);
					value[1].setText("" +float_sensorX_max.setScale(3, BigDecimal.ROUND_HALF_UP)+ "(°C)");
				
				}
				if((float_sensorX.abs()).compareTo(float_sensorX_min.abs())==-1){
					float_sensorX_min=new BigDecimal(""+float_sensorX);
					value[2].setText("" +float_sensorX_min.setScale(3, BigDecimal.ROUND_HALF_UP)+ "(°C)");
				
				}
				
				// the test passes once the readings have varied
				if((float_sensorX_max.abs()).compareTo(float_sensorX_min.abs())!=0){
					
					// The verifica check limits this block to one run per test, until a retest. Icon,
					// stored status and date are written only on the first reading that differs.
					if(!verifica){			
				
				// When onCreate has hidden this image for an earlier stored pass, the background
				// changes while the image stays invisible.
				ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
				round_ok.setBackgroundResource(MainActivity.iconOK);
				verifica=true;
				updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,MainActivity.iconOK);
				MainActivity.data_modifica=new GregorianCalendar();
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));

				// Logs the stored status and date as read back through MainActivity.prefs_status.
				Log.i("DDD",""+MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione,
						(R.drawable.button_normal)));
				Log.i("DDD",""+MainActivity.prefs_status.getString("date_sensore" + MainActivity.posizione, ""));
					}
				}

			} catch (Exception e) {
			}
		}
	}

}
