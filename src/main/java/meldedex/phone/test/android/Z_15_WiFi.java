/*
 * Shows the device's WiFi state on one screen and records a pass mark for it. onCreate reads the
 * connection info and the stored status, then initDescription adds label and value rows to root.
 * When WiFi is enabled, it registers WifiReceiver and starts a scan, and each scan-results
 * broadcast rebuilds a block of access-point rows at the end of root. A connected WiFi sets
 * verifica and writes the OK icon and a timestamp under keys suffixed with MainActivity.posizione;
 * onPause writes them again and ripetiTest resets them. When WiFi is off, a dialog can send the
 * user to system settings, and RELOAD makes onResume restart the screen.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class Z_15_WiFi extends Activity {
    TextView txt_sectionName;
    LinearLayout root,lineartest;
    WifiManager wifiMan;
    /**
     * Set once a connected WiFi has been seen; onPause rewrites the OK status while it is true,
     * and ripetiTest clears it.
     */
    Boolean verifica = false;
    /**
     * RELOAD is set when the user is sent to WiFi settings; registerAttivo tracks whether
     * receiverWifi is currently registered.
     */
    Boolean RELOAD=false,registerAttivo=false;
    ImageView round_ok;
    /**
     * Collects the BSSID of every scan result; each broadcast appends without clearing, so an
     * access point seen in several scans is added several times.
     */
    ArrayList<String> singleAddress;
    WifiReceiver receiverWifi;
    List<ScanResult> wifiList_new;
    List<ScanResult> wifiList;
    WifiInfo wifiInf;
    /**
     * Holds the block of scan-result rows currently shown, so the next broadcast can remove it
     * before adding a fresh one.
     */
    LinearLayout superlinear;
    String ip;
    NetworkInfo mWifi;
    Context context;
    AdView adview;
    DDSIMBar progress1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_extra_sensor_new);
        // initialize the Views
        root=(LinearLayout)findViewById(R.id.relativeCentral);
        round_ok = (ImageView) findViewById(R.id.imageRow2);
        context =this;
        progress1 = new DDSIMBar(context);
        singleAddress = new ArrayList<String>();

        if (MainActivity.free) {
            adview = (AdView) findViewById(R.id.adViewsensor);
            LoadAdmob loadadmob = new LoadAdmob(adview);
            loadadmob.init();
        }


        // A stored status equal to MainActivity.iconOK means an earlier run passed, so the retest
        // button replaces the status image; any other value, including the button_normal default
        // for a missing key, leaves the image visible.
        if(MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione,R.drawable.button_normal)==MainActivity.iconOK){
            Log.i("AAA","OKO2");

            Button buttonRipetiTestExtra = (Button) findViewById(R.id.buttonRipetiTest);
            round_ok.setVisibility(View.INVISIBLE);
            buttonRipetiTestExtra.setVisibility(View.VISIBLE);
        }else{
            round_ok.setVisibility(View.VISIBLE);
        }


        txt_sectionName=(TextView)findViewById(R.id.titleSection1);
        wifiMan = (WifiManager)
                context.getSystemService(Context.WIFI_SERVICE);
         wifiInf =  wifiMan.getConnectionInfo();
        // the IP address is packed into an int with the first octet in the lowest byte
        int ipAddress = wifiInf.getIpAddress();
        // For example, 0x0100A8C0 yields 0xC0, 0xA8, 0x00 and 0x01 from the low byte up, printed
        // as 192.168.0.1.
        ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff),(ipAddress >> 8 & 0xff),(ipAddress >> 16 & 0xff),(ipAddress >> 24 & 0xff));
        txt_sectionName.setText("WiFi");
        txt_sectionName.setVisibility(1);

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //Progress Bar visualization
        progress1.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params;
        // The bar spans the parent width and is four times MainActivity.height_bar tall.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.height_bar*4);
        params.setLayoutDirection(Gravity.CENTER);
        params.setMargins(5, 20, 5, 20);
        progress1.setLayoutParams(params);

        initDescription();
    }

    private void initDescription(){


          // Only an enabled radio gets the receiver and a scan; the disabled branch registers
          // nothing, so registerAttivo stays false there.
          if (wifiMan.isWifiEnabled()) {
              CustomLineAdapter2 sr1 = new CustomLineAdapter2(context, "WiFi: ", "" + getString(R.string.active));
              CustomLineAdapter2 sr2 = new CustomLineAdapter2(context, "MAC: ", "" + wifiInf.getMacAddress());
              root.addView(sr1);
              root.addView(sr2);
              receiverWifi = new WifiReceiver();
              // The receiver is registered before startScan so the results broadcast for this scan
              // is not missed.
              registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
              wifiMan.startScan();
              registerAttivo=true;
              // The connected state comes from the NetworkInfo read in onCreate, and the row
              // values come from wifiInf, also read there, so both reflect the moment the screen
              // opened.
              if (mWifi.isConnected()) {
                  CustomLineAdapter2 sr3 = new CustomLineAdapter2(context, "WiFi connection: ", "" + getString(R.string.connected));
                  CustomLineAdapter2 sr4 = new CustomLineAdapter2(context, "WiFi " + getString(R.string.name) + ": ", "" + getCurrentSsid(context));
                  CustomLineAdapter2 sr5 = new CustomLineAdapter2(context, "IP: ", "Loading...");
                  CustomLineAdapter2 sr6 = new CustomLineAdapter2(context, "LOCAL IP: ", "" + ip);
                  CustomLineAdapter2 sr7 = new CustomLineAdapter2(context, "ORG:", "Loading...");
                  CustomLineAdapter2 sr8 = new CustomLineAdapter2(context, getString(R.string.country) + ": ", "Loading...");
                  CustomLineAdapter2 sr9 = new CustomLineAdapter2(context, "RSSI: ", wifiInf.getRssi() + " dBm");
                  // The public IP, organisation and country rows start as Loading... and are
                  // passed to JsonAsyncCodifica with the context before caricaDati is called.
                  JsonAsyncCodifica caricaDatabaseCodifica = new JsonAsyncCodifica(context, sr5, sr7, sr8);
                  caricaDatabaseCodifica.caricaDati();
                  // Because verifica starts false, the first pass marks the check OK and saves
                  // both the status icon and a timestamp in yyyy/MM/dd HH:mm form right away, not
                  // only on pause.
                  if (!verifica) {
                      round_ok.setBackgroundResource(MainActivity.iconOK);
                      verifica = true;
                      updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, MainActivity.iconOK);
                      // Get the date today using Calendar object.
                      MainActivity.data_modifica = new GregorianCalendar();
                      SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                      updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
                      Log.i("DDD", "" + MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione, R.drawable.button_normal));
                      Log.i("DDD", "" + MainActivity.prefs_status.getString("date_sensore" + MainActivity.posizione, ""));

                  }

                root.addView(sr3);
                root.addView(sr4);
                root.addView(sr5);
                root.addView(sr6);
                root.addView(sr7);
                root.addView(sr8);
                root.addView(sr9);
                // A second scan is requested after the rows are added; each results broadcast
                // replaces the previous block, so extra scans only refresh the list.
                wifiMan.startScan();

            } else {
                CustomLineAdapter2 sr4 = new CustomLineAdapter2(context, "WiFi connection: ", "" + getString(R.string.not_connected));
                root.addView(sr4);
            }
            // This local TextView is separate from the title field of the same name; it is added
            // after the status rows, so the block that WifiReceiver appends to root lands below
            // it.
            TextView txt_sectionName = new TextView(context);
            txt_sectionName.setText(getString(R.string.devices) + " " + getString(R.string.founds));
            txt_sectionName.setTextAppearance(this, R.style.sectionTitleStyle);
            txt_sectionName.setGravity(Gravity.CENTER);
            txt_sectionName.setBackgroundColor(getResources().getColor(R.color.section_name));
            root.addView(txt_sectionName);

        }else{
              // With WiFi disabled, only a status row is shown, and the settings dialog offers a
              // way to turn it on.
              CustomLineAdapter2 sr1 = new CustomLineAdapter2(context, "WiFi "+getString(R.string.state)+": ", ""+getString(R.string.not_connected));
              root.addView(sr1);
              showSettingsAlert();
          }

    }


    public void showSettingsAlert(){
           AlertDialog.Builder   alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle("WiFi is settings");

        // Setting Dialog Message
        alertDialog.setMessage("WiFi is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                // RELOAD is set as the settings screen is launched, so when this activity returns
                // to the front, onResume restarts the screen and the WiFi state is read again.
                startActivityForResult(intent,1);
                RELOAD=true;

            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    public String getCurrentSsid(Context context) {

        // Returns null when WiFi is not connected or the reported SSID is empty; otherwise it
        // returns the SSID string exactly as WifiInfo gives it.
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !connectionInfo.getSSID().equals("")) {
                ssid = connectionInfo.getSSID();
            }

            // The rest only builds log text: one numbered entry per scan result with SSID, level,
            // BSSID and capabilities, then the text of each configured network. None of it affects
            // the returned value.
            WifiInfo info = wifiManager.getConnectionInfo();
            String textStatus ="";
            textStatus +="\n\nWiFi Status: " + info.toString();

            info.getBSSID();
            info.getMacAddress();
            List<ScanResult> results = wifiManager.getScanResults();
            int i=1;
            String etWifiList ="";
            for(ScanResult result: results) {
                etWifiList+=i+". "+result.SSID+" : "+result.level+"\n"+ result.BSSID +"\n"+result.capabilities+"\n"+"\n=======================\n";
                i++;

            }
            Log.v("AAA", "from SO: \n" +etWifiList);
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configs) {
                textStatus+="\n\n" + config.toString();
            }
            Log.v("AAA","from marakana: \n"+textStatus);
        }
                return ssid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a reload, this instance finishes and a new one is started. A receiver is also
        // registered here with registerAttivo set, so the onPause that follows finish unregisters
        // it.
        if(RELOAD) {
            super.finish();
            Intent intent = new Intent(this,Z_15_WiFi.class);
            startActivity(intent);
             receiverWifi = new WifiReceiver();
            registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifiMan.startScan();
            registerAttivo=true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is registered only when WiFi was enabled in initDescription or on a reload
        // in onResume. This flag keeps unregisterReceiver from being called for a receiver that was
        // never registered, which would throw IllegalArgumentException.
        if(registerAttivo){

            unregisterReceiver(receiverWifi);
            registerAttivo=false;
        }
        // MainActivity.refresh is raised on every pause, whatever the test outcome.
        MainActivity.refresh=true;
        // While verifica holds, the OK icon and a new timestamp are written again, so the stored
        // date tracks the last time the screen was left after passing.
        if(verifica){
            updatePrefStatus("prefs_status","status_sensore"+MainActivity.posizione,MainActivity.iconOK);
            // Get the date today using Calendar object.
            MainActivity.data_modifica = new GregorianCalendar();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            updatePrefDate("prefs_status","date_sensore"+MainActivity.posizione,""+df.format(MainActivity.data_modifica.getTime()));
        }
    }


    /**
     * Writes one int into the named private preferences file; commit writes synchronously on the
     * calling thread, here the UI thread.
     */
    public  void updatePrefStatus(String nome_pref,String nome_chiave_pref, Integer newValue){

        SharedPreferences prefs = getSharedPreferences(nome_pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(nome_chiave_pref, newValue);
        editor.commit();
    }

    /**
     * Works like updatePrefStatus but stores a string, used for the timestamp keys.
     */
    public  void updatePrefDate(String nome_pref,String nome_chiave_pref, String newValue){

        SharedPreferences prefs = getSharedPreferences(nome_pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(nome_chiave_pref, newValue);
        editor.commit();
    }



    /**
     * Rebuilds the access-point list on every SCAN_RESULTS_AVAILABLE_ACTION broadcast it receives
     * while registered.
     */
    class WifiReceiver extends BroadcastReceiver {

        // Called when new scan results are available
        @Override
        public void onReceive(Context c, Intent intent) {
        // Removing the previous block first keeps one list under the heading; on the first
        // broadcast, superlinear is still null.
        root.removeView(superlinear);
        superlinear=new LinearLayout(context);
        superlinear.setOrientation(LinearLayout.VERTICAL);
        wifiList = wifiMan.getScanResults();
            // Each result becomes a bordered card with name, BSSID and signal level, and a 2-pixel
            // bottom margin separates the cards.
            for (int i = 0; i < wifiList.size(); i++) {
                singleAddress.add(wifiList.get(i).BSSID);
                LinearLayout minilinear = new LinearLayout(context);
                minilinear.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 2);
                minilinear.setLayoutParams(params);
                minilinear.setBackground(getResources().getDrawable(R.drawable.rettangle_description));
                minilinear.addView(new CustomLineAdapter2(context,"Name: ",""+wifiList.get(i).SSID,false));
                minilinear.addView(new CustomLineAdapter2(context,"Address: ",""+wifiList.get(i).BSSID,false));
                // level is the signal strength in dBm, as ScanResult reports it.
                minilinear.addView(new CustomLineAdapter2(context,"Level: ",""+wifiList.get(i).level,false));
                superlinear.addView(minilinear);
                Log.i("BBB","Numero Vista:"+i+"- "+wifiList.get(i).SSID);
            }
            // The new block goes at the end of root, after the devices heading added in
            // initDescription.
            root.addView(superlinear);
            Log.i("BBB","ROOT");
        }
    }

    /**
     * This resets the stored status to button_normal and clears verifica, so the next onPause
     * keeps the reset.
     */
    public void ripetiTest(View view){
        Button retest = (Button) findViewById(R.id.buttonRipetiTest);
        ImageView ok = (ImageView)findViewById(R.id.imageRow2);
        ok.setVisibility(View.VISIBLE);
        retest.setVisibility(Button.INVISIBLE);
        ok.setBackgroundResource(R.drawable.button_normal);
        verifica = false;
        updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, R.drawable.button_normal);
        // Get the date today using Calendar object.
        MainActivity.data_modifica = new GregorianCalendar();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));

    }
}
