/*
 * Shows the Bluetooth adapter's status, address, name, scan mode and state, then lists nearby
 * devices found by discovery. It marks the test at MainActivity.posizione as passed once the
 * adapter reports STATE_ON. onCreate reads the stored status to choose between the pending icon
 * and the retest button, then initDescription builds the rows, or offers the system settings when
 * Bluetooth is off. The result lives in verifica and in the "prefs_status" preferences under keys
 * suffixed with the position, written through updatePrefStatus and updatePrefDate. FoundReceiver
 * is registered only on the enabled path and is unregistered in onPause, which also re-saves a
 * pass.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_16_Bluethoot extends Activity {
    /**
     * Only looked up and loaded when MainActivity.free is true; otherwise it stays null.
     */
    AdView adview;
    Context context;
    /**
     * Default adapter, read once in onCreate; initDescription calls it directly, so the device
     * must have a Bluetooth adapter for this screen to open.
     */
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Vertical container that receives the info rows from initDescription and one box per device
     * from FoundReceiver, appended in the order they arrive.
     */
    LinearLayout root;
    TextView txt_sectionName;
    /**
     * Set to true on the first pass and cleared only by a retest, so later state reads and pauses
     * keep the result as passed.
     */
    Boolean verifica = false;
    /**
     * Set when the user leaves for Bluetooth settings; onResume then restarts the activity so the
     * rows are rebuilt for the new adapter state.
     */
    Boolean RELOAD = false;
    /**
     * Tracks whether FoundReceiver is registered, so onPause unregisters it only once per
     * registration. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    Boolean registerAttivo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_extra_sensor_new);
        root = (LinearLayout)findViewById(R.id.relativeCentral);
        context = this;
        if (MainActivity.free) {
            adview = (AdView)findViewById(R.id.adViewsensor);
            LoadAdmob loadadmob = new LoadAdmob(adview);
            loadadmob.init();
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        txt_sectionName = (TextView)findViewById(R.id.titleSection1);
        txt_sectionName.setVisibility(TextView.VISIBLE);
        txt_sectionName.setText("Bluetooth");
        ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
        // The stored value is a drawable resource id, and button_normal is the default when the
        // key is absent. A stored iconOK means an earlier pass, so the retest button replaces the
        // pending icon.
        if (MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione, R.drawable.button_normal) == MainActivity.iconOK) {
            Log.i("AAA", "OKO2");
            Button buttonRipetiTestExtra = (Button)findViewById(R.id.buttonRipetiTest);
            round_ok.setVisibility(ImageView.INVISIBLE);
            buttonRipetiTestExtra.setVisibility(Button.VISIBLE);
        } else {
            round_ok.setVisibility(ImageView.VISIBLE);
        }
        initDescription();
    }

    private void initDescription() {
        CustomLineAdapter2 sr1, sr2, sr3, sr4, sr5;
        // When enabled, this builds five info rows plus a devices header and starts discovery.
        // Otherwise it adds a single not-connected row and shows the settings dialog.
        if (mBluetoothAdapter.isEnabled()) {
            sr1 = new CustomLineAdapter2(context, "BLUETOOTH: ", "" + getString(R.string.active));
            sr2 = new CustomLineAdapter2(context, getString(R.string.adress) + ": ", "" + mBluetoothAdapter.getAddress());
            sr3 = new CustomLineAdapter2(context, getString(R.string.name) + ": ", "" + mBluetoothAdapter.getName());
            int scanmode = mBluetoothAdapter.getScanMode();
            int state = mBluetoothAdapter.getState();
            String scanmodename = "", statename = "";
            // SCAN_MODE_CONNECTABLE and SCAN_MODE_CONNECTABLE_DISCOVERABLE both show the
            // connectable label. Any mode not listed leaves the empty string, so the row shows no
            // value.
            switch (scanmode) {
                case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                    scanmodename = getString(R.string.connectable);
                    break;
                case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                    scanmodename = getString(R.string.connectable);
                    break;
                case BluetoothAdapter.SCAN_MODE_NONE:
                    scanmodename = getString(R.string.none);
                    break;
            }

            Log.i("DDD", "State: " + state);
            // Only the STATE_ON branch records a pass; every other state just sets its label.
            switch (state) {
                case BluetoothAdapter.STATE_CONNECTED:
                    statename = "CONNECTED";
                    break;
                case BluetoothAdapter.STATE_DISCONNECTED:
                    statename = "DISCONNECTED";
                    break;
                case BluetoothAdapter.STATE_CONNECTING:
                    statename = "CONNECTING";
                    break;
                case BluetoothAdapter.STATE_DISCONNECTING:
                    statename = "DISCONNECTING";
                    break;
                case BluetoothAdapter.STATE_OFF:
                    statename = "OFF";
                    break;
                case BluetoothAdapter.STATE_ON:
                    statename = "ON";
                    // Runs once per activity instance until a retest clears verifica. It paints
                    // the OK icon, stores iconOK under the position's status key, and stores a
                    // timestamp in the pattern year/month/day hour:minute under its date key.
                    if (!verifica) {
                        ImageView round_ok = (ImageView)findViewById(R.id.imageRow2);
                        round_ok.setBackgroundResource(MainActivity.iconOK);
                        verifica = true;
                        updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, MainActivity.iconOK);
                        MainActivity.data_modifica = new GregorianCalendar();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
                        Log.i("DDD", "" + MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione, R.drawable.button_normal));
                        Log.i("DDD", "" + MainActivity.prefs_status.getString("date_sensore" + MainActivity.posizione, ""));

                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    statename = "TURNING_OFF";
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    statename = "TURNING_ON";
                    break;
            }

            sr4 = new CustomLineAdapter2(context, "Scan Mode: ", "" + scanmodename);
            sr5 = new CustomLineAdapter2(context, "State: ", "" + statename);
            root.addView(sr1);
            root.addView(sr2);
            root.addView(sr3);
            root.addView(sr4);
            root.addView(sr5);
            TextView txt_sectionName2 = new TextView(context);
            txt_sectionName2.setText(getString(R.string.devices) + " " + getString(R.string.founds));
            txt_sectionName2.setTextAppearance(this, R.style.sectionTitleStyle);
            // Gravity constants are bit flags: CENTER_HORIZONTAL is 1 and CENTER_VERTICAL is 16,
            // so the sum 17 equals Gravity.CENTER.
            txt_sectionName2.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
            txt_sectionName2.setBackgroundColor(getResources().getColor(R.color.section_name));
            root.addView(txt_sectionName2);
            // Discovery runs asynchronously, and each device found arrives as an ACTION_FOUND
            // broadcast to FoundReceiver.
            mBluetoothAdapter.startDiscovery();
            registerReceiver(FoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            registerAttivo = true;
        }
        else {
            sr1 = new CustomLineAdapter2(context, "BLUETOOTH: ", "" + getString(R.string.not_connected));
            root.addView(sr1);
            showSettingsAlert();
        }
    }

    /**
     * Appends one bordered box with name and address per broadcast, so a device reported more than
     * once gets another box. A null name is shown as the text null because of the string
     * concatenation.
     */
    private final BroadcastReceiver FoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LinearLayout minilinear = new LinearLayout(context);
                minilinear.setOrientation(LinearLayout.VERTICAL);
                minilinear.setBackground(getResources().getDrawable(R.drawable.rettangle_description));
                minilinear.addView(new CustomLineAdapter2(context, "Name: ", "" + device.getName() , false));
                minilinear.addView(new CustomLineAdapter2(context, "Address: ", "" + device.getAddress() , false));
                root.addView(minilinear);
            }
        }
    };

    /**
     * The Settings button opens the Bluetooth settings screen and sets RELOAD, so the return is
     * handled in onResume. Cancel only dismisses the dialog, leaving the single not-connected row.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Bluetooth settings");
        alertDialog.setMessage("Bluetooth is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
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
     * After a trip to settings, this finishes the instance and starts a new one, so onCreate runs
     * initDescription again against the current adapter state. RELOAD stays set only on the
     * discarded instance.
     */
    public void onResume() {
        super.onResume();
        if (RELOAD) {
            super.finish();
            Intent intent = new Intent(this, Z_16_Bluethoot.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here stops device boxes from being added while the activity is not in
        // front.
        super.onPause();
        if (registerAttivo) {
            unregisterReceiver(FoundReceiver);
            registerAttivo = false;
        }
        // While verifica is true, every pause rewrites iconOK with a fresh timestamp, so the
        // stored date tracks the last time the screen was left with a pass.
        MainActivity.refresh = true;
        if (verifica) {
            updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, MainActivity.iconOK);
            MainActivity.data_modifica = new GregorianCalendar();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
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
     * Resets the test: it shows the pending icon, hides the retest button, clears verifica so
     * onPause stops re-saving a pass, and stores button_normal with a new timestamp.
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
