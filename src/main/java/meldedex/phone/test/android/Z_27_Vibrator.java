/*
 * Runs a vibration check for one entry of the sensor list. onCreate builds the screen and, when
 * the device reports a vibrator, adds a round button whose taps vibrate for one second. The first
 * tap marks the test passed by storing the OK icon id and a timestamp in the prefs_status
 * preferences, under keys suffixed with MainActivity.posizione. While the pass flag is set,
 * onPause repeats that write. ripetiTest undoes the pass, stores button_normal with a new
 * timestamp and makes MainActivity's list redraw; at the next onCreate the stored status decides
 * whether the retest button or the plain marker is shown.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_27_Vibrator extends Activity { 
    /**
     * Obtained from the system service in onCreate and used by the click listener to vibrate.
     */
    Vibrator vibra; 
    /**
     * Set on the first tap of the vibration button. Later taps still vibrate but do not write the
     * result again, and onPause rewrites the pass while this is true. A retest clears it.
     */
    Boolean verifica=false;
    /**
     * Status marker: it gets the OK background on the first tap and button_normal on a retest.
     */
    ImageView round_ok;
    LinearLayout root;
    AdView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.activity_extra_sensor_new);
         root = (LinearLayout) findViewById(R.id.relativeCentral);
         root.setGravity(Gravity.CENTER_HORIZONTAL);

         // Ads are loaded only when MainActivity.free is set.
         if(MainActivity.free) {
             adview = (AdView) findViewById(R.id.adViewsensor);
             LoadAdmob loadadmob = new LoadAdmob (adview);
             loadadmob.init();
         }

         round_ok= (ImageView) findViewById(R.id.imageRow2);
         // A stored status equal to MainActivity.iconOK means this entry already passed, so the
         // marker is hidden and the retest button shown instead. A missing key reads as
         // button_normal, so a test that never ran shows the marker.
         if (MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal)==MainActivity.iconOK){
             Log.i("AAA","OKO2");
             Button buttonRipetiTestExtra= (Button) findViewById(R.id.buttonRipetiTest);
             round_ok.setVisibility(ImageView.INVISIBLE);
             buttonRipetiTestExtra.setVisibility(Button.VISIBLE);
         }
         else {
             round_ok.setVisibility(ImageView.VISIBLE);
         }
         TextView txt_sectionName = (TextView) findViewById(R.id.titleSection1);
         // The setText a few lines below replaces this text, so only string_vibration is ever
         // shown.
         txt_sectionName.setText(getString(R.string.vibrationo));
	 
	      vibra = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    	  txt_sectionName.setText( getString(R.string.string_vibration));
	      txt_sectionName.setVisibility(View.VISIBLE);
		   
    	  // Without a vibrator only a KO row is added and no button exists, so verifica can never
    	  // become true on such a device.
    	  if (vibra.hasVibrator()){ 
    		  CustomLineAdapter2 sr1 = new CustomLineAdapter2(this,
    				  ""+ getString(R.string.string_vibration), 
    				  ""+ getString(R.string.string_vibration_OK));
          
        	  root.addView(sr1);
        	  
        	  // The button is a square whose side is half of dimensioneCerchio(): a 1080 px wide
        	  // screen at density 3 gives 1050 / 2 = 525 px. The 40 top margin is in raw pixels.
        	  LayoutParams lp = new LayoutParams(dimensioneCerchio()/2, dimensioneCerchio()/2);
        	  lp.setLayoutDirection(Gravity.CENTER);
        	  lp.setMargins(0, 40, 0, 0);
        	  Button button_vibration = new Button(this );
        	  button_vibration.setLayoutParams(lp); 
        	  button_vibration.setGravity(Gravity.CENTER);
        	  button_vibration.setText(""+getString(R.string.text_button_vibration));
        	  button_vibration.setTextDirection(Gravity.CENTER); 
        	  button_vibration.setBackground(getResources().getDrawable(R.drawable.button_vibration_test));
        	  
        	  root.addView(button_vibration);
        	  
        	  button_vibration.setOnClickListener(new OnClickListener() {
        		 
				@Override
				public void onClick(View v) {
					 vibra.vibrate(1000);                   // Vibra per un secondo
					 
					 if (!verifica){
						 round_ok.setBackgroundResource(MainActivity.iconOK);
	        			   verifica=true;
	        			   updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK );
	        			   // The same moment is kept in MainActivity.data_modifica and stored
	        			   // formatted to the minute on a 24-hour clock.
	        			   MainActivity.data_modifica= new GregorianCalendar();
	        			   SimpleDateFormat df=new SimpleDateFormat("yyyy/MM/dd HH:mm");
	    					updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
	        			   // These reads go through MainActivity.prefs_status and only feed the
	        			   // log.
	        			   Log.i("DDD",""+MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal));
	        			   Log.i("DDD",""+MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione, ""));
					 }						
				}					 
			}); 
       } 
       else{

    	   CustomLineAdapter2 sr1 = new CustomLineAdapter2(this,"" + 
       				getString(R.string.string_vibration),"" + getString(R.string.string_vibration_KO));
    	   root.addView(sr1);

       }

   }

    // Questo metodo calcola la dimensione del cerchio a partire dalla larghezza dello schermo.
    public Integer dimensioneCerchio() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int width_pixel = metrics.widthPixels;

        // Dividing the pixel width by the density gives the width in dp, so width_pixel * 10 /
        // width_dp comes to about ten times the density.
        float width_dp = metrics.widthPixels/metrics.density;

        // width_pixel * 10 is an int product taken before the float division: 1080 px at density
        // 3.0 gives 10800 / 360.0 = 30.
        Integer result_dp = Math.round(width_pixel * 10 / width_dp);

        Log.i("CCC", "Lunghezza pixel:" + width_pixel);
        Log.i("CCC", "Lunghezza dp: " + width_dp);
        Log.i("CCC", "Lunghezza dimensione: " + result_dp);

        Log.i("CCC", "Altezza pixel:" + metrics.heightPixels);

        // The result is the full width less that amount, e.g. 1080 - 30 = 1050 px.
        return width_pixel-result_dp;
    }

    // Questo metodo permette di modificare la Preference memorizzata con nome_chiave a newValue
    // Il nome_pref è il nome assegnato alla Preference salvata in memoria.
    public void updatePrefStatus(String nome_pref, String nome_chiave_pref,Integer newValue) {
    	//Creo il file che conterrà le preferenze che vengono salvate
    	// MODE_PRIVATE: Solo questa applicazione può accedere a questo file.
    	   SharedPreferences prefs =this.getSharedPreferences(nome_pref, Context.MODE_PRIVATE);
    	  // Per modificare l'oggetto preferenze.
    	   Editor editor = prefs.edit();
    	   // Modifico il valore.
    	   editor.putInt(nome_chiave_pref, newValue);
    	   // Memorizzo le preferenze.
    	   editor.commit();   	   
    }

    /**
     * Works like updatePrefStatus but stores a String; commit writes to storage before returning.
     */
    public void updatePrefDate(String nome_pref, String nome_chiave_pref,String newValue) {
        //Creo il file che conterrà le preferenze che vengono salvate
        // MODE_PRIVATE: Solo questa applicazione può accedere a questo file.
        SharedPreferences prefs =this.getSharedPreferences(nome_pref, Context.MODE_PRIVATE);
        // Per modificare l'oggetto preferenze.
        Editor editor = prefs.edit();
        // Modifico il valore.
        editor.putString(nome_chiave_pref, newValue);
        // Memorizzo le preferenze.
        editor.commit();
    }

    /**
     * Resets the entry to untested: the marker is shown with button_normal, the retest button is
     * hidden, and verifica is cleared so that the next tap records a pass again. button_normal is
     * then stored with a fresh timestamp.
     */
    public void ripetiTest(View view) {
        Button retest= (Button) findViewById(R.id.buttonRipetiTest);
        ImageView round_ok= (ImageView) findViewById(R.id.imageRow2);

        round_ok.setVisibility(ImageView.VISIBLE);
        retest.setVisibility(Button.INVISIBLE);
        round_ok.setBackgroundResource(R.drawable.button_normal);
        verifica=false;
        updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, R.drawable.button_normal );
        MainActivity.data_modifica= new GregorianCalendar();
        SimpleDateFormat df=new SimpleDateFormat("yyyy/MM/dd HH:mm");
        updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
        // Tells MainActivity's adapter that its data changed, then hides and reshows the list so
        // its rows redraw with the new status.
        MainActivity.arrayAdapter.notifyDataSetChanged();
        MainActivity.listview.refreshDrawableState();
        MainActivity.listview.destroyDrawingCache();
        MainActivity.listview.setVisibility(View.INVISIBLE);
        MainActivity.listview.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
    	// refresh is raised on every pause, before super.onPause, whether or not the test ran.
    	MainActivity.refresh=true;
    	super.onPause();

        Log.i("test", "children");

    	// While the test is passed, each pause stores the OK status again with the current time,
    	// so the stored date moves to the moment the screen is left.
    	if (verifica){
            updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK );
            MainActivity.data_modifica= new GregorianCalendar();
            SimpleDateFormat df=new SimpleDateFormat("yyyy/MM/dd HH:mm");
            updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
        }
    }
}
