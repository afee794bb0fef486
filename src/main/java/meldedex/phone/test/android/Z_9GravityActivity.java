/*
 * Runs an interactive check of the gravity sensor chosen in MainActivity. The listener sends each
 * X, Y and Z reading to a DDGraphicSensor graph. After the first few readings it also shows the
 * values as text and keeps the largest-magnitude value for each axis. Once every axis maximum
 * exceeds half of SensorManager.GRAVITY_EARTH, the check passes: the status icon changes to
 * MainActivity.iconOK, and the status and a timestamp are committed to the "prefs_status"
 * preferences under keys ending in MainActivity.posizione. The listener is unregistered in onPause
 * and registered again in onResume, and ripetiTest clears the result and the maxima for another
 * run.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class Z_9GravityActivity extends Activity {
	LinearLayout graficroot;
	LinearLayout root;
	Context context;
	/**
	 * Counts readings up to a cap of 100; readings are displayed only once the count is above 5,
	 * and ripetiTest does not reset it.
	 */
	int sampleCount = 0;
	float controllo = 0;
	MySensorListener sensorListener;
	/**
	 * These hold the signed value of the largest magnitude seen on each axis; starting at 0 means
	 * the first nonzero reading replaces each one.
	 */
	BigDecimal float_sensorX_max = new BigDecimal(0.0);
	BigDecimal float_sensorY_max = new BigDecimal(0.0);
	BigDecimal float_sensorZ_max = new BigDecimal(0.0);
	/**
	 * Set by the listener when the check passes and cleared by ripetiTest; onPause rewrites the
	 * stored pass only while it is true.
	 */
	Boolean verifica = false;

	DDGraphicSensor progress1;
	AdView adview;
	float gravity = SensorManager.GRAVITY_EARTH;

	/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_sensor);

    root = (LinearLayout)findViewById(R.id.layout_sensor_description);
    graficroot = (LinearLayout)findViewById(R.id.layoutGrafico);
    
    // 9.80665 / 2, about 4.903, which is the threshold that every axis maximum must pass.
    controllo = gravity/2;
    
	context = this;
	
		if (MainActivity.free){
			  adview = (AdView)findViewById(R.id.adViewsensor);
			  LoadAdmob loadadmob = new LoadAdmob(adview);
			  loadadmob.init();
		  }
    
    // a test already passed shows the retest button instead of the status icon
    ImageView round_ok = ((ImageView)findViewById(R.id.imageRow2));
    
    // The stored status defaults to R.drawable.button_normal, so a sensor that has never been
    // tested shows the status icon rather than the retest button.
    if(MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal) == MainActivity.iconOK)	{
    	Log.i("AAA", "OKO2");
    	Button buttonRipetiTestExtra = (Button)findViewById(R.id.buttonRipetiTest);
    	round_ok.setVisibility(View.INVISIBLE);
    	buttonRipetiTestExtra.setVisibility(View.VISIBLE);
    } else {
    	round_ok.setVisibility(View.VISIBLE);
    }
    
    TextView textview_titolo = (TextView)findViewById(R.id.sensor_selection);
    TextView textview_description = (TextView)findViewById(R.id.sensor_description);
	String titolo_sensor = getString(R.string.string_activity_sensor)+" "+MainActivity.values[MainActivity.posizione].getName();
	textview_titolo.setText(titolo_sensor);
	textview_description.setText(getString(R.string.test_gravity));
   
    progress1 = new DDGraphicSensor(context);
	progress1.setBackgroundColor(Color.WHITE);

	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.height_bar*8);
	lp.setLayoutDirection(Gravity.CENTER);
	lp.setMargins(5, 10, 5, 20);
	progress1.setLayoutParams(lp);
	// Passes one g, 9.80665, to the graph as its Y maximum.
	progress1.setMax_Y(gravity);
	graficroot.setVisibility(View.VISIBLE);
	graficroot.addView(progress1);
    creaPaginaSensore();
	}
	
	public void creaPaginaSensore(){
		// Slots 0 to 2 receive the current X, Y and Z readings, and slots 3 to 5 receive the
		// maxima for each axis, matching the indexes the listener writes to.
		TextView[] v = new TextView[] {
			    (TextView)findViewById(R.id.sensor_x),
			    (TextView)findViewById(R.id.sensor_y),
			    (TextView)findViewById(R.id.sensor_z),
			    (TextView)findViewById(R.id.sensor_x_max),
			    (TextView)findViewById(R.id.sensor_y_max),
			    (TextView)findViewById(R.id.sensor_z_max)
			};
		
		installListenerSensor(MainActivity.sensore_selezionato, v);
		
		 //riempiamo la board delle info
		   CustomLineAdapter2 sr1 = new CustomLineAdapter2(context, "NAME: ", ""+MainActivity.sensore_selezionato.getName(), false);
		   CustomLineAdapter2 sr2 = new CustomLineAdapter2(context, "VERSION: ", ""+MainActivity.sensore_selezionato.getVersion(), false);
		   CustomLineAdapter2 sr3 = new CustomLineAdapter2(context, "VENDOR: ", ""+MainActivity.sensore_selezionato.getVendor(), false);
		   CustomLineAdapter2 sr4 = new CustomLineAdapter2(context, "POWER: ", ""+MainActivity.sensore_selezionato.getPower(), false);
		   CustomLineAdapter2 sr5 = new CustomLineAdapter2(context, "RANGE: ", ""+MainActivity.sensore_selezionato.getMaximumRange(), false);
		   CustomLineAdapter2 sr6 = new CustomLineAdapter2(context, "RESOLUTION: ", ""+MainActivity.sensore_selezionato.getResolution(), false);
		   root.addView(sr1);
		   root.addView(sr2);
		   root.addView(sr3);
		   root.addView(sr4);
		   root.addView(sr5);
		   root.addView(sr6);
		   // getMinDelay exists only from API level 9, so this row is added only when SDK_INT is
		   // above 8.
		   if(Build.VERSION.SDK_INT > 8){
		    CustomLineAdapter2 sr7 = new CustomLineAdapter2(context, "MIN DELAY: ", ""+MainActivity.sensore_selezionato.getMinDelay(), false);
		    root.addView(sr7);
		   }
		
	}
	
	private void installListenerSensor(Sensor s, TextView[] view){	
		sensorListener = new MySensorListener(view);
		// The listener instance is kept in sensorListener so that onPause and onResume unregister
		// and re-register the same object.
		MainActivity.sensormanager.registerListener(sensorListener, s, SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * Writes one int synchronously with commit().
	 */
	public void updatePrefStatus(String nome_pref, String nome_chiave_pref, Integer newValue){
		SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(nome_chiave_pref, newValue);
		editor.commit();
	
	}
	/**
	 * String counterpart of updatePrefStatus, used for the "yyyy/MM/dd HH:mm" timestamp; it also
	 * writes synchronously with commit().
	 */
	public void updatePrefDate(String nome_pref, String nome_chiave_pref, String newValue){
		SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(nome_chiave_pref, newValue);
		editor.commit();

		
	}
	
	@Override
	protected void onPause() {
		// MainActivity.refresh is raised on every pause, whether or not the check passed.
		MainActivity.refresh = true;
		super.onPause();
		MainActivity.sensormanager.unregisterListener(sensorListener); 
		Log.i("test", "children");
		// Only a recorded pass is rewritten, with a fresh timestamp. A pause before the check
		// passes leaves the stored status unchanged.
		if (verifica){
			updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK);
			MainActivity.data_modifica = new GregorianCalendar();
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.sensormanager.registerListener(sensorListener, MainActivity.sensore_selezionato, SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * The View parameter matches the signature Android expects for a layout onClick method. This
	 * restores the untested state: the icon is visible with the normal drawable and the retest
	 * button is hidden. Clearing verifica lets the listener record a new pass, and the normal
	 * status is committed along with a new timestamp.
	 */
	public void ripetiTest(View view){
		Button retest = (Button)findViewById(R.id.buttonRipetiTest);
		((ImageView)findViewById(R.id.imageRow2)).setVisibility(View.VISIBLE);
		retest.setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.imageRow2)).setBackgroundResource(R.drawable.button_normal);
		verifica = false;
		// The three fields can share one instance because BigDecimal is immutable and the listener
		// only ever replaces them. sampleCount is left as it is, so after a retest readings are
		// displayed and tracked from the first event.
		float_sensorX_max = float_sensorY_max = float_sensorZ_max = new BigDecimal(0);
		updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, R.drawable.button_normal);
		MainActivity.data_modifica = new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
	}
	
private class MySensorListener implements SensorEventListener{
		
		private TextView[] value;

		
		public MySensorListener(TextView[] value){
			this.value=value;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				
				// new BigDecimal(float) keeps the exact binary value of each reading, so the text
				// rounds it half-up to 3 decimals; for example, -9.8066 shows as -9.807.
				BigDecimal float_sensorX = new BigDecimal(event.values[0]);
				BigDecimal float_sensorY = new BigDecimal(event.values[1]);
				BigDecimal float_sensorZ = new BigDecimal(event.values[2]);
				// The graph receives every reading, including those before the text display
				// starts.
				progress1.setAllInput(event.values[0],event.values[1],event.values[2]);
				// the first few readings are skipped before values are shown
				if(sampleCount>5){
					value[0].setText("X: "+float_sensorX.setScale(3, BigDecimal.ROUND_HALF_UP));
					value[1].setText("Y: "+float_sensorY.setScale(3, BigDecimal.ROUND_HALF_UP));
					value[2].setText("Z: "+float_sensorZ.setScale(3, BigDecimal.ROUND_HALF_UP));
					// The comparison uses magnitude but the stored value keeps its sign: after
					// 9.8, a reading of -10.2 replaces it and shows as -10.200(m/s^2).
					if (float_sensorX.abs().compareTo(float_sensorX_max.abs()) == 1){
						float_sensorX_max = new BigDecimal(""+float_sensorX);
						value[3].setText("X: "+float_sensorX_max.setScale(3, BigDecimal.ROUND_HALF_UP)+"(m/s^2)");
					}
					if (float_sensorY.abs().compareTo(float_sensorY_max.abs()) == 1){
						float_sensorY_max = new BigDecimal(""+float_sensorY);
						value[4].setText("Y: "+float_sensorY_max.setScale(3, BigDecimal.ROUND_HALF_UP)+"(m/s^2)");
					}
					if (float_sensorZ.abs().compareTo(float_sensorZ_max.abs()) == 1){
						float_sensorZ_max = new BigDecimal(""+float_sensorZ);
						value[5].setText("Z: "+float_sensorZ_max.setScale(3, BigDecimal.ROUND_HALF_UP)+"(m/s^2)");
					}
					
					
				}
				// The cap keeps sampleCount from growing without bound in a long session; once past
				// 5, the gate above stays open.
				if (sampleCount<100)sampleCount++;
				// the test passes once every axis has exceeded half of gravity
				if ((float_sensorX_max.abs().floatValue()>controllo) && (float_sensorY_max.abs().floatValue()>controllo) && (float_sensorZ_max.abs().floatValue())>controllo){
					// verifica records the pass only once per test. Maxima of 9.8, -5.1 and 0.4
					// still fail, because 0.4 is under 4.903.
					if (!verifica){
						ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
					    round_ok.setBackgroundResource(MainActivity.iconOK);
					    verifica = true;
					    // The pass is committed right away as well as on each later pause.
					    updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK);
						MainActivity.data_modifica = new GregorianCalendar();
						SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
						Log.i("DDD",""+MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal));
						Log.i("DDD",""+MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione, ""));
					}
				}
			} 
			catch (Exception e) {
				}
			
			
			
		}
		
	}

}
