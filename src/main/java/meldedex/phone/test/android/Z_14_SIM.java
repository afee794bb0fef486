/*
 * Shows SIM and network details as rows added to a layout, and records in shared preferences that
 * this test passed. onCreate reads the stored status for the slot MainActivity.posizione to choose
 * between the status icon and the retest button, then builds the rows in initDescription. A ready
 * SIM adds a signal row that MyPhoneStateListener keeps rewriting, and it stores the pass icon and
 * a timestamp. onPause stops the listener and rewrites the pass while verifica is true, onResume
 * registers the listener again, and ripetiTest resets the stored status.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedex.graphic.DDSIMBar;
import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;
import meldedex.util.SingleRow;
import meldedex.util.Utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;

public class Z_14_SIM extends Activity {
	DDSIMBar progress1;
	LinearLayout root;
	int i=-1;
	/**
	 * The signal row that the listener overwrites. It is assigned only when the SIM is ready, so
	 * otherwise it stays null, and onResume checks for that.
	 */
	CustomLineAdapter2 sr2;
	Context context;
	ConnectivityManager connManager,connMgr; 
	NetworkInfo mWifi,networkInfo;
	AdView adview;
	/**
	 * Becomes true once the SIM test passes. onPause reads it to rewrite the pass, and ripetiTest
	 * sets it back to false.
	 */
	Boolean verifica=false;
	boolean controllo=false;
	ArrayList<SingleRow> myCustomRow;
	Boolean RELOAD=false;
	SignalStrength signalStrength;
	MyPhoneStateListener myListener;
	TelephonyManager telephonyMgr2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_extra_sensor_new);
		root=(LinearLayout)findViewById(R.id.relativeCentral);		
		context=this;
		progress1=new DDSIMBar(context);
		
		ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
		// The key joins the prefix with the slot number, so posizione 3 reads "status_sensore3". A
		// missing key yields button_normal, which never equals iconOK unless the two resources
		// match, so a first visit shows the round icon.
		if(MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal)==MainActivity.iconOK){
			//Test ok
			Log.i("DDD","Test OK in posizione "+MainActivity.posizione+" : Metto bottone ripeti test");
			Button buttonRipetiTestExtra=(Button)findViewById(R.id.buttonRipetiTest);
			round_ok.setVisibility(View.INVISIBLE);
			buttonRipetiTestExtra.setVisibility(View.VISIBLE);
		}else{
			//test non ok
			Log.i("DDD","Test non rilevato in posizione "+MainActivity.posizione+" : Metto bottone normale");
			round_ok.setVisibility(View.VISIBLE);
		}
		
		initView();   
		   
		telephonyMgr2 = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		myListener = new MyPhoneStateListener();
		connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is read once here and is not refreshed, so the network rows show the
        // state at creation. It is null when no network is active, and the check in
        // initDescription handles that.
        networkInfo = connMgr.getActiveNetworkInfo();    	 
		
        connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	
        TextView txt_sectionName=(TextView)findViewById(R.id.titleSection1);
		txt_sectionName.setVisibility(1);
		txt_sectionName.setText(getString(R.string.sim_information));
		
		progress1.setBackgroundColor(Color.WHITE);
		
		//Personalizzo la progress bar dinamicamente
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(MainActivity.height_bar)*4);
		lp.setLayoutDirection(Gravity.CENTER);
		lp.setMargins(5, 20, 5, 20);
		progress1.setLayoutParams(lp);
		
		// Must run after telephonyMgr2 and networkInfo are set, because initDescription reads
		// both.
		initDescription();
	}

	private void initView(){
		Log.i("AAA", "Init View");
        //Admob
        if (MainActivity.free) {
	          adview=(AdView)findViewById(R.id.adViewsensor);
	          LoadAdmob loadadmob=new LoadAdmob(adview);
	          loadadmob.init();
      	}
	}
	
	private void initDescription(){
		// Only the ready state shows the identity rows and counts as a pass. Every other state
		// adds just the state row.
		if(telephonyMgr2.getSimState()==TelephonyManager.SIM_STATE_READY){
			//se la sim e' inserita
			telephonyMgr2.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			CustomLineAdapter2 sr1 =new CustomLineAdapter2(context,"SIM state: ",""+getStateSIM());
			 sr2 =new CustomLineAdapter2(context,"GSM Cinr: ","");
			CustomLineAdapter2 sr3 =new CustomLineAdapter2(context,"IMEI: ",""+telephonyMgr2.getDeviceId());
			CustomLineAdapter2 sr4 =new CustomLineAdapter2(context,"SIM SN:",""+telephonyMgr2.getSimSerialNumber());
			CustomLineAdapter2 sr5 =new CustomLineAdapter2(context,"SIM "+getString(R.string.country)+": ",""+telephonyMgr2.getSimCountryIso());
			root.addView(sr1);
			root.addView(sr2);
			root.addView(sr3);
			root.addView(sr4);
			root.addView(sr5);
			// verifica starts false for each new instance, so every creation with a ready SIM
			// writes the pass status and date once.
			if(!verifica){
	    		//Se sono true aggiorno la preference
	    		ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
	    		round_ok.setBackgroundResource(MainActivity.iconOK);
    			verifica=true;
    			//Scrivo l'icona corrispondente nella variabile di preferenza
    			updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,MainActivity.iconOK);
    			//Mettere qua la data e' esatto
    			//Scrivo data
    			MainActivity.data_modifica = new GregorianCalendar();
    			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    			// Stored under "date_sensore" plus the slot number, formatted as year/month/day
    			// and 24-hour hour:minute.
    			updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
    			Log.i("DDD",""+MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal));
    			Log.i("DDD",""+MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione,""));
    		}
			
			
		}else{
			//sim assent
			CustomLineAdapter2 sr1 =new CustomLineAdapter2(context,"SIM state: ",""+getStateSIM());
			root.addView(sr1);
		}
		
		// The null check covers the case where getActiveNetworkInfo found no active network.
		if (networkInfo != null && networkInfo.isConnected() ) {
			//se la rete c'e'
			CustomLineAdapter2 sr6 =new CustomLineAdapter2(context,"NETWORK: ",""+getString(R.string.connected));
			CustomLineAdapter2 sr7 =new CustomLineAdapter2(context,"NETWORK TYPE: ",""+networkInfo.getTypeName());
			// The "Loading..." rows for IP, ORG and country are the three views handed to
			// JsonAsyncCodifica below. They keep this text until that code changes them.
			CustomLineAdapter2 sr8 =new CustomLineAdapter2(context,"IP: ","Loading...");
			CustomLineAdapter2 sr9 =new CustomLineAdapter2(context,"Local IP: ",""+Utils.getIPAddress(true));
			CustomLineAdapter2 sr10 =new CustomLineAdapter2(context,"ORG: ","Loading...");
			CustomLineAdapter2 sr11 =new CustomLineAdapter2(context,getString(R.string.country)+": ","Loading...");
			CustomLineAdapter2 sr12 =new CustomLineAdapter2(context,"NETWORK INFO: ",""+networkInfo.getExtraInfo());
			root.addView(sr6);
			root.addView(sr7);
			root.addView(sr8);
			root.addView(sr9);
			root.addView(sr10);
			root.addView(sr11);
			root.addView(sr12);
			new JsonAsyncCodifica(context,sr8,sr10,sr11).caricaDati();
		}else{
			CustomLineAdapter2 sr6 =new CustomLineAdapter2(context,"NETWORK: ",""+getString(R.string.not_connected));
			root.addView(sr6);
		}
		
	}
	
	/**
	 * Maps each listed SIM state to a localized string. Any other state leaves stato null, and the
	 * callers' "" + null then shows the text "null".
	 */
	private String getStateSIM(){
		String stato = null;
		int state=telephonyMgr2.getSimState();
		switch(state){
		case TelephonyManager.SIM_STATE_ABSENT:
			Log.i("AAA","STATO: "+state);
			stato = getString(R.string.state_absent);
			break;
			
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			Log.i("AAA","STATO: "+state);
			stato = getString(R.string.state_network_locked);
			break;
			
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			Log.i("AAA","STATO: "+state);
			stato = getString(R.string.state_pin_required);
			break;
			
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			Log.i("AAA","STATO: "+state);
			stato=getString(R.string.state_puk_required);
			break;
			
		case TelephonyManager.SIM_STATE_READY:
			Log.i("AAA","STATO: "+state);
			stato = getString(R.string.state_ready);
			break;
			
		case TelephonyManager.SIM_STATE_UNKNOWN:
			Log.i("AAA","STATO: "+state);
			stato = getString(R.string.state_unknown);
			break;
			
		default:
			break;
		}
		return stato;
	}
	
	/**
	 * Walks every interface and every address on it, and returns the first address that is not
	 * loopback. That may be IPv4 or IPv6, depending on the order of the enumerations. It returns
	 * null when none is found or the lookup throws.
	 */
	public String getLocalIpAddress() {
		  try {
		    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
		            .hasMoreElements();) {
		        NetworkInterface intf = en.nextElement();
		        for (Enumeration<InetAddress> enumIpAddr = intf
		                .getInetAddresses(); enumIpAddr.hasMoreElements();) {
		            InetAddress inetAddress = enumIpAddr.nextElement();
		            if (!inetAddress.isLoopbackAddress()) {
		                return inetAddress.getHostAddress().toString();
		            }
		        }
		    }
		  } catch (Exception ex) {
		    Log.e("IP Address", ex.toString());
		  }
		  return null;
		}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops signal updates while the screen is hidden. onResume registers them again only for
		// a ready SIM whose signal row the screen built.
		telephonyMgr2.listen(myListener, PhoneStateListener.LISTEN_NONE);
		// Set on every pause, whatever the test result was.
		MainActivity.refresh=true;		
		
	    // While the pass stands, each pause rewrites the status and a new timestamp, so the stored
	    // date is the last time the screen was left.
	    if(verifica){
	    	updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,MainActivity.iconOK);
	    	//Mettere qua la data e' esatto
	    	//Scrivo data
	    	MainActivity.data_modifica = new GregorianCalendar();
	    	SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	    	updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
		}
	}
	
	
	
	/**
	 * Pushes each signal-strength update into sr2, so it needs the SIM-ready branch of
	 * initDescription to have built that row first.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		/* Get the Signal strength from the provider, each time
		 * there is an update
		 */
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
		
			//CDMA
			sr2.setText("CDMA RSSI: ",""+signalStrength.getGsmSignalStrength());
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//Registro l'ascoltatore phone state ogni volta che riapro lo stato
		if(sr2 != null && telephonyMgr2.getSimState()==TelephonyManager.SIM_STATE_READY){
			telephonyMgr2.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}
	
	/**
	 * Writes one int to the named private preferences file. commit writes synchronously, and its
	 * boolean result is ignored here.
	 */
	public void updatePrefStatus(String nome_pref,String nome_chiave_pref, Integer newValue){
		SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt(nome_chiave_pref, newValue); 
	    editor.commit();
	}
	
	/**
	 * Same pattern as updatePrefStatus, but stores a string value.
	 */
	public void updatePrefDate(String nome_pref,String nome_chiave_pref, String newValue){
		SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(nome_chiave_pref, newValue); 
	    editor.commit();
	}
	
	/**
	 * Takes a View, as click handlers do. It swaps the retest button back to the round icon and
	 * stores the normal status with a new timestamp.
	 */
	public void ripetiTest(View view){
		Button retest=(Button)findViewById(R.id.buttonRipetiTest);
		ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
		
		round_ok.setVisibility(View.VISIBLE);
		retest.setVisibility(View.INVISIBLE);
		
		round_ok.setBackgroundResource(R.drawable.button_normal);
		// Clearing verifica stops onPause from writing the pass back. initDescription runs only
		// from onCreate, so the test stays reset until the activity is created again.
		verifica=false;
		//Scrivere nella variabile di preferenza
		updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,R.drawable.button_normal);
    	//Scrivo data
		MainActivity.data_modifica = new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    	updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
	}

	
}
