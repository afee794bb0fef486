/*
 * Lists device and hardware facts in ten rows: build fields, the first processor line of
 * /proc/cpuinfo, the total memory from /proc/meminfo and the processor count the runtime reports.
 * The rows are filled once in onCreate and nothing updates them afterward. ReadCPUinfo and
 * ReadRAMinfo run cat as a child process and scan its output line by line. ripetiTest resets this
 * slot's stored status and date in "prefs_status", as the battery and touch screens do.
 */
package meldedex.phone.test.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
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

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class Z_23_Device extends Activity 
{
	AdView adview;
	LinearLayout root;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_extra_sensor_new);


		root=(LinearLayout)findViewById(R.id.relativeCentral);   

		// When MainActivity.free is set, the ad container's margins are zeroed before the banner
		// loads.
		if(MainActivity.free){
			RelativeLayout relativeBottomADS = (RelativeLayout) findViewById(R.id.relativeBottomADS);
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) relativeBottomADS.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			relativeBottomADS.setLayoutParams(params);
			adview = (AdView)findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob = new LoadAdmob(adview);
			loadadmob.init();}

		Runtime info = Runtime.getRuntime();		
		TextView txt_sectionName= (TextView)findViewById(R.id.titleSection1);
		txt_sectionName.setVisibility(TextView.VISIBLE);

		// Values are concatenated with "", so a null from either reader shows as the text "null".
		CustomLineAdapter2 sr1 = new CustomLineAdapter2(this,getString(R.string.version)+": ",""+Build.MANUFACTURER);
		CustomLineAdapter2 sr2 = new CustomLineAdapter2(this,getString(R.string.model)+": ",""+Build.MODEL);
		CustomLineAdapter2 sr3 = new CustomLineAdapter2(this,"FIRMWARE: ",""+Build.VERSION.INCREMENTAL);
		CustomLineAdapter2 sr4 = new CustomLineAdapter2(this,"CPU: ",""+ReadCPUinfo());
		CustomLineAdapter2 sr5 = new CustomLineAdapter2(this,"CPU-ABI: ",""+Build.CPU_ABI);
		CustomLineAdapter2 sr6 = new CustomLineAdapter2(this,"CPU-ABI2: ",""+Build.CPU_ABI2);
		// Counts the processors available to the VM at this moment, which can be fewer than the
		// physical cores.
		CustomLineAdapter2 sr7 = new CustomLineAdapter2(this,"CORE USE NOW: ",""+info.availableProcessors());
		CustomLineAdapter2 sr8 = new CustomLineAdapter2(this,"RAM: ",""+ReadRAMinfo());
		CustomLineAdapter2 sr9 = new CustomLineAdapter2(this,"HARDWARE: ",""+ Build.HARDWARE);
		CustomLineAdapter2 sr10 = new CustomLineAdapter2(this,"HOST: ",""+Build.HOST);

		root.addView(sr1);
		root.addView(sr2);
		root.addView(sr3);
		root.addView(sr4);
		root.addView(sr5);
		root.addView(sr6);
		root.addView(sr7);
		root.addView(sr8);
		root.addView(sr9);
		root.addView(sr10);
	}
	/**
	 * Returns the text after the first 12 characters of the first line containing "Processor". It
	 * returns null when no line matches or the process cannot be started, and the child process is
	 * destroyed on both exits from the loop.
	 */
	private String ReadCPUinfo()
	{
		String Line;
		try 
		{
			Process info = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			BufferedReader br = new BufferedReader(new InputStreamReader(info.getInputStream()));

			while ((Line = br.readLine()) != null)
			{
				Log.i("readme", "Line: " + Line);

				// The match is case-sensitive, so a line starting with "processor" does not count.
				if (Line.contains("Processor"))
				{
					Line = Line.subSequence(12, Line.length()).toString();

					Log.i("readme", "Line2: " + Line);
					info.destroy();
					return Line;
				}
			}
			info.destroy();
		} 
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Converts the MemTotal value from kB to GB and keeps its first five characters. For example,
	 * "MemTotal:        3841272 kB" loses its first 10 characters, then its spaces and "kB",
	 * leaving 3841272; 3841272 / 1048576 = 3.6633..., which shows as "3.663 GB". Returns null when
	 * no MemTotal line is found or on IOException.
	 */
	private String ReadRAMinfo()
	{
		String Line;

		try 
		{
			Process info = Runtime.getRuntime().exec("cat /proc/meminfo");
			BufferedReader br = new BufferedReader(new InputStreamReader(info.getInputStream()));

			while ((Line = br.readLine()) != null)
			{
				Log.i("readme", "Line: " + Line);

				if (Line.contains("MemTotal"))
				{
					Line = Line.subSequence(10, Line.length()).toString().replaceAll(" ", "").replaceAll("kB", "");			 
					// Dividing by 1024*1024 turns kilobytes into gigabytes.
					Float number = Float.parseFloat(Line)/(1024*1024);
					Line= number.toString().substring(0, 5);
					Line += " GB";
					Log.i("readme", "Line2: " + Line);
					info.destroy();
					return Line;
				}
			}
			info.destroy();
		} 
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return null;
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

	/**
	 * Unlike the battery and touch screens, this screen has no pass flag, so only the stored
	 * status, the date and the two views change.
	 */
	public void ripetiTest (View view) 
	{
		Button buttonRipetiTestExtra= (Button)findViewById(R.id.buttonRipetiTest);
		ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
		round_ok.setVisibility(ImageView.VISIBLE);
		buttonRipetiTestExtra.setVisibility(ImageView.INVISIBLE);
		updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,R.drawable.button_normal);	  
		MainActivity.data_modifica=new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
	}
}
