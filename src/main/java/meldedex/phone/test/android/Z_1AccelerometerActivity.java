/*
 * Runs an interactive check of the sensor held in MainActivity.sensore_selezionato. onCreate
 * builds the page and draws a DDGraphicSensor chart scaled to the sensor's maximum range, and
 * creaPaginaSensore registers MySensorListener and lists the sensor's properties. Each event feeds
 * the chart and updates the live and peak readings. Once all three peak magnitudes exceed half the
 * maximum range, the test is marked passed and its status and date go to the prefs_status
 * preferences under keys suffixed with MainActivity.posizione. onPause unregisters the listener
 * and rewrites a passed result, onResume registers it again, and ripetiTest clears the peaks and
 * the stored status for a new run.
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

public class Z_1AccelerometerActivity extends Activity {
	Context context;
	LinearLayout root,graficroot;
	DDGraphicSensor progress1;
	/**
	 * Counts events received, capped at 100. Readings and peaks are shown only once it exceeds 20,
	 * so the first 21 events reach only the chart.
	 */
	int sampleCount=0;
	MySensorListener sensorListener;
	/**
	 * Set once the pass condition is met. It guards the one-time icon change and preference
	 * writes, and tells onPause whether to rewrite the passed status; only ripetiTest clears it.
	 */
	Boolean verifica=false;
	/**
	 * Pass threshold per axis, set in onCreate to half the sensor's maximum range; for a range of
	 * 19.6, each axis peak must exceed 9.8 in magnitude.
	 */
	float controllo=0;
	float[] linear_acceleration = {0,0,0},gravity={0,0,0};
	float alpha = (float) 0.8;
	/**
	 * Readings with a magnitude below 0.1 are shown as zero; the chart still gets the raw values.
	 */
	float NOISE = (float)0.1;
	AdView adview;
	
	Bundle savedInstanceState;

	/**
	 * Signed peak readings per axis, chosen by absolute value; they start at zero and ripetiTest
	 * sets them back to zero.
	 */
	BigDecimal float_sensorX_max = new BigDecimal(0);
	BigDecimal float_sensorY_max = new BigDecimal(0);
	BigDecimal float_sensorZ_max = new BigDecimal(0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context=this;
		this.savedInstanceState=savedInstanceState;
		setContentView(R.layout.activity_sensor);
		root=(LinearLayout)findViewById(R.id.layout_sensor_description);
		
		graficroot=(LinearLayout)findViewById(R.id.layoutGrafico);

		// Read before any listener is registered, so the first event already compares against this
		// threshold.
		controllo=MainActivity.sensore_selezionato.getMaximumRange()/2;
		

		if(MainActivity.free){
			adview=(AdView) findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob=new LoadAdmob(adview);
			loadadmob.init();
		}

		ImageView round_ok=(ImageView)findViewById(R.id.imageRow2);

		// A missing key falls back to button_normal, so only a stored iconOK counts as passed; in
		// that case the round icon is hidden and the retest button shown.
		if(MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione,R.drawable.button_normal)==MainActivity.iconOK){
			Log.i("AAA","OKO2");
			Button buttonRipetiTestExtra=(Button)findViewById(R.id.buttonRipetiTest);
			round_ok.setVisibility(View.INVISIBLE);
			buttonRipetiTestExtra.setVisibility(View.VISIBLE);
		}else{
			round_ok.setVisibility(View.VISIBLE);
		}

		TextView textview_titolo = (TextView)findViewById(R.id.sensor_selection);
		TextView textview_description = (TextView)findViewById(R.id.sensor_description);

		String titolo_sensor = getString(R.string.string_activity_sensor) + " " + MainActivity.values[MainActivity.posizione].getName();

		textview_titolo.setText(titolo_sensor);
		textview_description.setText(getString(R.string.test_accellerometer));

		progress1=new DDGraphicSensor(context);
		progress1.setBackgroundColor(Color.WHITE);
		
		// The chart fills the width and is eight times MainActivity.height_bar tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.height_bar.intValue()*8);
		lp.setLayoutDirection(Gravity.CENTER);
		lp.setMargins(5, 10, 5, 20);

		progress1.setLayoutParams(lp);
		
		// The chart's Y scale uses the full maximum range, twice the pass threshold.
		progress1.setMax_Y(MainActivity.sensore_selezionato.getMaximumRange());
		graficroot.setVisibility(View.VISIBLE);
		
		graficroot.addView(progress1);

		creaPaginaSensore();

	}

	public void creaPaginaSensore(){
		// The array order is a contract with MySensorListener: indices 0 to 2 receive live X, Y
		// and Z, and 3 to 5 receive the peaks.
		TextView[] v={(TextView)findViewById(R.id.sensor_x),(TextView)findViewById(R.id.sensor_y),(TextView)findViewById(R.id.sensor_z),(TextView)findViewById(R.id.sensor_x_max),(TextView)findViewById(R.id.sensor_y_max),(TextView)findViewById(R.id.sensor_z_max)};
		installListenerSensor(MainActivity.sensore_selezionato,v);
		CustomLineAdapter2 sr1 = new CustomLineAdapter2(context,"NAME: ", MainActivity.sensore_selezionato.getName()+"",false);
		CustomLineAdapter2 sr2 = new CustomLineAdapter2(context,"VERSION: ", MainActivity.sensore_selezionato.getVersion()+"",false);
		CustomLineAdapter2 sr3 = new CustomLineAdapter2(context,"VENDOR: ", MainActivity.sensore_selezionato.getVendor()+"",false);
		CustomLineAdapter2 sr4 = new CustomLineAdapter2(context,"POWER: ", MainActivity.sensore_selezionato.getPower()+"",false);
		CustomLineAdapter2 sr5 = new CustomLineAdapter2(context,"RANGE: ", MainActivity.sensore_selezionato.getMaximumRange()+"",false);
		CustomLineAdapter2 sr6 = new CustomLineAdapter2(context,"RESOLUTION: ", MainActivity.sensore_selezionato.getResolution()+"",false);

		root.addView(sr1);
		root.addView(sr2);
		root.addView(sr3);
		root.addView(sr4);
		root.addView(sr5);
		root.addView(sr6);
		// Sensor.getMinDelay exists from API level 9, so this row is added only above SDK 8.
		if(Build.VERSION.SDK_INT>8){
			CustomLineAdapter2 sr7 = new CustomLineAdapter2(context,"MIN DELAY: ", MainActivity.sensore_selezionato.getMinDelay()+"",false);
			root.addView(sr7);
		}
	}


	/**
	 * The listener is kept in sensorListener so onPause and onResume can unregister and register
	 * the same instance.
	 */
	private void installListenerSensor(Sensor s,TextView[] view) {
		sensorListener = new MySensorListener(view);
		MainActivity.sensormanager.registerListener(sensorListener, s, SensorManager.SENSOR_DELAY_GAME);
	}

	@SuppressWarnings("deprecation")
	private class MySensorListener implements SensorEventListener {

		private TextView[] value;

		public MySensorListener(TextView[] value) {
			this.value = value;
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		/**
		 * Event values are copied into linear_acceleration and passed raw to the chart; then each
		 * axis under NOISE is zeroed before display and peak tracking. Any exception in the body
		 * is caught, which ends handling of that event.
		 */
		public void onSensorChanged(SensorEvent event) {
			try{
				
				linear_acceleration[0] = event.values[0];

				linear_acceleration[1] = event.values[1];

				linear_acceleration[2] = event.values[2];
				
				progress1.setAllInput(event.values[0],event.values[1],event.values[2]);
				

				if(Math.abs(linear_acceleration[0])<NOISE){
					linear_acceleration[0]=0;
				}
				if(Math.abs(linear_acceleration[1])<NOISE){
					linear_acceleration[1]=0;
				}
				if(Math.abs(linear_acceleration[2])<NOISE){
					linear_acceleration[2]=0;
				}

				// new BigDecimal(float) keeps the exact binary value; setScale(3, HALF_UP) below
				// rounds it only for display, so 9.81 shows as 9.810.
				BigDecimal float_sensorX = new BigDecimal(linear_acceleration[0]);
				BigDecimal float_sensorY = new BigDecimal(linear_acceleration[1]);
				BigDecimal float_sensorZ = new BigDecimal(linear_acceleration[2]);

				if(sampleCount>20){
					value[0].setText("X: " +float_sensorX.setScale(3,BigDecimal.ROUND_HALF_UP));
					value[1].setText("Y: " +float_sensorY.setScale(3,BigDecimal.ROUND_HALF_UP));
					value[2].setText("Z: " +float_sensorZ.setScale(3,BigDecimal.ROUND_HALF_UP));


					// compareTo returning +1 means strictly larger, so an equal magnitude keeps
					// the earlier peak; a reading of -12.0 replaces a peak of 10.5 and is stored
					// with its sign.
					if(float_sensorX.abs().compareTo(float_sensorX_max.abs())==+1){

						float_sensorX_max=new BigDecimal(""+float_sensorX);
						value[3].setText("X: " +float_sensorX_max.setScale(3,BigDecimal.ROUND_HALF_UP)+"(m/s^2)");

					}
					if(float_sensorY.abs().compareTo(float_sensorY_max.abs())==+1){

						float_sensorY_max=new BigDecimal(""+float_sensorY);
						value[4].setText("Y: " +float_sensorY_max.setScale(3,BigDecimal.ROUND_HALF_UP)+"(m/s^2)");

					}
					if(float_sensorZ.abs().compareTo(float_sensorZ_max.abs())==+1){

						float_sensorZ_max=new BigDecimal(""+float_sensorZ);
						value[5].setText("Z: " +float_sensorZ_max.setScale(3,BigDecimal.ROUND_HALF_UP)+"(m/s^2)");

					}
				}
				// The cap stops the counter from growing without bound; any value above 20 behaves
				// the same.
				if(sampleCount<100){
					sampleCount++;
				}

				// This check runs on every event, but the peaks stay zero during warm-up, so the
				// test cannot pass before warm-up ends. verifica limits the icon change and
				// preference writes to once per test, until a retest.
				if(float_sensorX_max.abs().floatValue()>controllo && float_sensorY_max.abs().floatValue()>controllo && float_sensorZ_max.abs().floatValue()>controllo){
					if(!verifica){
						ImageView round_ok=(ImageView)findViewById(R.id.imageRow2);
						round_ok.setBackgroundResource(MainActivity.iconOK);
						verifica=true;

						updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK);
						
						// The pass time goes into MainActivity.data_modifica and is stored as
						// yyyy/MM/dd HH:mm text in the default locale.
						MainActivity.data_modifica= new GregorianCalendar();
						SimpleDateFormat df= new SimpleDateFormat("yyyy/MM/dd HH:mm");
						
						updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
						
						Log.i("DDD",""+MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione,R.drawable.button_normal));
						Log.i("DDD",""+MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione,""));
					}
				}
			}catch(Exception e){}
		}
	}



	/**
	 * commit() writes synchronously, and its success flag is not checked.
	 */
	public void updatePrefStatus(String nome_pref,String nome_chiave_pref,Integer newValue)
	{
		SharedPreferences prefs =
				getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt(nome_chiave_pref, newValue);
		editor.commit();
	}

	public void updatePrefDate(String nome_pref,String nome_chiave_pref,String newValue)
	{
		SharedPreferences prefs =
				getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(nome_chiave_pref, newValue);
		editor.commit();
	}

	@Override
	protected void onPause() {
		MainActivity.refresh=true;
		super.onPause();
		// Unregistering stops events while the activity is paused; onResume registers the same
		// listener again.
		MainActivity.sensormanager.unregisterListener(sensorListener);
		Log.i("test","children");
		// A passed result is written again with the current time, so the stored date becomes the
		// last pause after passing.
		if(verifica){
			updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK);
			
			MainActivity.data_modifica= new GregorianCalendar();
			SimpleDateFormat df= new SimpleDateFormat("yyyy/MM/dd HH:mm");
			
			updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.sensormanager.registerListener(sensorListener, MainActivity.sensore_selezionato, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Retest handler: it clears the peaks and verifica and stores status button_normal with the
	 * current date. sampleCount is not reset, so new peaks are tracked from the next event with no
	 * new warm-up.
	 */
	public void ripetiTest(View view){
		Button retest = (Button) findViewById(R.id.buttonRipetiTest);
		ImageView round_ko=(ImageView)findViewById(R.id.imageRow2);
		round_ko.setVisibility(View.VISIBLE);
		retest.setVisibility(View.INVISIBLE);

		round_ko.setBackgroundResource(R.drawable.button_normal);
		verifica=false;
		float_sensorX_max=float_sensorY_max=float_sensorZ_max=new BigDecimal(0);
		updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, R.drawable.button_normal);
		
		MainActivity.data_modifica= new GregorianCalendar();
		SimpleDateFormat df= new SimpleDateFormat("yyyy/MM/dd HH:mm");
		
		updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
	}


}
