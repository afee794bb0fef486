/*
 * Shows GPS fix data beside a map and marks the test at MainActivity.posizione as passed on the
 * first fix from the GPS provider. onCreate sizes the map area, enables the map's my-location
 * layer, and picks the pending icon or retest button from stored status. It then calls
 * initLocation, which builds rows with loading placeholders, or offers location settings when GPS
 * is off. onResume subscribes onLocationChange to GPS updates that fill the rows, and onPause
 * unsubscribes and re-saves a pass to the "prefs_status" preferences. The map's own location
 * callback only moves the camera, once.
 */
package meldedex.phone.test.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import meldedex.util.LoadAdmob;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_17_GPS extends FragmentActivity {
    /**
     * Only looked up and loaded when MainActivity.free is true; otherwise it stays null.
     */
    AdView adview;
    TextView txt_sectionName;
    Boolean verifica = false;
    Context context = this;
    /**
     * Set when the user leaves for location settings; onResume then restarts the activity so the
     * rows are rebuilt for the new provider state.
     */
    Boolean RELOAD = false;
    LinearLayout root;
    /**
     * sr2 to sr9 are created together in initLocation only when GPS is enabled and stay null
     * otherwise. onResume checks sr2 before subscribing, so onLocationChange only runs once the
     * rows exist.
     */
    CustomLineAdapter2 sr2, sr3, sr4, sr5, sr6, sr7, sr8, sr9;
    LocationManager mlocManager;
    private GoogleMap map;
    private GoogleApiClient mGoogleApiClient;
    protected Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gps);
        root = (LinearLayout)findViewById(R.id.relativeCentral);
        // The map area fills the width, is twelve times MainActivity.height_bar tall, and has 10
        // px margins above and below.
        RelativeLayout.LayoutParams lp_super = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (MainActivity.height_bar * 12));
        lp_super.setLayoutDirection(Gravity.CENTER);
        lp_super.setMargins(0, 10, 0, 10);
        RelativeLayout maplayout = (RelativeLayout)findViewById(R.id.relativeTOP);
        maplayout.setLayoutParams(lp_super);
        // Enabling the my-location layer makes the map report positions to
        // myLocationChangeListener, independently of the LocationManager updates.
        map =  ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        map.setMyLocationEnabled(true);
        map.setOnMyLocationChangeListener(myLocationChangeListener);

        txt_sectionName = (TextView)findViewById(R.id.titleSection1);
        if (MainActivity.free) {
            adview = (AdView)findViewById(R.id.adViewsensor);
            LoadAdmob loadadmob = new LoadAdmob(adview);
            loadadmob.init();
        }
        ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
        // The stored value is a drawable resource id, and button_normal is the default when the
        // key is absent. A stored iconOK means an earlier pass, so the retest button replaces the
        // pending icon.
        if (MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione, R.drawable.button_normal) == MainActivity.iconOK) {
            // DEVO FARE VEDERE IL RETEST
            Log.i("DDD", "OKO2");
            Button buttonRipetiTestExtra = (Button)findViewById(R.id.buttonRipetiTest);
            round_ok.setVisibility(ImageView.INVISIBLE);
            buttonRipetiTestExtra.setVisibility(Button.VISIBLE);
        } else {
            // DEVO FARE VEDERE LA IMMAGINE NON OK
            Log.i("DDD", "OKO3");
            round_ok.setVisibility(ImageView.VISIBLE);
        }
        txt_sectionName.setVisibility(TextView.VISIBLE);
        txt_sectionName.setText("Gps");
        // Must be set before initLocation, which uses it to check whether the GPS provider is
        // enabled.
        mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        initLocation();
    }

    private void initLocation() {
        CustomLineAdapter2 sr1;
        // When GPS is enabled, adds nine rows: the status row plus eight fix fields that start
        // with the loading text until the first update arrives.
        if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            sr1 = new CustomLineAdapter2(context, "GPS: ", "" + getString(R.string.connected));
            sr2 = new CustomLineAdapter2(context, getString(R.string.latitude) + ": ", "" + getString(R.string.loading));
            sr3 = new CustomLineAdapter2(context, getString(R.string.longitude) + ": ", "" + getString(R.string.loading));
            sr4 = new CustomLineAdapter2(context, getString(R.string.altitude) + ": ", "" + getString(R.string.loading));
            sr5 = new CustomLineAdapter2(context, getString(R.string.speed) + ": ", "" + getString(R.string.loading));
            sr6 = new CustomLineAdapter2(context, getString(R.string.accuracy) + ": ", "" + getString(R.string.loading));
            sr7 = new CustomLineAdapter2(context, getString(R.string.provider) + ": ", "" + getString(R.string.loading));
            sr8 = new CustomLineAdapter2(context, getString(R.string.time) + ": ", "" + getString(R.string.loading));
            sr9 = new CustomLineAdapter2(context, getString(R.string.bearing) + ": ", "" + getString(R.string.loading));
            root.addView(sr1);
            root.addView(sr2);
            root.addView(sr3);
            root.addView(sr4);
            root.addView(sr5);
            root.addView(sr6);
            root.addView(sr7);
            root.addView(sr8);
            root.addView(sr9);
        } else {
            sr1 = new CustomLineAdapter2(context, "GPS:", "" + getString(R.string.not_connected));
            root.addView(sr1);
            showSettingsAlert();
        }
    }

    /**
     * Fills all fix fields on every update. Time is raw epoch milliseconds. The first fix passes
     * the test, and the result stays passed until a retest.
     */
    LocationListener onLocationChange = new LocationListener() {
        @Override
        public void onLocationChanged(Location loc) {// process the new location
            sr2.setText(getString(R.string.latitude) + ": ", "" + loc.getLatitude());
            sr3.setText(getString(R.string.longitude) + ": ", "" + loc.getLongitude());
            sr4.setText(getString(R.string.altitude) + ": ", "" + loc.getAltitude());
            sr5.setText(getString(R.string.speed) + ": ", "" + loc.getSpeed());
            sr6.setText(getString(R.string.accuracy) + ": ", "" + loc.getAccuracy());
            sr7.setText(getString(R.string.provider) + ": ", "" + loc.getProvider());
            sr8.setText(getString(R.string.time) + ": ", "" + loc.getTime());
            sr9.setText(getString(R.string.bearing) + ": ", "" + loc.getBearing());
            if (!verifica) { // una volta torvata rimane OK
                ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
                round_ok.setBackgroundResource(MainActivity.iconOK);
                verifica = true;
                // Stores iconOK under the position's status key and a year/month/day hour:minute
                // timestamp under its date key, the same keys onCreate reads.
                updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, MainActivity.iconOK);
                MainActivity.data_modifica = new GregorianCalendar();
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
                Log.i("DDD", "" + MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione, R.drawable.button_normal));
                Log.i("DDD", "" + MainActivity.prefs_status.getString("date_sensore" + MainActivity.posizione, ""));
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Cleared after the first camera move, so later position updates leave the user's pan and zoom
     * unchanged.
     */
    Boolean firstrun = true;
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            Log.i("AAA", "Connesso.");
            if (map != null) {
                if (firstrun) {
                    // Centres the camera at zoom level 16 on the first reported position.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 16.0f));
                    firstrun = false;
                }
            }
        }
    };

    @Override
    protected void onPause() {
        // Removing the listener stops fixes while the activity is paused; onResume adds it back.
        MainActivity.refresh = true;
        mlocManager.removeUpdates(onLocationChange);
        super.onPause();
        // While verifica is true, every pause rewrites iconOK with a fresh timestamp, so the
        // stored date tracks the last time the screen was left with a pass.
        if (verifica) {
            updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, MainActivity.iconOK);
            MainActivity.data_modifica = new GregorianCalendar();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a trip to settings, this finishes the instance and starts a new one, so onCreate
        // runs again with the current provider state.
        if (RELOAD) {
            super.finish();
            Intent intent = new Intent(Z_17_GPS.this, Z_17_GPS.class);
            startActivity(intent);
        }
        // Uses minimum time 0 ms and distance 0 m, so every GPS fix is delivered. Only when
        // initLocation built the fix rows, which onLocationChange fills.
        if (sr2 != null && mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, onLocationChange);
    }

    /**
     * The Settings button opens the location source settings with request code 1 and sets RELOAD.
     * Cancel only dismisses the dialog, leaving the single not-connected row.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");
        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1);
                RELOAD = true;
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Called when the settings screen started by showSettingsAlert returns, before onResume.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds the rows only for request code 1 from showSettingsAlert and a result other than
        // RESULT_CANCELED.
        if (resultCode != RESULT_CANCELED && requestCode == 1) {
            initLocation();
        }
    }

    /**
     * Writes one int into the private preference file named nome_pref. commit writes
     * synchronously, and its boolean result is ignored.
     */
    public void updatePrefStatus(String nome_pref, String nome_chiave_pref, Integer newValue) {
        SharedPreferences prefs = getSharedPreferences(nome_pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(nome_chiave_pref, newValue);
        editor.commit();
    }

    /**
     * Same as updatePrefStatus but stores a string, used here for the formatted test date.
     */
    public void updatePrefDate(String nome_pref, String nome_chiave_pref, String newValue) {
        SharedPreferences prefs = getSharedPreferences(nome_pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(nome_chiave_pref, newValue);
        editor.commit();
    }

    /**
     * Resets the test: it shows the pending icon, hides the retest button, and stores
     * button_normal with a new timestamp. It also clears verifica, so the next GPS fix records a
     * pass again and onPause stops re-saving one until then.
     */
    public void ripetiTest(View view) {
        Button retest = (Button)findViewById(R.id.buttonRipetiTest);
        ImageView notOK = (ImageView)findViewById(R.id.imageRow2);
        notOK.setVisibility(ImageView.VISIBLE);
        retest.setVisibility(Button.INVISIBLE);
        notOK.setBackgroundResource(R.drawable.button_normal);
        verifica = false;
        updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, R.drawable.button_normal);
        MainActivity.data_modifica = new GregorianCalendar();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
    }
}
