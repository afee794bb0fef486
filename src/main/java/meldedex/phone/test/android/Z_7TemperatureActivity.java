/*
 * Runs a live test screen for the sensor chosen in MainActivity, showing its first value in °C on
 * an untitled window. onCreate builds the page and picks the indicator or the retest button from
 * the stored status. It then registers a listener that shows each reading and keeps the readings
 * with the largest and smallest magnitude. When those peaks first differ, the listener stores the
 * pass icon id and a timestamp under keys ending in MainActivity.posizione. The pause and resume
 * callbacks unregister and re-register the listener, with onPause rewriting a passed status, and
 * ripetiTest starts a fresh test.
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

public class Z_7TemperatureActivity extends Activity {

	
	float NOISE = (float)0.1;
	float controllo = (float)0.0;
	MySensorListener sensorListener ;
	BigDecimal float_sensorX_max = new BigDecimal(0.0); //tiene memoria del picco max 
	BigDecimal float_sensorX_min = new BigDecimal(9999999.0); //tiene memoria del picco min 
	/**
	 * Set on the first pass and cleared by a retest, so the listener writes status and date once
	 * per test. onPause writes them again.
	 */
	Boolean verifica = false; //verifica valore cambiato con picco max o min
	Context context;
	AdView adview;
	LinearLayout root;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, or the framework throws; it
		// removes the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		setContentView(R.layout.activity_sensor);
		root = (LinearLayout) findViewById(R.id.layout_sensor_description);
		
		controllo = MainActivity.sensore_selezionato.getMaximumRange()/2;
		
		
		context = this;
		// The ad view is set up only for the free build flag; otherwise adview stays null.
		if (MainActivity.free){
			//load adview
			adview = (AdView) findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob = new LoadAdmob(adview);
			loadadmob.init();
		}
	
		ImageView round_ok =(ImageView) findViewById(R.id.imageRow2);	
		// A stored iconOK status means a previous pass, so the retest button is shown instead of
		// the indicator; without the key, the default button_normal keeps the indicator.
		if (MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione,R.drawable.button_normal)==MainActivity.iconOK){
			Log.i("AAA","OKO2");
			Button buttonRipetiTestExtra =(Button) findViewById(R.id.buttonRipetiTest);
			round_ok.setVisibility(View.INVISIBLE);
			buttonRipetiTestExtra.setVisibility(View.VISIBLE);
		}else{
				round_ok.setVisibility(View.VISIBLE);
		}
		
			
		TextView textview_titolo =(TextView) findViewById(R.id.sensor_selection);
		TextView textview_description =(TextView) findViewById(R.id.sensor_description);
		
		 

		String titolo_sensor=getString(R.string.string_activity_sensor)+" "+MainActivity.values[MainActivity.posizione].getName();
		textview_titolo.setText(titolo_sensor);
		textview_description.setText(getString(R.string.test_ambienttemperature));
		
		
		creaPaginaSensore();
		
		
	}
	
	public void creaPaginaSensore(){
		// Order matters to the listener: 0 live value, 1 max peak, 2 min peak; the min peak uses
		// the sensor_z_max view, and sensor_y_max only shows the MIN label.
		TextView[] value = { (TextView) findViewById(R.id.sensor_x), (TextView) findViewById(R.id.sensor_x_max),(TextView) findViewById(R.id.sensor_z_max)};
		TextView sensor_y =(TextView) findViewById(R.id.sensor_y);
		TextView sensor_z =(TextView)  findViewById(R.id.sensor_z);
		TextView sensor_y_max =(TextView)  findViewById(R.id.sensor_y_max);
		sensor_y.setText("");
		sensor_z.setText("");
		sensor_y_max.setText("MIN");	
		installListenerSensor(MainActivity.sensore_selezionato,value);

		
		CustomLineAdapter2 sr1 = new CustomLineAdapter2(context,"NAME: ",""+MainActivity.sensore_selezionato.getName(),false);
		CustomLineAdapter2 sr2 = new CustomLineAdapter2(context,"VERSION: ",""+MainActivity.sensore_selezionato.getVersion(),false);
		CustomLineAdapter2 sr3 = new CustomLineAdapter2(context,"VENDOR: ",""+MainActivity.sensore_selezionato.getVendor(),false);
		CustomLineAdapter2 sr4 = new CustomLineAdapter2(context,"POWER: ",""+MainActivity.sensore_selezionato.getPower(),false);
		CustomLineAdapter2 sr5 = new CustomLineAdapter2(context,"RANGE: ",""+MainActivity.sensore_selezionato.getMaximumRange(),false);
		CustomLineAdapter2 sr6 = new CustomLineAdapter2(context,"RESOLUTION: ",""+MainActivity.sensore_selezionato.getResolution(),false);
		
		

		root.addView(sr1);
		root.addView(sr2);
		root.addView(sr3);
		root.addView(sr4);
		root.addView(sr5);
		root.addView(sr6);

		// Sensor.getMinDelay was added in API level 9, so the row is added only above SDK 8.
		if(Build.VERSION.SDK_INT>8){	
			CustomLineAdapter2 sr7 = new CustomLineAdapter2(context,"MIN DELAY: ",""+MainActivity.sensore_selezionato.getMinDelay(),false);

			root.addView(sr7);
		}
	}
	

	
	
	
	private void installListenerSensor(Sensor s , TextView[] view) {
		// The instance is kept in a field so the same listener is unregistered in onPause and
		// registered again in onResume.
		sensorListener = new MySensorListener(view);
		MainActivity.sensormanager.registerListener(sensorListener, s,
				SensorManager.SENSOR_DELAY_GAME);
	}

	private class MySensorListener implements SensorEventListener {
		private TextView[] value ;

		public MySensorListener(TextView[] value) {
			this.value = value;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
		
		
		public void onSensorChanged(SensorEvent event) {
			try{
				// Only the first event value is read; the exact BigDecimal of the float is rounded
				// to 3 decimals half-up for display.
				BigDecimal float_sensorX = new BigDecimal(event.values[0]);
				value[0].setText(""+(float_sensorX.setScale(3,BigDecimal.ROUND_HALF_UP)));
				
				
				// Magnitudes decide the peaks but the sign is kept. Example: -2.0 then 3.5; -2.0
				// becomes both max (2 > 0) and min (2 < 9999999), and they are equal; 3.5 then
				// replaces max (3.5 > 2), min stays -2.0, and the peaks now differ in magnitude.
				if (float_sensorX.abs().compareTo(float_sensorX_max.abs())==1){
					float_sensorX_max = new BigDecimal(""+(float_sensorX));
					value[1].setText(float_sensorX_max.setScale(3,BigDecimal.ROUND_HALF_UP)+"(°C)");
				}
				if (float_sensorX.abs().compareTo(float_sensorX_min.abs())==-1){
					float_sensorX_min = new BigDecimal(""+(float_sensorX));
					value[2].setText(float_sensorX_min.setScale(3,BigDecimal.ROUND_HALF_UP)+"(°C)");
				}
				
				// Two readings of equal magnitude, such as -2.0 and 2.0, leave the peaks equal in
				// magnitude, so no pass is recorded; verifica stops repeat writes.
				if ((float_sensorX_max.abs().compareTo(float_sensorX_min.abs())!=0) &&  (!verifica)){
					ImageView round_ok =(ImageView) findViewById(R.id.imageRow2);
					round_ok.setBackgroundResource(MainActivity.iconOK);
					
					verifica=true;
					updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,MainActivity.iconOK);
					MainActivity.data_modifica = new GregorianCalendar();
					SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					// The timestamp is formatted as yyyy/MM/dd HH:mm using the default locale and
					// time zone.
					updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+ df.format(MainActivity.data_modifica.getTime()));
					Log.i("DDD",""+MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal));
					Log.i("DDD",""+MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione, ""));
					
				}
			}catch(Exception e){}
		
		}
		
		
	}
	
	
	
	/**
	 * Writes one int into the named private preferences file; commit blocks until written and its
	 * result is not checked.
	 */
	public void updatePrefStatus(String nome_pref,String nome_chiave_pref,Integer newValue){
		SharedPreferences prefs =  getSharedPreferences(nome_pref,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(nome_chiave_pref, newValue);
		editor.commit();
	}
	
	/**
	 * String counterpart of updatePrefStatus.
	 */
	public void updatePrefDate(String nome_pref,String nome_chiave_pref,String newValue){
		SharedPreferences prefs =  getSharedPreferences(nome_pref,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(nome_chiave_pref, newValue);
		editor.commit();
	}
	
	
	@Override
	protected void onPause() {
		// Set on every pause, before the superclass call, regardless of the test result.
		MainActivity.refresh=true;
		super.onPause();
		MainActivity.sensormanager.unregisterListener(sensorListener);
		Log.i("test","children");
		// Only after a pass are the status and a new timestamp written again, so the date shows
		// when the screen was left.
		if (verifica){
			updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,MainActivity.iconOK);
			
			MainActivity.data_modifica = new GregorianCalendar();
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			
			updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.sensormanager.registerListener(sensorListener, MainActivity.sensore_selezionato, SensorManager.SENSOR_DELAY_GAME);
	}
	
	
	/**
	 * Starts the test over: the indicator returns in its neutral look and the retest button hides.
	 * The peaks go back to 0 and 9999999 so new readings rebuild them, and button_normal plus a
	 * fresh date are stored, so reopening the screen shows the indicator.
	 */
	public void ripetiTest(View view){
		   Button retest = (Button) findViewById(R.id.buttonRipetiTest);
		   ImageView round_ok =(ImageView) findViewById(R.id.imageRow2);
		   round_ok.setVisibility(View.VISIBLE);
		   retest.setVisibility(View.INVISIBLE);
		 	
		   round_ok.setBackgroundResource(R.drawable.button_normal);
		   verifica = false;
		   float_sensorX_max = new BigDecimal(0.0);
		   float_sensorX_min = new BigDecimal(9999999.0);
		   updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,R.drawable.button_normal);
		   
		   MainActivity.data_modifica = new GregorianCalendar();
		   SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			
				updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
			
		   
	}
	
	
}
