/*
 * Shows battery readings in nine text rows plus a colored progress bar, and records a pass for the
 * current test slot when the battery reports good health. onCreate builds the rows, registers
 * batteryInfoReceiver for battery-change broadcasts, and shows either the indicator or a retest
 * button depending on the stored status. The receiver refills every row on each broadcast. The
 * pass is written to the "prefs_status" preferences under keys built from MainActivity.posizione,
 * once in the receiver and again in onPause while verifica holds; ripetiTest writes button_normal
 * back and clears verifica, and onDestroy unregisters the receiver that onCreate registered.
 */
package meldedex.phone.test.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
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

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

@SuppressLint("ShowToast")
public class Z_21_Battery extends Activity 
{
	/**
	 * One label/value row per reading; each is created with an empty value and filled in by
	 * batteryInfoReceiver.
	 */
	CustomLineAdapter2 sr1,sr2,sr3,sr4,sr5,sr6,sr7,sr8,sr9;
	AdView adview;
	/**
	 * Becomes true on the first GOOD health report and stays true until a retest. onPause reads it
	 * to store the OK status again.
	 */
	Boolean verifica=false;
	DDProgressBar progress1;
	LinearLayout root;
	@SuppressWarnings("unused")
	ImageView round_ok;
	Context context=this;
	/**
	 * Last charge level read from the broadcast; it drives both the percentage text and the bar
	 * color.
	 */
	Integer level=0;





	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_extra_sensor_new);
		root=(LinearLayout)findViewById(R.id.relativeCentral);

		// The same label text is passed again on every setText call in the receiver, so changing a
		// label means changing both places.
		sr1 = new CustomLineAdapter2(context,getString(R.string.present)+": ","");
		sr2 = new CustomLineAdapter2(context,getString(R.string.charge_level)+": ","");
		sr3 = new CustomLineAdapter2(context,getString(R.string.healt)+": ","");
		sr4 = new CustomLineAdapter2(context,getString(R.string.plugged)+": ","");
		sr5 = new CustomLineAdapter2(context,getString(R.string.status)+": ","");
		sr6 = new CustomLineAdapter2(context,getString(R.string.technology)+": ","");
		sr7 = new CustomLineAdapter2(context,getString(R.string.temperature)+": ","");
		sr8 = new CustomLineAdapter2(context,getString(R.string.voltage)+": ","");
		sr9 = new CustomLineAdapter2(context,getString(R.string.scale)+": ","");
		progress1 =new DDProgressBar(context);		
		
		// Ads are loaded only when MainActivity.free is set.
		if(MainActivity.free){
			adview = (AdView)findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob = new LoadAdmob(adview);
			loadadmob.init();
		}

		// This local shadows the round_ok field; the receiver looks the view up again before
		// changing its background.
		ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
		// A slot with no stored status reads as button_normal, so only a previously stored iconOK
		// hides the indicator and shows the retest button.
		if(MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal)==MainActivity.iconOK){
			Log.i("AAA","OKO2");  
			Button buttonRipetiTestExtra= (Button)findViewById(R.id.buttonRipetiTest); 
			round_ok.setVisibility(ImageView.INVISIBLE);
			buttonRipetiTestExtra.setVisibility(ImageView.VISIBLE);}
		else{round_ok.setVisibility(ImageView.VISIBLE);}

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also runs right after
		// registration with the current state, and the rows do not stay empty until the next
		// change.
		registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		TextView txt_sectionName= (TextView)findViewById(R.id.titleSection1);
		txt_sectionName.setVisibility(TextView.VISIBLE);
		txt_sectionName.setText(getString(R.string.battery));

		progress1.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, MainActivity.height_bar);
		lp.setLayoutDirection(Gravity.CENTER);
		lp.setMargins(5, 10, 5, 20);
		progress1.setLayoutParams(lp);

		root.addView(sr1);
		root.addView(sr2);
		root.addView(progress1);
		root.addView(sr3);
		root.addView(sr4);
		root.addView(sr5);
		root.addView(sr6);
		root.addView(sr7);
		root.addView(sr8);
		root.addView(sr9);
	}


	@Override 
	protected void onPause() 
	{
		// refresh is set on every pause, whether or not the test passed.
		MainActivity.refresh=true;
		super.onPause();
		Log.i("test","children");
		// After a pass, every pause rewrites the OK status and a fresh minute-precision timestamp,
		// so the stored date follows the last time the screen was left.
		if(verifica){updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,MainActivity.iconOK);  	
		MainActivity.data_modifica=new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));}
	}

	@Override 
	protected void onDestroy() 
	{
		super.onDestroy();
		// Pairs with the registration in onCreate, tying the receiver to this activity's lifetime.
		unregisterReceiver(this.batteryInfoReceiver);
	}


	/**
	 * Writes one int under the given key; commit saves synchronously and its boolean result is
	 * ignored.
	 */
	public void updatePrefStatus(String nome_pref,String nome_chiave_pref,Integer newValue) 
	{

		SharedPreferences prefs=getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor =prefs.edit();
		editor.putInt(nome_chiave_pref, newValue);
		editor.commit();
	}

	/**
	 * Same as updatePrefStatus, for a string value such as the formatted test date.
	 */
	public void updatePrefDate(String nome_pref,String nome_chiave_pref,String newValue) 
	{

		SharedPreferences prefs=getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor =prefs.edit();
		editor.putString(nome_chiave_pref, newValue);
		editor.commit();
	}

	private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver()	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{

			String string_health = "";
			// A missing extra defaults to 0, which matches none of the health cases, so
			// string_health stays empty.
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			switch (health) {
			case BatteryManager.BATTERY_HEALTH_DEAD:
				string_health = "Dead";
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
				string_health = "Good";
				// Only the first GOOD report after creation or a retest changes the indicator and
				// writes the preferences; later broadcasts with the same health only refresh the
				// text.
				if(!verifica){
					round_ok = (ImageView)findViewById(R.id.imageRow2);
					round_ok.setBackgroundResource(MainActivity.iconOK);
					verifica=true;

					updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,MainActivity.iconOK);    
					MainActivity.data_modifica=new GregorianCalendar();
					SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));

					// Reads back through MainActivity.prefs_status to log what was just stored.
					Log.i("DDD","Stato Sensore: "+MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione,R.drawable.button_normal));
					Log.i("DDD","Data in memoria: "+MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione,"")); 

				}
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				string_health = "Overheat";
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				string_health = "Over Voltage";
				break;
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				string_health = "Unknown";
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				string_health = "Unspecified Failure";
				break;
			case BatteryManager.BATTERY_HEALTH_COLD:
				string_health = "Health Cold";
				break;
			}
			intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);

			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			String string_plugged = "";
			// Any plug value other than the three listed, including 0 when the extra is absent,
			// shows "NO".
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			switch (plugged) {
			case BatteryManager.BATTERY_PLUGGED_AC:
				string_plugged = "AC";
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				string_plugged = "USB";
				break;
			case 3:
				string_plugged = "WIRELESS";
				break;
			default:
				string_plugged = "NO";
				break;
			}

			boolean present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);

			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

			String string_status = "";
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			switch (status) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				string_status = "Charging";
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				string_status = "Full";
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				string_status = "Discharging";
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				string_status = "Not Charging";
				break;
			case BatteryManager.BATTERY_STATUS_UNKNOWN:
				string_status = "Unknown";
				break;
			default:
				string_status = "Unknown";
				break;
			}

			String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);

			int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			sr1.setText(getString(R.string.present)+": ",""+present);
			sr2.setText(getString(R.string.charge_level)+": ",""+ level+"%");
			// The three checks are independent ifs and the last one that matches sets the color:
			// level 5 gives red, 15 gives yellow and 50 gives green, so 0 to 10 is red, 11 to 20
			// yellow and 21 or more green.
			if (level==0 | level<=10){
				progress1.setBarColor(Color.RED);}
			if (level>=11 && level<=20)
			{
				progress1.setBarColor(Color.YELLOW);}
			if (level>=21 | level==100)
			{
				progress1.setBarColor(Color.GREEN);}

			// The bar receives the raw level, not the level divided by the scale shown in sr9.
			progress1.setValue(level);

			sr3.setText(getString(R.string.healt)+": ",""+string_health);
			sr4.setText(getString(R.string.plugged)+": ",""+string_plugged);
			sr5.setText(getString(R.string.status)+": ",""+string_status);
			sr6.setText(getString(R.string.technology)+": ",""+technology);
			// The temperature extra is in tenths of a degree Celsius, so a reading of 312 shows as
			// 31.2°.
			sr7.setText(getString(R.string.temperature)+": ",""+((float)temperature)/10+"°");
			// The voltage extra is in millivolts and is shown without conversion.
			sr8.setText(getString(R.string.voltage)+": ",""+voltage+"mV");
			sr9.setText(getString(R.string.scale)+": ",""+scale+"%");
		}
	};
	/**
	 * Clears the stored pass: shows the indicator, hides this button and stores button_normal with
	 * a new timestamp. verifica is cleared, so the next onPause keeps the reset.
	 */
	public void ripetiTest (View view) 
	{
		Button buttonRipetiTestExtra= (Button)findViewById(R.id.buttonRipetiTest);

		ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
		round_ok.setVisibility(ImageView.VISIBLE);
		buttonRipetiTestExtra.setVisibility(ImageView.INVISIBLE);

		round_ok.setBackgroundResource(R.drawable.button_normal);
		verifica=false;
		updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,R.drawable.button_normal);	
		MainActivity.data_modifica=new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
	} 


}
