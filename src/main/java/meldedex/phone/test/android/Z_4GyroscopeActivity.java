/*
 * Runs a gyroscope check for the sensor chosen in MainActivity. onCreate builds the layout, a
 * three-axis graph and rows of sensor properties, then registers MySensorListener. Each event
 * feeds the graph. After the first few samples, each event also updates the current X/Y/Z text and
 * the signed reading with the largest magnitude on each axis. The test passes once all three peak
 * magnitudes exceed half the sensor's maximum range. The pass icon is then shown, and status and
 * timestamp are written to the prefs_status preferences under keys suffixed with
 * MainActivity.posizione.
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

import com.meldedex.graphic.DDGraphicSensor;
import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_4GyroscopeActivity extends Activity {

    /**
     * Kept as a field so onPause and onResume can remove and add the same listener instance.
     */
    MySensorListener sensorListener;
    Context context;
    AdView adview;
    /**
     * Counts handled events, capped at 100. Until it exceeds 5, readings go only to the graph, so
     * the first six events never update the text or the peaks.
     */
    int sampleCount = 0;
    LinearLayout root;
    DDGraphicSensor progress1;
    LinearLayout graficroot;
    /**
     * Pass threshold in rad/s, set in onCreate to half the sensor's maximum range; a range of 34.9
     * gives 17.45.
     */
    float controllo = 0;
    /**
     * Holds the signed reading with the largest magnitude seen on each axis. Comparison uses
     * absolute values, so -20 replaces 15.
     */
    BigDecimal float_sensorX_max = new BigDecimal(0.);
    BigDecimal float_sensorY_max = new BigDecimal(0.);
    BigDecimal float_sensorZ_max = new BigDecimal(0.);
    /**
     * Set once the pass is recorded for this run. It keeps the pass block from repeating on later
     * events and tells onPause to store the pass again.
     */
    Boolean verifica = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sensor);
        root = findViewById(R.id.layout_sensor_description);
        graficroot = findViewById(R.id.layoutGrafico);
        // Read before the listener is registered, because onSensorChanged compares every peak
        // against it.
        controllo = MainActivity.sensore_selezionato.getMaximumRange() / 2.f;
        context = this;
        if (MainActivity.free) {
            adview = findViewById(R.id.adViewsensor);
            LoadAdmob loadadmob = new LoadAdmob(adview);
            loadadmob.init();
        }

        //ROUND OK
        ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
        // A stored status equal to MainActivity.iconOK means an earlier run passed, so the round
        // icon is hidden and the repeat button shown. A missing key falls back to button_normal,
        // which shows the icon.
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
        textview_description.setText(getString(R.string.test_gyroscope));
        progress1 = new DDGraphicSensor(context);
        progress1.setBackgroundColor(Color.WHITE);
        // The graph is eight bar heights tall. Its Y scale is the sensor's maximum range, so a
        // reading at that range fills the graph.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                MainActivity.height_bar * 8);
        lp.setLayoutDirection(Gravity.CENTER);
        lp.setMargins(5, 10, 5, 20);
        progress1.setLayoutParams(lp);
        progress1.setMax_Y(MainActivity.sensore_selezionato.getMaximumRange());
        graficroot.setVisibility(View.VISIBLE);
        graficroot.addView(progress1);
        creaPaginaSensore();
    }

    public void creaPaginaSensore() {
        // Order matters: the listener writes current X, Y, Z to indexes 0 to 2 and their peaks to
        // 3 to 5.
        TextView v[] = {(TextView) findViewById(R.id.sensor_x),
                (TextView) findViewById(R.id.sensor_y),
                (TextView) findViewById(R.id.sensor_z),
                (TextView) findViewById(R.id.sensor_x_max),
                (TextView) findViewById(R.id.sensor_y_max),
                (TextView) findViewById(R.id.sensor_z_max)
        };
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
        sensorListener = new MySensorListener(view);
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


    @Override
    protected void onPause() {
        MainActivity.refresh = true;
        super.onPause();
        // onResume registers the listener again.
        MainActivity.sensormanager.unregisterListener(sensorListener);
        // If this run passed, status and timestamp are written again, so the stored date becomes
        // the time the screen was left rather than the moment of the pass.
        if (verifica){
            updatePrefStatus("prefs_status", "status_sensore"+ MainActivity.posizione, MainActivity.iconOK);
            MainActivity.data_modifica = new GregorianCalendar();
            // The stored timestamp has minute precision, with no seconds or time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            updatePrefDate("prefs_status", "date_sensore"+ MainActivity.posizione,  "" +df.format(MainActivity.data_modifica.getTime()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.sensormanager.registerListener(sensorListener, MainActivity.sensore_selezionato, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Resets the stored status, date, icon, verifica and peaks, so the test runs again.
     */
    public void ripetiTest(View view) {
        // Puts the controls back into the untested state: round icon visible with the normal
        // background, repeat button hidden.
        Button retest = (Button) findViewById(R.id.buttonRipetiTest);
        ImageView round_ok= (ImageView) findViewById(R.id.imageRow2);
        round_ok.setVisibility(View.VISIBLE);
        retest.setVisibility(View.INVISIBLE);

        round_ok.setBackgroundResource(R.drawable.button_normal);
        verifica = false;
        // BigDecimal is immutable, so the three peaks can share one zero instance. sampleCount is
        // not reset, so peaks are tracked again from the very next event.
        float_sensorX_max = float_sensorY_max = float_sensorZ_max = new BigDecimal(0);
        // Storing button_normal makes onCreate show the icon instead of the repeat button on the
        // next visit.
        updatePrefStatus("prefs_status", "status_sensore"+ MainActivity.posizione, R.drawable.button_normal);
        MainActivity.data_modifica = new GregorianCalendar();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        updatePrefDate("prefs_status", "date_sensore"+ MainActivity.posizione,  "" +df.format(MainActivity.data_modifica.getTime()));

    }

    /**
     * An inner class, so it reads and updates the activity's peaks, threshold, counter and views
     * directly.
     */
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
            // An exception while handling one event, such as a values array shorter than three,
            // abandons only that event; the next one is processed normally.
            try {
                // new BigDecimal(float) keeps the float's exact binary value. Rounding to three
                // places happens only for display, so 1.23456 shows as 1.235.
                BigDecimal float_sensorX = new BigDecimal(event.values[0]);
                BigDecimal float_sensorY = new BigDecimal(event.values[1]);
                BigDecimal float_sensorZ = new BigDecimal(event.values[2]);


                // The graph receives every event, including the early ones that the text and peaks
                // skip.
                progress1.setAllInput(event.values[0], event.values[1], event.values[2]);

                if (sampleCount > 5) {
                    value[0].setText("X: " + float_sensorX.setScale(3, BigDecimal.ROUND_HALF_UP));
                    value[1].setText("Y: " + float_sensorY.setScale(3, BigDecimal.ROUND_HALF_UP));
                    value[2].setText("Z: " + float_sensorZ.setScale(3, BigDecimal.ROUND_HALF_UP));
                    // compareTo returns 1 only for a strictly larger magnitude, so a reading equal
                    // to the peak leaves it unchanged.
                    if (float_sensorX.abs().compareTo(float_sensorX_max.abs()) == 1) {
                        // Rebuilding from the string form of float_sensorX gives the same value as
                        // float_sensorX itself.
                        float_sensorX_max = new BigDecimal(float_sensorX + "");
                        value[3].setText("X: " + float_sensorX_max.setScale(3, BigDecimal.ROUND_HALF_UP) + "(rad/s)");
                    }
                    if (float_sensorY.abs().compareTo(float_sensorY_max.abs()) == 1) {
                        float_sensorY_max = new BigDecimal(float_sensorY + "");
                        value[4].setText("Y: " + float_sensorY_max.setScale(3, BigDecimal.ROUND_HALF_UP) + "(rad/s)");
                    }
                    if (float_sensorZ.abs().compareTo(float_sensorZ_max.abs()) == 1) {
                        float_sensorZ_max = new BigDecimal(float_sensorZ + "");
                        value[5].setText("Z: " + float_sensorZ_max.setScale(3, BigDecimal.ROUND_HALF_UP) + "(rad/s)");
                    }
                }
                // The cap stops the counter growing for the life of the screen while it stays
                // above the threshold of 5.
                if (sampleCount < 100)
                    sampleCount++;




                // All three axes must pass. With a threshold of 17.45, peaks of 20, -18 and 17
                // fail until a Z reading beyond 17.45 in magnitude arrives.
                if (float_sensorX_max.abs().floatValue()>controllo&&
                        float_sensorY_max.abs().floatValue()>controllo&&
                        float_sensorZ_max.abs().floatValue()>controllo&&
                        !verifica)

                { ImageView round_ok= (ImageView) findViewById(R.id.imageRow2);
                    round_ok.setBackgroundResource(MainActivity.iconOK);
                    // Setting this first makes the block run once per test run; ripetiTest clears
                    // it.
                    verifica=true;
                    updatePrefStatus("prefs_status", "status_sensore"+ MainActivity.posizione, MainActivity.iconOK);
                    MainActivity.data_modifica = new GregorianCalendar();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    updatePrefDate("prefs_status", "date_sensore"+ MainActivity.posizione,  "" +df.format(MainActivity.data_modifica.getTime()));
                    // Reads the stored values back through MainActivity.prefs_status and writes
                    // them to the log.
                    Log.i("DDD", MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal)+"");
                    Log.i("DDD", MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione,"")+"");
                }

            } catch (Exception e) {

            }
        }
    }


}
