/*
 * Runs an interactive check of the proximity sensor chosen in MainActivity. onCreate builds the
 * page and registers a listener. The listener shows each reading as text and on a bar, and tracks
 * the largest and smallest magnitude seen. When those two values differ, the check passes: the
 * status icon changes to MainActivity.iconOK, and the status and a timestamp are committed to the
 * "prefs_status" preferences under keys ending in MainActivity.posizione. The listener is
 * unregistered in onPause and registered again in onResume, and ripetiTest clears the result and
 * both extremes so the check can run again.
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

import com.meldedex.graphic.DDProgressBar;
import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_8ProximityActivity extends Activity {
	LinearLayout graficroot;
	LinearLayout root;
	Context context;
	float NOISE=(float) 0.1;
	float controllo = 0;
	MySensorListener sensorListener;
	/**
	 * Largest magnitude seen so far, kept with its sign; starting at 0 means any nonzero reading
	 * replaces it.
	 */
	BigDecimal float_sensorX_max = new BigDecimal(0.0);
	/**
	 * Smallest magnitude seen so far; starting at 9999999 means any first reading below that
	 * replaces it.
	 */
	BigDecimal float_sensorX_min = new BigDecimal(9999999.0);
	DDProgressBar progress1;
	AdView adview;
	/**
	 * Set by the listener when the check passes and cleared by ripetiTest; onPause rewrites the
	 * stored pass only while it is true.
	 */
	Boolean verifica = false;

	/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_sensor);

    root = (LinearLayout)findViewById(R.id.layout_sensor_description);
    graficroot = (LinearLayout)findViewById(R.id.layoutGrafico);
    
    // Half of the sensor's maximum range, for example 2.5 for a range of 5.0.
    controllo = MainActivity.sensore_selezionato.getMaximumRange()/2;
    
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
	textview_description.setText(getString(R.string.test_proximity));
   
    progress1 = new DDProgressBar(context);
	progress1.setBackgroundColor(Color.WHITE);
	progress1.setBarColor(Color.BLACK);

	// The bar spans 0 up to the maximum range cast to int, so a range of 5.0 gives 5 and a range
	// of 7.9 is truncated to 7.
	progress1.setMax((int) MainActivity.sensore_selezionato.getMaximumRange());
	progress1.setValue(0f);
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.height_bar*2);
	lp.setLayoutDirection(Gravity.CENTER);
	lp.setMargins(5, 10, 5, 20);
	progress1.setLayoutParams(lp);
	graficroot.setVisibility(View.VISIBLE);
	graficroot.addView(progress1);
    creaPaginaSensore();
	}
	
	public void creaPaginaSensore(){
		// The listener writes the current reading into slot 0, the largest magnitude into slot 1
		// and the smallest into slot 2. The minimum reuses the sensor_z_max view, while the lines
		// below blank the Y and Z readouts and relabel sensor_y_max as MIN.
		TextView[] v = new TextView[] {
			    (TextView)findViewById(R.id.sensor_x),
			    (TextView)findViewById(R.id.sensor_x_max),
			    (TextView)findViewById(R.id.sensor_z_max)
			};
		TextView y = (TextView)findViewById(R.id.sensor_y);
		TextView z = (TextView)findViewById(R.id.sensor_z);
		TextView y_max = (TextView)findViewById(R.id.sensor_y_max);
		
		y.setText("");
		z.setText("");
		y_max.setText("MIN");
		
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
	 * restores the untested state: the icon is visible with the normal drawable, the retest button
	 * is hidden, and both extremes return to their initial values. Clearing verifica lets the
	 * listener record a new pass, and the normal status is committed along with a new timestamp.
	 */
	public void ripetiTest(View view){
		Button retest = (Button)findViewById(R.id.buttonRipetiTest);
		((ImageView)findViewById(R.id.imageRow2)).setVisibility(View.VISIBLE);
		retest.setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.imageRow2)).setBackgroundResource(R.drawable.button_normal);
		verifica = false;
		float_sensorX_max = new BigDecimal(0.0);
		float_sensorX_min = new BigDecimal(9999999.0);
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
				// new BigDecimal(float) keeps the exact binary value of the reading, so the text
				// rounds it half-up to 3 decimals; for example, 4.9996 shows as 5.000.
				BigDecimal float_sensorX = new BigDecimal(event.values[0]);
				value[0].setText(""+float_sensorX.setScale(3, BigDecimal.ROUND_HALF_UP));
				// Truncates toward zero for the bar, so 4.7 gives 4 and 0.9 gives 0.
				progress1.setValue(float_sensorX.setScale(0, RoundingMode.DOWN).intValueExact());
				// compareTo returns -1, 0 or 1. The maximum is replaced only by a strictly larger
				// magnitude, so a first reading of 0.0 leaves it at 0.
				if (float_sensorX.abs().compareTo(float_sensorX_max.abs()) == 1){
					float_sensorX_max = new BigDecimal(""+float_sensorX);
					value[1].setText(float_sensorX_max.setScale(3, BigDecimal.ROUND_HALF_UP)+"(cm)");
				}
				// The minimum is replaced only by a strictly smaller magnitude; a reading equal to
				// the current minimum changes nothing.
				if (float_sensorX.abs().compareTo(float_sensorX_min.abs()) == -1){
					float_sensorX_min = new BigDecimal(""+float_sensorX);
					value[2].setText(float_sensorX_min.setScale(3, BigDecimal.ROUND_HALF_UP)+"(cm)");
				}
				// the test passes once the sensor has reported two different distances
				if ((float_sensorX_max.abs().compareTo(float_sensorX_min.abs() ))== 0 ){}
				else {
					// verifica records the pass only once per test; later readings don't rewrite
					// the preferences. Readings of 5.0 then 0.0 give max 5 and min 0 and pass,
					// while a sensor that keeps reporting 5.0 never passes.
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
