/*
 * Runs a light-sensor check for the sensor chosen in MainActivity. onCreate fills the header, and
 * creaPaginaSensore builds a single progress bar and the property rows before registering
 * MySensorListener. Each event shows the current lux value, drives the bar and tracks the readings
 * with the largest and smallest magnitude. The test passes as soon as those two differ, meaning
 * the light level has changed at least once. The pass is stored in prefs_status, again in onPause,
 * and cleared by ripetiTest.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_5LightActivity extends Activity {

    MySensorListener sensorListener;
    Context context;
    AdView adview;
    LinearLayout root;
    DDProgressBar progress1;
    float NOISE = (float) 0.1;
    LinearLayout graficroot;
    float controllo = 0;
    /**
     * Starts at 0, so the first positive reading becomes the maximum.
     */
    BigDecimal float_sensorX_max = new BigDecimal(0.);
    /**
     * Starts at 9999999, so the first reading below that becomes the minimum.
     */
    BigDecimal float_sensorX_min = new BigDecimal(9999999.);
    /**
     * Set once the pass is recorded; it keeps the pass block from repeating and tells onPause to
     * store the pass again.
     */
    Boolean verifica = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sensor);
        root = findViewById(R.id.layout_sensor_description);
        graficroot = findViewById(R.id.layoutGrafico);
        controllo = MainActivity.sensore_selezionato.getMaximumRange() / 2.f;
        context = this;
        if (MainActivity.free) {
            adview = findViewById(R.id.adViewsensor);
            LoadAdmob loadadmob = new LoadAdmob(adview);
            loadadmob.init();
        }
        ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
        // A stored iconOK status from an earlier run hides the icon and shows the repeat button; a
        // missing key falls back to button_normal.
        if (MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione, R.drawable.button_normal) == MainActivity.iconOK) {
            Log.i("AAA", "OKO2");
            Button buttonRipetiTestExtra = (Button) findViewById(R.id.buttonRipetiTest);
            round_ok.setVisibility(View.INVISIBLE);
            buttonRipetiTestExtra.setVisibility(View.VISIBLE);
        } else
            round_ok.setVisibility(View.VISIBLE);


        TextView textview_titolo = (TextView) findViewById(R.id.sensor_selection);
        TextView textview_description = findViewById(R.id.sensor_description);

        String titolo_sensor = getString(R.string.string_activity_sensor) + " " + MainActivity.values[MainActivity.posizione].getName();
        textview_titolo.setText(titolo_sensor);
        textview_description.setText(getString(R.string.test_light));
        creaPaginaSensore();
    }

    public void creaPaginaSensore() {
        // The listener writes the current value to index 0, the maximum to 1 and the minimum to 2,
        // so the minimum appears in the sensor_z_max view.
        TextView v[] = {(TextView) findViewById(R.id.sensor_x),
                (TextView) findViewById(R.id.sensor_x_max),
                (TextView) findViewById(R.id.sensor_z_max)
        };
        // The light sensor gives one value, so the Y and Z rows are blanked and the y_max row is
        // relabelled "MIN" above the minimum value.
        TextView y = (TextView) findViewById(R.id.sensor_y);
        TextView z = (TextView) findViewById(R.id.sensor_z);
        TextView y_max = (TextView) findViewById(R.id.sensor_y_max);
        y.setText("");
        z.setText("");
        y_max.setText("MIN");
        progress1 = new DDProgressBar(context);
        progress1.setBackgroundColor(Color.WHITE);
        progress1.setBarColor(Color.YELLOW);
        // The cast drops any fraction of the range, so 10000.5 becomes a bar maximum of 10000.
        progress1.setMax((int) MainActivity.sensore_selezionato.getMaximumRange());
        progress1.setValue(0f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                MainActivity.height_bar * 2);
        lp.setLayoutDirection(Gravity.CENTER);
        lp.setMargins(5, 10, 5, 20);
        progress1.setLayoutParams(lp);
        graficroot.setVisibility(View.VISIBLE);
        graficroot.addView(progress1);

        // Registered only after progress1 exists, because every event calls progress1.setValue.
        installListenerSensor(MainActivity.sensore_selezionato, v);

        //CREA LE RIGHE DELLA PAGINA
        CustomLineAdapter2 sr1 = new CustomLineAdapter2(context, "NAME: ", MainActivity.sensore_selezionato.getName() + "", false);
        CustomLineAdapter2 sr2 = new CustomLineAdapter2(context, "VERSION: ", MainActivity.sensore_selezionato.getVersion() + "", false);
        CustomLineAdapter2 sr3 = new CustomLineAdapter2(context, "VENDOR: ", MainActivity.sensore_selezionato.getVendor() + "", false);
        CustomLineAdapter2 sr4 = new CustomLineAdapter2(context, "POWER: ", MainActivity.sensore_selezionato.getPower() + "", false);
        CustomLineAdapter2 sr5 = new CustomLineAdapter2(context, "RANGE: ", MainActivity.sensore_selezionato.getMaximumRange() + "", false);
        CustomLineAdapter2 sr6 = new CustomLineAdapter2(context, "RESOLUTION: ", MainActivity.sensore_selezionato.getResolution() + "", false);

        root.addView(sr1);
        root.addView(sr2);
        root.addView(sr3);
        root.addView(sr4);
        root.addView(sr5);
        root.addView(sr6);
        // getMinDelay exists only from API level 9, so this row is added only when SDK_INT is
        // above 8.
        if (Build.VERSION.SDK_INT > 8) {
            CustomLineAdapter2 sr7 = new CustomLineAdapter2(context, "MIN DELAY: ", MainActivity.sensore_selezionato.getMinDelay() + "", false);
            root.addView(sr7);
        }
    }


    private void installListenerSensor(Sensor s, TextView[] view) {
        sensorListener = new Z_5LightActivity.MySensorListener(view);
        MainActivity.sensormanager.registerListener(sensorListener,
                s, SensorManager.SENSOR_DELAY_GAME);
    }

    //METHOD TO MODIFY PREFERENCES
    public void updatePrefStatus(String nome_pref, String nome_chiave_pref, Integer newValue) {
        SharedPreferences prefs = this.getSharedPreferences(
                nome_pref, Context.MODE_PRIVATE);
        // commit finishes the write before returning; its boolean result is not read here.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(nome_chiave_pref, newValue);
        editor.commit();
    }

    //METHOD TO MODIFY PREFERENCES DATE
    public void updatePrefDate(String nome_pref, String nome_chiave_pref, String newValue) {
        SharedPreferences prefs = this.getSharedPreferences(
                nome_pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(nome_chiave_pref, newValue);
        editor.commit();
    }

    /**
     * Puts the screen back into the untested state, restores both extremes to their starting
     * values, and stores button_normal with a new timestamp.
     */
    public void ripetiTest(View view) {
        Button retest = (Button) findViewById(R.id.buttonRipetiTest);
        ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
        round_ok.setVisibility(View.VISIBLE);
        retest.setVisibility(View.INVISIBLE);
        round_ok.setBackgroundResource(R.drawable.button_normal);
        verifica = false;
        // With both extremes reset, the next event sets max and min to the same reading, so a new
        // pass needs a second, different reading.
        float_sensorX_max = new BigDecimal(0.);
        float_sensorX_min = new BigDecimal(9999999.);
        updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, R.drawable.button_normal);
        MainActivity.data_modifica = new GregorianCalendar();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));

    }

    @Override
    protected void onPause() {
        MainActivity.refresh = true;
        super.onPause();
        // onResume registers the listener again.
        MainActivity.sensormanager.unregisterListener(sensorListener);
        Log.i("test", "children");
        // A pass reached earlier is stored again with the time the screen was left.
        if (verifica) {
            updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, MainActivity.iconOK);
            MainActivity.data_modifica = new GregorianCalendar();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            updatePrefDate("prefs_status", "date_sensore" + MainActivity.posizione, "" + df.format(MainActivity.data_modifica.getTime()));
        }
    }

    /**
     * Adds back the listener that onPause removed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.sensormanager.registerListener(sensorListener, MainActivity.sensore_selezionato, SensorManager.SENSOR_DELAY_GAME);
    }

    private class MySensorListener implements SensorEventListener {
        private TextView[] value;

        public MySensorListener(TextView[] value) {
            this.value = value;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                BigDecimal float_sensorX = new BigDecimal(event.values[0]);
                // Truncates toward zero, so 123.9 lux drives the bar to 123. intValueExact throws
                // for a value outside the int range, and the catch then skips the whole event,
                // including the text updates below.
                progress1.setValue(float_sensorX.setScale(0, RoundingMode.DOWN).intValueExact());

                value[0].setText("" + float_sensorX.setScale(3, BigDecimal.ROUND_HALF_UP));
                // compareTo returns 1 only for a strictly larger magnitude, so a repeated value
                // leaves the maximum alone.
                if (float_sensorX.abs().compareTo(float_sensorX_max.abs()) == 1) {
                    float_sensorX_max = new BigDecimal(float_sensorX + "");
                    value[1].setText(float_sensorX_max.setScale(3, BigDecimal.ROUND_HALF_UP) + "(lux)");
                }
                // compareTo returns -1 only for a strictly smaller magnitude, so an equal reading
                // keeps the current minimum.
                if (float_sensorX.abs().compareTo(float_sensorX_min.abs()) == -1) {
                    float_sensorX_min = new BigDecimal(float_sensorX + "");
                    value[2].setText(float_sensorX_min.setScale(3, BigDecimal.ROUND_HALF_UP) + "(lux)");
                }

                // A first reading of 50 lux sets max and min both to 50, so nothing happens. A
                // later reading of 80 raises the max to 80, which differs from 50, so the test
                // passes.
                if (float_sensorX_max.abs().compareTo(float_sensorX_min.abs()) != 0 && !verifica)

                { ImageView round_ok= (ImageView) findViewById(R.id.imageRow2);
                    round_ok.setBackgroundResource(MainActivity.iconOK);
                    // Setting this makes the block run once per test run until ripetiTest clears
                    // it.
                    verifica=true;
                    updatePrefStatus("prefs_status", "status_sensore"+ MainActivity.posizione, MainActivity.iconOK);
                    MainActivity.data_modifica = new GregorianCalendar();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    updatePrefDate("prefs_status", "date_sensore"+ MainActivity.posizione,  "" +df.format(MainActivity.data_modifica.getTime()));
                    // Reads the stored status and date back through MainActivity.prefs_status and
                    // writes them to the log.
                    Log.i("DDD", MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal)+"");
                    Log.i("DDD", MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione,"")+"");
                }
            } catch (Exception e) {

            }
        }
    }


}
