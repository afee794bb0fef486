/*
 * Touch-test screen that marks its test slot as not passed as soon as it opens, then decides the
 * stored result when the screen is paused. onCreate writes button_normal and a timestamp to
 * "prefs_status" under keys built from MainActivity.posizione. onPause writes iconOK if the static
 * verifica is true and button_normal otherwise, then clears verifica. ripetiTest resets the slot
 * the same way and swaps the indicator and the retest button.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_22_Touch extends Activity 
{
	AdView adview;
	ImageView round_ok;
	Context context=this; 
	/**
	 * Static, so the flag is shared across instances and outlives this activity; onPause consumes
	 * it by resetting it to false.
	 */
	public static Boolean verifica=false;


	@SuppressWarnings("deprecation") 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before the layout is set, so the slot reads as not passed for as long as the test
		// is open.
		updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,R.drawable.button_normal);  
		MainActivity.data_modifica=new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
		setContentView(R.layout.activity_touch);

	}
	public void updatePrefStatus(String nome_pref,String nome_chiave_pref,Integer newValue) 
	{
		SharedPreferences prefs=getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor =prefs.edit();
		editor.putInt(nome_chiave_pref, newValue);
		editor.commit();
	}

	public void updatePrefDate(String nome_pref,String nome_chiave_pref,String newValue) 
	{
		SharedPreferences prefs=getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor =prefs.edit();
		editor.putString(nome_chiave_pref, newValue);
		editor.commit();
	}

	public void ripetiTest (View view) 
	{
		Button buttonRipetiTestExtra= (Button)findViewById(R.id.buttonRipetiTest);
		ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
		round_ok.setVisibility(ImageView.VISIBLE);
		buttonRipetiTestExtra.setVisibility(ImageView.INVISIBLE);  
		verifica=false;
		updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,R.drawable.button_normal);		
		MainActivity.data_modifica=new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
	}

	@Override 
	protected void onPause() 
	{
		MainActivity.refresh=true;
		super.onPause();
		Log.i("DDD","Verifica="+verifica);
		// Both branches write a timestamp, so every pause updates the stored date whatever the
		// result.
		if(verifica){updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,MainActivity.iconOK);     
		MainActivity.data_modifica=new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));} 
		else {updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,R.drawable.button_normal);  
		MainActivity.data_modifica=new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));}
		// Clearing here means a pass counts only for the pause that follows it.
		verifica=false;}

}
