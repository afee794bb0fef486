/*
 * Reports internal and external storage space and records the storage check as passed. onCreate
 * first shows either the result image or the retest button, depending on the stored status. It
 * then lists total, free and used internal bytes with a usage bar. When external storage is
 * mounted, it reads the app's external files directory and compares its free bytes with the
 * internal figure to decide whether to list external values. Once per instance it also saves
 * MainActivity.iconOK and a timestamp as the slot's status. The verifica field links that marking
 * with ripetiTest and onPause.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_26_Storage extends Activity {
	
	LinearLayout root;
	AdView adview;
	/**
	 * Alias of this activity, passed as the Context for files, rows and bars.
	 */
	Context context;
	/**
	 * True once this instance has marked the check OK; cleared by ripetiTest and read by onPause.
	 */
	Boolean verifica=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_extra_sensor_new);				
		
		root = (LinearLayout) findViewById(R.id.relativeCentral);
		context = this;
		
		if(MainActivity.free)
		{			
			adview = (AdView) findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob = new LoadAdmob(adview);
			loadadmob.init();
		}
		
		// A missing key reads as button_normal, so a slot never marked counts as untested. Only a
		// stored value equal to MainActivity.iconOK swaps the image for the retest button.
		ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
        
        // Se il test è stato fatto...
        if(MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal) == MainActivity.iconOK )
        {
        	Log.i("DDD","Test OK in posizione " + MainActivity.posizione + " : Metto bottone ripeti test");
        	Button buttonRipetiTestExtra = (Button) findViewById(R.id.buttonRipetiTest);
        	round_ok.setVisibility(ImageView.INVISIBLE);
        	buttonRipetiTestExtra.setVisibility(Button.VISIBLE);
        }
        else
        {
        	Log.i("DDD","Test non rilevato in posizione " + MainActivity.posizione + " : Metto bottone normale");
        	round_ok.setVisibility(ImageView.VISIBLE);
        }

		
		TextView txt_sectionName = (TextView) findViewById(R.id.titleSection1);
		txt_sectionName.setText(getString(R.string.storage));
		txt_sectionName.setVisibility(TextView.VISIBLE);		
		
		CustomLineAdapter2 sr1,sr2,sr3,sr4,sr5,sr6,sr7,sr8,sr9;
		
		// Memoria interna
		long totalBytesInternal = new File(context.getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
		// Both figures describe the volume holding the app's files directory; getFreeSpace counts
		// all unallocated bytes, and used is the difference.
		long freeBytesInternal = new File(context.getFilesDir().getAbsoluteFile().toString()).getFreeSpace();		
		long usedBytesInternal = totalBytesInternal - freeBytesInternal;
		
		sr1 = new CustomLineAdapter2(context,""+ getString(R.string.memoria_dispositivo),"");	
		sr2 = new CustomLineAdapter2(context,""+ getString(R.string.spazio_totale),""+ bytesToHuman(totalBytesInternal));
		sr3 = new CustomLineAdapter2(context,""+ getString(R.string.spazio_disponibile),""+ bytesToHuman(freeBytesInternal));
		sr4 = new CustomLineAdapter2(context,""+ getString(R.string.spazio_occupato),""+ bytesToHuman(usedBytesInternal));
		
		// The division is done on longs before the float conversion, so the percentage is
		// truncated to a whole number: 40 used of 64 total gives 4000 / 64 = 62, not 62.5. A total
		// of zero throws ArithmeticException.
		float percentuale_used = 100*usedBytesInternal/totalBytesInternal;
		Log.i("AAA","Percentuale Used Long: "+ percentuale_used);
		int percentuale_used_int = (int) percentuale_used;
		Log.i("AAA","Percentuale Used Int " + percentuale_used_int);
		
		// The bar is given the whole-number percentage computed above, with green as background
		// and red as bar colour.
		DDProgressBar progress1 = new DDProgressBar(context);
		progress1.setBackgroundColor(Color.GREEN);
		progress1.setBarColor(Color.RED);
		progress1.setValue(percentuale_used_int);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.height_bar);
		lp.setLayoutDirection(Gravity.CENTER);
		lp.setMargins(5, 10, 5, 20);
		progress1.setLayoutParams(lp);
		
		// The order of addView is the order on screen: header, bar, then total, free and used.
		root.addView(sr1);
		root.addView(progress1);
		root.addView(sr2);
		root.addView(sr3);
		root.addView(sr4);		
		
		// Memoria esterna
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		Log.i("AAA","State: " + state);
		
		long totalBytesExternal=0,freeBytesExternal=0,usedBytesExternal=0;
		float percentuale_used_external=0;
		// A read-only mount also counts, since only sizes are read.
		if(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
			totalBytesExternal = new File(context.getExternalFilesDir(null).getAbsoluteFile().toString()).getTotalSpace();
			freeBytesExternal = new File(context.getExternalFilesDir(null).getAbsoluteFile().toString()).getFreeSpace();
			usedBytesExternal = totalBytesExternal-freeBytesExternal;
			
			// Same whole-number long division as for internal storage, so the float holds a value
			// such as 62.0.
			percentuale_used_external = 100*usedBytesExternal/totalBytesExternal;

			Log.i("AAA","External Byte: " + freeBytesExternal);
			Log.i("AAA","Percentuale Used Long External: "+ percentuale_used_external);
			int percentuale_used_external_int = (int) percentuale_used_external;
			Log.i("AAA","Percentuale Used Int External" + percentuale_used_external_int);
			
			// Memoria presente!
			if(freeBytesExternal == freeBytesInternal)
				mExternalStorageAvailable = false;
			else
				mExternalStorageAvailable = true;
			
			// Equal free-byte counts just above leave mExternalStorageAvailable false. The marking
			// below depends only on the mount state and the verifica guard, so it runs at most
			// once per instance whatever that comparison gave.
			if(!verifica)
			{
				// OK Status!
				round_ok = (ImageView) findViewById(R.id.imageRow2);
				// Setting the image here shows the result without reopening the page.
				round_ok.setBackgroundResource(MainActivity.iconOK);
				verifica = true;
				// The stored iconOK is what the check near the top of onCreate compares against on
				// the next visit.
				updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK);
		        MainActivity.data_modifica = new GregorianCalendar();
		        // Scrittura data modifica
		        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		        updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
		        Log.i("DDD",""+MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal));
		        Log.i("DDD",""+MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione, ""));
			}
		}
		
		// Memoria Esterna
		sr5 = new CustomLineAdapter2(context,""+ getString(R.string.memoria_esterna_non_presente),"");
		// INVISIBLE keeps the row's space in the LinearLayout, unlike GONE, so it leaves a blank
		// line above the external section.
		sr5.setVisibility(CustomLineAdapter2.INVISIBLE);
		root.addView(sr5);
		// SD CARD
		if(!mExternalStorageAvailable)
		{
			// Reached when external storage is unmounted or its free bytes equal the internal
			// ones; only this not-present row is added.
			sr6 = new CustomLineAdapter2(context,""+ getString(R.string.memoria_esterna_non_presente),"");
			root.addView(sr6);
		}
		else
		{
			sr6 = new CustomLineAdapter2(context,""+ getString(R.string.memoria_esterna),"");			
			sr7 = new CustomLineAdapter2(context,""+ getString(R.string.spazio_totale),""+ bytesToHuman(totalBytesExternal));
			sr8 = new CustomLineAdapter2(context,""+ getString(R.string.spazio_disponibile),""+ bytesToHuman(freeBytesExternal));
			sr9 = new CustomLineAdapter2(context,""+ getString(R.string.spazio_occupato),""+ bytesToHuman(usedBytesExternal));
			
			DDProgressBar progress2 = new DDProgressBar(context);
			progress2.setBackgroundColor(Color.GREEN);
			progress2.setBarColor(Color.RED);
			// The float percentage already holds a whole number from the long division above.
			progress2.setValue(percentuale_used_external);
			
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.height_bar);
			lp2.setLayoutDirection(Gravity.CENTER);
			lp2.setMargins(5, 10, 5, 10);
			progress2.setLayoutParams(lp2);		
			
			root.addView(sr6);
			root.addView(progress2);
			root.addView(sr7);
			root.addView(sr8);
			root.addView(sr9);
		}
	}
	
	/**
	 * Formats with at most two decimals and no trailing zeros, so 1.5 gives 1.5 and 2.0 gives 2.
	 */
	public static String floatForm (double d)
	{		
	   return new DecimalFormat("#.##").format(d);
	}
	
	/**
	 * Picks the largest 1024-based unit not above size and divides by it: 1536 gives 1.5 Kb and
	 * 5,000,000,000 gives 4.66 Gb. Negative sizes fall into the byte branch, for example -5 byte.
	 */
	public static String bytesToHuman (long size)
	{
	    long Kb = 1  * 1024;
	    long Mb = Kb * 1024;
	    long Gb = Mb * 1024;
	    long Tb = Gb * 1024;
	    long Pb = Tb * 1024;
	    // Eb is 2^60, and the largest long is just under 8 Eb, so none of these constants
	    // overflows.
	    long Eb = Pb * 1024;

	    if (size <  Kb)                 return floatForm(        size     ) + " byte";
	    if (size >= Kb && size < Mb)    return floatForm((double)size / Kb) + " Kb";
	    if (size >= Mb && size < Gb)    return floatForm((double)size / Mb) + " Mb";
	    if (size >= Gb && size < Tb)    return floatForm((double)size / Gb) + " Gb";
	    if (size >= Tb && size < Pb)    return floatForm((double)size / Tb) + " Tb";
	    if (size >= Pb && size < Eb)    return floatForm((double)size / Pb) + " Pb";
	    if (size >= Eb)                 return floatForm((double)size / Eb) + " Eb";

	    return "???";
	}
	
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
	 * Also resets the image background to button_normal and clears verifica, together with writing
	 * the untested status and a new date.
	 */
	public void ripetiTest(View view)
	{
		Button retest = (Button) findViewById(R.id.buttonRipetiTest);
		ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
		round_ok.setVisibility(ImageView.VISIBLE);
		retest.setVisibility(Button.INVISIBLE);
		round_ok.setBackgroundResource(R.drawable.button_normal);
		verifica = false;
		updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, R.drawable.button_normal);
		MainActivity.data_modifica = new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
	}
	
	@Override
	protected void onPause() {
		// The static MainActivity.refresh flag is raised on every pause, whether or not the check
		// passed.
		MainActivity.refresh = true;
		super.onPause();
		Log.i("test","children");
		
		// ripetiTest clears verifica, so a reset made on this page is kept when the page pauses.
		if(verifica)
		{
			// Scrittura sui pref dell'OK
	        updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK);
	        // Each pause while verifica holds rewrites the date, so the stored time reflects the
	        // latest pause rather than the moment the check first passed.
	        MainActivity.data_modifica = new GregorianCalendar();
	        // Scrittura data modifica
	        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	        updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
		}
    }	
}
