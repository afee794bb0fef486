/*
 * Shows display metrics as label/value rows: a diagonal size computed from pixel counts and
 * physical dpi, the resolution, the density dpi, the logical density scale and the per-axis dpi.
 * onCreate inflates the shared sensor layout and starts the ad banner in free mode. It then
 * appends six rows, in order, to the central LinearLayout. The preference helpers and ripetiTest
 * store a status and a timestamp under keys tied to MainActivity.posizione.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_25_Display extends Activity {
	
	LinearLayout root;
	AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_extra_sensor_new);				
		
		root = (LinearLayout) findViewById(R.id.relativeCentral);
		
		// Only in free mode is the bottom ad container's margin set to zero and the banner loaded.
		if(MainActivity.free)
		{
			RelativeLayout relativeBottomADS = (RelativeLayout) findViewById(R.id.relativeBottomADS);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeBottomADS.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			relativeBottomADS.setLayoutParams(params);
			
			adview = (AdView) findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob = new LoadAdmob(adview);
			loadadmob.init();		
		}
		
		
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		Runtime mRuntime = Runtime.getRuntime();
		
		TextView txt_sectionName = (TextView) findViewById(R.id.titleSection1);
		txt_sectionName.setText("Display");
		txt_sectionName.setVisibility(1);
		
		CustomLineAdapter2 sr1,sr2,sr3,sr4,sr5,sr6;
		
		// Prima devo il calcolo del Display
		String pattern = "##.##";
		// ##.## keeps at most two fraction digits and drops trailing zeros; DecimalFormat rounds
		// HALF_EVEN by default.
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		// Each axis in inches is its pixel count divided by that axis's dpi, and the diagonal is
		// the hypotenuse. For example 1080 px at 400 xdpi is 2.7 in and 1920 px at 400 ydpi is 4.8
		// in. sqrt(7.29 + 23.04) is about 5.507, shown as 5.51.
		float x = (metrics.widthPixels/metrics.xdpi)*(metrics.widthPixels/metrics.xdpi);
	    float y = (metrics.heightPixels/metrics.ydpi)*(metrics.heightPixels/metrics.ydpi);
	    String strSize = decimalFormat.format(Math.sqrt(x+y));		    
		sr1 = new CustomLineAdapter2(this,getString(R.string.dimension) + ": " ,""+ strSize);
		
		// Poi dimensioni del display
		sr2 = new CustomLineAdapter2(this,getString(R.string.resolution) + ": " ,""+ metrics.heightPixels + "X" + metrics.widthPixels);
		
		// DPI
		sr3 = new CustomLineAdapter2(this,getString(R.string.density) + " DPI: " ,""+ metrics.densityDpi + " (dpi)");
		
		// density is the scale factor densityDpi / 160, so 420 dpi gives 2.625.
		sr4 = new CustomLineAdapter2(this,getString(R.string.logical_density) + ": ",""+ metrics.density);
		
		// xdpi and ydpi are the reported physical pixels per inch of each axis and can differ from
		// each other and from densityDpi.
		sr5 = new CustomLineAdapter2(this,"DPI X: ",""+ metrics.xdpi);
		
		sr6 = new CustomLineAdapter2(this,"DPI Y: ",""+ metrics.ydpi);
		
		root.addView(sr1);
		root.addView(sr2);
		root.addView(sr3);
		root.addView(sr4);
		root.addView(sr5);
		root.addView(sr6);
	}
	
	/**
	 * Writes an int under the given key in the named file, blocking until commit returns.
	 */
	public void updatePrefStatus(String nome_pref,String nome_chiave_pref, Integer newValue)
	{
		SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(nome_chiave_pref,newValue);
		editor.commit();
	}
	
	public void updatePrefDate(String nome_pref,String nome_chiave_pref, String newValue)
	{
		SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(nome_chiave_pref,newValue);
		editor.commit();
	}
	
	/**
	 * Writes button_normal as the status for the current slot, with a fresh timestamp, and swaps
	 * the retest button for imageRow2; the rows already shown are not rebuilt.
	 */
	public void ripetiTest(View view)
	{
		Button retest = (Button) findViewById(R.id.buttonRipetiTest);
		ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
		round_ok.setVisibility(ImageView.VISIBLE);
		retest.setVisibility(Button.INVISIBLE);
		updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, R.drawable.button_normal);
		MainActivity.data_modifica = new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
	}	
}
