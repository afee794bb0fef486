/*
 * Runs a flash check for one entry of the sensor list using the legacy Camera API. onCreate opens
 * the camera and lists its supported flash modes; if there are any, it adds rows for the supported
 * and current modes plus a round toggle button. A tap turns the torch on through the Parameters
 * read in onCreate, or turns it off and releases the camera. The first torch-on stores the pass as
 * the OK icon id and a timestamp under keys suffixed with MainActivity.posizione. onPause releases
 * the camera, resets the mode display and rewrites the pass while verifica is set; ripetiTest
 * clears that pass.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Camera;
import android.os.Bundle;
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
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class Z_28_Torch extends Activity { 
    /**
     * Opened in onCreate and released and nulled by a switch-off or a pause; the next click
     * reopens it when it is null.
     */
    Camera mCamera;
	Button button_flash;
	/**
	 * Text of the current-mode row: read from the camera, then set to "off" after a switch-off or
	 * a pause.
	 */
	String mode_flash_now = "";
    /**
     * Set by the first torch-on. While it is true, onPause rewrites the pass; ripetiTest clears
     * it.
     */
    Boolean verifica=false;

    LinearLayout root;
    /**
     * Current-mode row. It is created together with button_flash, so onPause uses its being
     * non-null to know that the button exists too.
     */
    CustomLineAdapter2 sr2;

    AdView adview;

	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_extra_sensor_new);

        root= (LinearLayout) findViewById(R.id.relativeCentral);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        Log.i("AAA", "FLASH1");
        mCamera = Camera.open();
        // These Parameters are final and captured by the click listener, which applies them to the
        // camera again even after it has been reopened.
        final Camera.Parameters params = mCamera.getParameters();
        // A camera without flash returns null, which reads as no modes.
        final List<String> flashModeList = params.getSupportedFlashModes() != null ? params.getSupportedFlashModes() : new ArrayList<String>();
        // Without flash the mode is null too, and mode_flash_now stays empty.
        if (params.getFlashMode() != null) mode_flash_now=mCamera.getParameters().getFlashMode().toString();

        if(MainActivity.free) {
            adview = (AdView) findViewById(R.id.adViewsensor);
            LoadAdmob loadadmob = new LoadAdmob (adview);
            loadadmob.init();
        }

        ImageView round_ok= (ImageView) findViewById(R.id.imageRow2);
        // A stored status equal to MainActivity.iconOK means this entry already passed, so the
        // retest button replaces the marker. A missing key reads as button_normal.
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
        txt_sectionName.setText(getString(R.string.flash));
        txt_sectionName.setVisibility(View.VISIBLE);

        String string_supported_flash_mode = "";
        Log.i("AAA", "FLASH5");
        // Joins the modes one per line: the first mode is assigned, and each later one follows a
        // newline, so off, auto and torch become three lines.
        for (String string_mode : flashModeList) {
            Log.i("AAA", "FLASH_MODE: " + string_supported_flash_mode);

                if (string_supported_flash_mode != "") {
                    string_supported_flash_mode +=("\n"+string_mode);
                } else {
                    string_supported_flash_mode = string_mode;
                }

                Log.i("AAA", "Mode ALL: " + string_supported_flash_mode);
            }

            // With no modes only a No Flash row is added, and button_flash, sr2 and the listener
            // are never created.
            if (string_supported_flash_mode.isEmpty()) {
                CustomLineAdapter2 sr1 = new CustomLineAdapter2(this,
                        getString(R.string.supported_flash_mode) + ": ", "No Flash"
                );

                root.addView(sr1);
            } else {
                CustomLineAdapter2 sr1 = new CustomLineAdapter2(this,
                        getString(R.string.supported_flash_mode) + ": ", "" + string_supported_flash_mode
                );

               sr2 = new CustomLineAdapter2(this,
                        getString(R.string.flash_mode) + ": ", "" + mode_flash_now
                );

                root.addView(sr1);
                root.addView(sr2);

                // Square button, each side half of dimensioneCerchio(), with a 40 px top margin.
                LayoutParams lp = new LayoutParams(dimensioneCerchio() / 2, dimensioneCerchio() / 2);
                lp.setLayoutDirection(Gravity.CENTER);
                lp.setMargins(0, 40, 0, 0);
                button_flash = new Button(this);
                button_flash.setLayoutParams(lp);
                button_flash.setGravity(Gravity.CENTER);
                button_flash.setText("" + getString(R.string.text_button_flash));
                button_flash.setTextDirection(Gravity.CENTER);
                button_flash.setBackground(getResources().getDrawable(R.drawable.button_flash_test));

                root.addView(button_flash);

            button_flash.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The camera is null after an earlier switch-off or a pause, so it is reopened
                    // before its mode is read.
                    if(mCamera == null) {
                        mCamera = Camera.open();
                    }
                    // If the camera has no torch mode, the button only shows the none text and
                    // nothing is stored.
                    if (flashModeList.contains("torch")) {
                        // Decides from the camera's live mode, not from mode_flash_now: "off"
                        // switches the torch on, any other value switches it off.
                        if (mCamera.getParameters().getFlashMode().equals("off")) {
                            Log.i("AAA", "FLASH ON");
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            mCamera.setParameters(params);
                            mCamera.startPreview();
                            mode_flash_now = mCamera.getParameters().getFlashMode().toString();
                            button_flash.setText("" + getString(R.string.text_button_flash_off));

                            // Only the first torch-on since creation or since a retest stores the
                            // pass; later ones just toggle the light.
                            if (!verifica) {
                                ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);

                                round_ok.setBackgroundResource(MainActivity.iconOK);
                                verifica = true;
                                updatePrefStatus("prefs_status", "status_sensore" + MainActivity.posizione, MainActivity.iconOK);
                                MainActivity.data_modifica = new GregorianCalendar();
                                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                                updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
                                Log.i("DDD",""+MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal));
                                Log.i("DDD",""+MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione, ""));
                       }
                        }
                        else {
                                Log.i("AAA", "FLASH OFF");
                                // Off is set only on the captured params; the preview is stopped
                                // and the camera released, so the next click reopens it.
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                mCamera.stopPreview();
                                if(mCamera != null) {
                                    mCamera.release();
                                    mCamera=null;
                                }
                                // Set directly rather than read back, because the camera was just
                                // released.
                                mode_flash_now = "off";
                                button_flash.setText("" + getString(R.string.text_button_flash));
                            }
                            // After either switch, the current-mode row is updated to match.
                            sr2.setText(getString(R.string.flash_mode) + ": ", "" + mode_flash_now);
                        } else {
                            button_flash.setText("" + getString(R.string.text_button_flash_none));
                        }
                    }
            });
        }
   }


    // Questo metodo calcola la dimensione del cerchio a partire dalla larghezza dello schermo.
    public Integer dimensioneCerchio() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int width_pixel = metrics.widthPixels;

        float width_dp = metrics.widthPixels/metrics.density;

        Integer result_dp = Math.round(width_pixel * 10 / width_dp);

        Log.i("CCC", "Lunghezza pixel:" + width_pixel);
        Log.i("CCC", "Lunghezza dp: " + width_dp);
        Log.i("CCC", "Lunghezza dimensione: " + result_dp);

        Log.i("CCC", "Altezza pixel:" + metrics.heightPixels);

        return width_pixel-result_dp;
    }

    @Override
    protected void onPause() {
        MainActivity.refresh=true;
        super.onPause();

        // The camera is released on every pause, whether or not the torch is lit; a later click
        // reopens it.
        if (mCamera != null) {
            mCamera.release();
            mCamera=null;
        }
        // The torch is off now, so the mode text and the button say so.
        if (sr2 != null) {
            mode_flash_now = "off";
            sr2.setText(getString(R.string.flash_mode) + ": ", "" + mode_flash_now);
            button_flash.setText("" + getString(R.string.text_button_flash));
        }

        Log.i("test", "children");

        // While the test is passed, each pause stores the OK status again with the current time,
        // moving the stored date to the moment the screen is left.
        if (verifica){
            updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK );
            MainActivity.data_modifica= new GregorianCalendar();
            SimpleDateFormat df=new SimpleDateFormat("yyyy/MM/dd HH:mm");
            updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
        }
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
     * hidden, verifica is cleared, and button_normal is stored with a fresh timestamp.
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
    }
}
