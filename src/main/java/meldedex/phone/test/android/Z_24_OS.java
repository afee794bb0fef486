/*
 * Builds a screen that lists operating-system details as label/value rows: build display string,
 * release name, SDK level, kernel name and version from the os.* system properties, and VM name
 * and specification version. onCreate inflates the shared layout and starts the ad banner in free
 * mode. It then appends seven CustomLineAdapter2 rows, in a fixed order, to the central
 * LinearLayout. Two private readers parse /proc/cpuinfo and /proc/meminfo from a spawned cat
 * process. The preference helpers and ripetiTest write a status and a timestamp into the
 * prefs_status file under keys suffixed with the static MainActivity.posizione.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_24_OS extends Activity {	
		
		LinearLayout root;
		AdView adview;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// requestWindowFeature must run before setContentView; calling it once content is set
			// throws AndroidRuntimeException.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_extra_sensor_new);				
			
			root = (LinearLayout) findViewById(R.id.relativeCentral);
			
			// Ad setup runs only while the static MainActivity.free flag is true; otherwise the
			// adview field stays null.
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
			txt_sectionName.setVisibility(1);
			txt_sectionName.setText(getString(R.string.operating_system));
			
			// Concatenating with "" turns every value into text, so a missing system property is
			// shown as the word null rather than failing.
			CustomLineAdapter2 sr1 = new CustomLineAdapter2(this,getString(R.string.version) + ": " ,""+ Build.DISPLAY);			
			CustomLineAdapter2 sr2 = new CustomLineAdapter2(this,getString(R.string.version_number) + ": " ,""+ Build.VERSION.RELEASE);
			CustomLineAdapter2 sr3 = new CustomLineAdapter2(this,"SDK " + getString(R.string.number) + ": " ,""+ Build.VERSION.SDK_INT);
			CustomLineAdapter2 sr4 = new CustomLineAdapter2(this,"KERNEL " + getString(R.string.name) + ": ",""+ System.getProperty("os.name"));
			CustomLineAdapter2 sr5 = new CustomLineAdapter2(this,"KERNEL " + getString(R.string.version) + ": ",""+ System.getProperty("os.version"));
			CustomLineAdapter2 sr6 = new CustomLineAdapter2(this,"VM " + getString(R.string.name) + ": ",""+ System.getProperty("java.vm.name"));
			CustomLineAdapter2 sr7 = new CustomLineAdapter2(this,"VM " + getString(R.string.version) + ": ",""+ System.getProperty("java.vm.specification.version"));
			
			root.addView(sr1);
			root.addView(sr2);
			root.addView(sr3);
			root.addView(sr4);
			root.addView(sr5);
			root.addView(sr6);
			root.addView(sr7);
		}		
		
		/**
		 * Returns the text from index 12 to the end of the first /proc/cpuinfo line containing
		 * Processor (case-sensitive). It returns null when no line matches or reading throws
		 * IOException. A matching line shorter than 12 characters makes subSequence throw.
		 */
		private String ReadCPUinfo()
		{
			try{
			    Process info = Runtime.getRuntime().exec("cat /proc/cpuinfo");	
				BufferedReader reader = new BufferedReader(new InputStreamReader(info.getInputStream()));
				String line = reader.readLine();
				
				while(line != null)
				{
					Log.i("readme", "Line: " + line);
					if(line.contains("Processor"))
					{
						String line2 = line.subSequence(12, line.length()).toString();
						Log.i("readme", "Line2: " + line2);
						return line2;						
					}
					line = reader.readLine();
				}
				
			}catch(IOException ex){
			    ex.printStackTrace();
			}
			    
			return null;
		}  
		
		/**
		 * Turns the MemTotal line of /proc/meminfo into a gigabyte string. It drops the first 10
		 * characters, strips spaces and kB, parses, divides by 1024*1024 and keeps five
		 * characters. For example 3891236 kB gives 3.710972, shown as 3.710 GB.
		 */
		private String ReadRAMinfo()
		{
			try
			{
			    Process info = Runtime.getRuntime().exec("cat /proc/meminfo");
			    BufferedReader reader = new BufferedReader(new InputStreamReader(info.getInputStream()));
			    String line = reader.readLine();
			    
			    while(line != null)
			    {
			    	Log.i("readme", "Line: " + line);
			    	if(line.contains("MemTotal"))
			    	{
			    		String line2 = line.subSequence(10, line.length()).toString();
			    		line2 = line2.replaceAll(" ", "");
			    		line2 = line2.replaceAll("kB", "");			    		
			    		float valore = Float.parseFloat(line2);
			    		valore = valore / (1024f*1024f);    
			    		line2 = ""+valore;
			    		// substring truncates rather than rounds, and it needs at least five
			    		// characters, so a whole value printed as 2.0 would throw
			    		// StringIndexOutOfBoundsException.
			    		line2 = line2.substring(0, 5);
			    		line2 += " GB";			    			
			    		Log.i("readme", "Line2: " + line2);
			    		return line2;
			    	}
			    	line = reader.readLine();
			    }	    
			}catch(IOException ex){
			    ex.printStackTrace();
			}		
			return null;
		} 
		
		/**
		 * commit writes synchronously on the calling thread, and its boolean result is not
		 * checked.
		 */
		public void updatePrefStatus(String nome_pref,String nome_chiave_pref, Integer newValue)
		{
			// MODE_PRIVATE opens or creates a preference file private to this app; putInt
			// auto-unboxes newValue, so a null Integer throws NullPointerException.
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
		 * Resets the stored result for the current slot: shows imageRow2, hides the retest button,
		 * saves the button_normal drawable id as the status and stamps the current time. The View
		 * argument is not used.
		 */
		public void ripetiTest(View view)
		{
			Button retest = (Button) findViewById(R.id.buttonRipetiTest);
			ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
			round_ok.setVisibility(ImageView.VISIBLE);
			retest.setVisibility(Button.INVISIBLE);
			// The stored status is a drawable resource id, so readers compare it with other ids
			// such as MainActivity.iconOK.
			updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, R.drawable.button_normal);
			MainActivity.data_modifica = new GregorianCalendar();
			// HH is the 24-hour field, so 3 pm is written as 15, and minutes come last.
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	        updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
		}
}
