/*
 * Builds the main list of hardware tests and starts the test screen for a tapped row. onCreate
 * reads the sensor list and two name arrays from resources. createLista then fills the shared
 * static values array with the other-test rows followed by one row per sensor name, taking each
 * row's saved date and status from prefs_status. checkNumberCamera marks camera and flash rows as
 * missing. A tap maps the row index to an activity through two switches and starts it only if the
 * row exists. onResume counts resumes toward a vote dialog and rebuilds the list when refresh is
 * set.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import meldedex.util.DDSavePreferenze;
import meldedex.util.DDShowDialogVote;
import meldedex.util.LoadAdmob;

import java.util.GregorianCalendar;
import java.util.List;

public class MainActivity extends Activity {
	
	public static ListView listview;
	public static CustomSensorAdapter arrayAdapter;
	public static SensorManager sensormanager;
	public static List<Sensor> lista_sensori;
	public static String SensorManager = null;
	public static String[] nomi_sensori;
	public static String[] nomi_altri_test;
	/**
	 * Number of rows ahead of the sensor rows: createLista maps row posizione to sensor type
	 * posizione - 15 + 1, so row 15 checks type 1.
	 */
	public static int testextrasensor = 15;
	/**
	 * One row per list entry, indexed by list position. createLista fills it, and the click
	 * handler and checkNumberCamera read and change the same instance. Its 28 slots match the 28
	 * entries of id_immagini.
	 */
	public static Sensor_Row values[] = new Sensor_Row[28]; // Riga
	/**
	 * Cursor shared by createLista, which walks it across values and leaves it at -1, and by the
	 * click handler, which stores the tapped position in it.
	 */
	public static int posizione;
	/**
	 * Checked and cleared in onResume; when true, the list is rebuilt from prefs_status.
	 */
	public static Boolean refresh = false;
	public static Integer height_bar = 0;
	public static Integer width_bar = 0;
	public static float SCALE_DENSITY = 0;
	/**
	 * First visible row, saved in onPause and scrolled back to in onResume after a rebuild.
	 */
	public static int lastPositionView = 0;
	public static int iconNormal = 0; 
	public static int iconOK = R.drawable.iconok;
	public static int iconNotExist = 0;
	/**
	 * Same offset as testextrasensor, used by the click handler to turn a list position into a
	 * sensor type.
	 */
	int position_prima_dei_sensori = 15;
	public static int prefs_status_sensore;

	public static Sensor sensore_selezionato;
	public static SharedPreferences prefs_status;
	
	//VOTO
	DDSavePreferenze prefs_vote;
	/**
	 * onResume counts resumes up to this value and shows the vote dialog on the resume that
	 * reaches it.
	 */
	public static int NUMBER_INTERACTION_VOTE=50;
	public static GregorianCalendar data_modifica; 
	public static Context context;
	
	/** The view to show the ad. */
    AdView adview;
        
	 /**
	  * When true, onCreate loads an ad into adView.
	  */
	 static Boolean free=true;
	
	/**
	 * Icon per row, indexed like values: the first fifteen follow the non-sensor click cases 1 to
	 * 15, and the remaining thirteen rows share the sensor icon.
	 */
	public static int[] id_immagini = {R.drawable.mod_sim2, R.drawable.mod_wifi2, R.drawable.mod_bluetooth2,
		R.drawable.mod_camera2, R.drawable.mod_camera_frontal, R.drawable.mod_storage, R.drawable.mod_audio2, R.drawable.mod_vibration, R.drawable.mod_battery2, 
		R.drawable.mod_touch2, R.drawable.mod_gps2, R.drawable.mod_flash, R.drawable.mod_device2, 
		R.drawable.mod_so2, R.drawable.mod_info2,
		R.drawable.mod_sensor,R.drawable.mod_sensor,R.drawable.mod_sensor,R.drawable.mod_sensor,R.drawable.mod_sensor,R.drawable.mod_sensor,R.drawable.mod_sensor,
		R.drawable.mod_sensor,R.drawable.mod_sensor,R.drawable.mod_sensor,R.drawable.mod_sensor,R.drawable.mod_sensor,R.drawable.mod_sensor
		};
	
		
		
		/**
		 * Indices into values of the rear camera, front camera and torch rows, matching click
		 * cases 4, 5 and 12. checkNumberCamera marks these rows missing.
		 */
		public static int posizionecamera1 = 3;
		public static int posizionecamera2 = 4;
        public static int posizioneflash = 11;
		
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
			
		if(free) {
			adview = (AdView) findViewById(R.id.adView);
			 LoadAdmob loadadmob = new LoadAdmob(adview);
			loadadmob.init();
		}
		
		// These come out as about 15 and 200 times the screen density; see altezzaRiferimento.
		height_bar = altezzaRiferimento();
		width_bar = larghezzaRiferimento();
				
		sensormanager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	
		lista_sensori = sensormanager.getSensorList(Sensor.TYPE_ALL);
		nomi_sensori =  this.getResources().getStringArray(R.array.sensorArray);
		nomi_altri_test =  this.getResources().getStringArray(R.array.altriTestArray);
	
		prefs_status = getSharedPreferences("prefs_status", MODE_PRIVATE);
		prefs_vote = new DDSavePreferenze("first_launch", MODE_PRIVATE, context);
		listview = (ListView) findViewById(R.id.listview); 
	
		// createLista needs context, prefs_status, both name arrays, lista_sensori and listview
		// already set, so it must stay after them.
		createLista();
		
		/* Managin Click */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				posizione = position;
				
				Intent testIntent = null;
				
				// Picks the sensor whose type equals position + 1 - 15: position 15 gives type 1,
				// the accelerometer. For the first fifteen rows the value is 0 or negative, so no
				// standard type matches and sensore_selezionato keeps its previous value. If
				// several sensors share a type, the last one in the list wins.
				for (Sensor s:lista_sensori) {
					if(position+1-position_prima_dei_sensori == s.getType()) {
						sensore_selezionato = s;
					}
					
				}
				
				// Cases are 1-based (position + 1), so case 16 is list position 15, the first
				// sensor row.
				switch (position + 1) { /*Test sensors*/
				case 16:
					Log.i("BBB","Starto Accelerator");
					testIntent = new Intent(getApplicationContext(),Z_1AccelerometerActivity.class);
					break;
				case 17:
					testIntent = new Intent(getApplicationContext(),Z_2MagneticFieldActivity.class);
					break;
				case 18:
					testIntent = new Intent(getApplicationContext(),Z_3OrientationActivity.class);
					break;
				case 19:
					testIntent = new Intent(getApplicationContext(),Z_4GyroscopeActivity.class);
					break;
				case 20:
					testIntent = new Intent(getApplicationContext(),Z_5LightActivity.class);
					break;
				case 21:
					testIntent = new Intent(getApplicationContext(),Z_6PressureActivity.class);
					break;
				case 22:
					testIntent = new Intent(getApplicationContext(),Z_7TemperatureActivity.class);
					break;
				case 23:
					testIntent = new Intent(getApplicationContext(),Z_8ProximityActivity.class);
					break;
				case 24:
					testIntent = new Intent(getApplicationContext(),Z_9GravityActivity.class);
					break;
				case 25:
					testIntent = new Intent(getApplicationContext(),Z_10LinearAccelerationActivity.class);
					break;
				case 26:
					testIntent = new Intent(getApplicationContext(),Z_11RotationVectorActivity.class);
					break;
				case 27:
					testIntent = new Intent(getApplicationContext(),Z_12RelativeHumidityActivity.class);
					break;
				case 28:
					testIntent = new Intent(getApplicationContext(),Z_13AmbientTemperatureActivity.class);
					break;
					
					
				} /*Fine Test sensors*/
				
				
				// Covers the non-sensor rows 1 to 15; any position is handled by at most one of
				// the two switches.
				switch (position + 1) {  /*test Touch Etc*/
				case 1: /*Sim*/
					testIntent = new Intent(context,Z_14_SIM.class);
					break;
				case 2:  /*WiFi*/
					testIntent = new Intent(getApplicationContext(), Z_15_WiFi.class);
					break;
				case 3:  /*Bluethoot*/
					testIntent = new Intent(getApplicationContext(), Z_16_Bluethoot.class);
					break;
				case 4: /* Camera*/
					testIntent = new Intent(getApplicationContext(), Z_18_Camera.class);
					break;
				case 5: /*Camera Frontale*/
					testIntent = new Intent(getApplicationContext(),Z_19_Camera2.class);
					break;
				case 6:
					testIntent = new Intent(getApplicationContext(),Z_26_Storage.class);
					break;
				case 7: /* Suoni*/
					testIntent = new Intent(getApplicationContext(),Z_20_Sound.class);
					break;
				case 8:
					testIntent = new Intent(getApplicationContext(),Z_27_Vibrator.class);
					break;
				case 9: /*Batteria*/
					testIntent = new Intent(getApplicationContext(),Z_21_Battery.class);
					break;
				case 10: /*Touch*/
					testIntent = new Intent(getApplicationContext(),Z_22_Touch.class);
					break;
				case 11: /*GPS*/
					testIntent = new Intent(getApplicationContext(),Z_17_GPS.class);
					break;
				case 12: 
					testIntent = new Intent(getApplicationContext(),Z_28_Torch.class);
					break;
				case 13: /*Informazioni dispositivo*/
					testIntent = new Intent(getApplicationContext(),Z_23_Device.class);
					break;
				case 14: /* Informzaizoni S.O.*/
					testIntent = new Intent(getApplicationContext(),Z_24_OS.class);
					break;
				case 15: 
					testIntent = new Intent(getApplicationContext(),Z_25_Display.class);
					break;
				}/*Fine test Touch Etc*/
				
				Log.i("BBB","POSIZIONE: "+position +" Valore:" +values[position].getEsiste());
				
				// Rows marked missing by createLista or checkNumberCamera show a centred toast
				// with the row name instead of starting the test.
				if(values[position].getEsiste()) startActivity(testIntent);
				else {
					Toast  toast_not_exist = Toast.makeText(getApplicationContext()," "+values[position].getName()+" "+getString(R.string.not_exist),Toast.LENGTH_SHORT);
					toast_not_exist.setGravity(Gravity.CENTER, 0, 0);			
					toast_not_exist.show();
					
				}
				
				
				

			}

		});

	}
	
	
	/**
	 * Opens the default camera to decide which camera and flash rows to mark missing, then
	 * releases it. It overwrites rows of values, so it must run after createLista has filled them.
	 */
	public static void checkNumberCamera(){
		
		Camera mCamera = Camera.open();    // attempt to get a Camera instance	
		
	    
		    // Camera.open returns null when there is no back-facing camera, and then both camera
		    // rows are marked missing. Otherwise only the front row is marked, when fewer than two
		    // cameras are counted.
		    if (mCamera != null){
			            if( Camera.getNumberOfCameras() >= 2 )
			               Log.i("BBB","Camere Trovate: "+Camera.getNumberOfCameras());
			            else { /*Mancano camera 2*/
			               Log.i("BBB","Camere Trovate: "+Camera.getNumberOfCameras());
			               Log.i("BBB","3Posizione: "+posizionecamera2);
			               Log.i("BBB","ID Image: "+R.drawable.mod_non_esiste);
			               
			               values[posizionecamera2].setImageTest(R.drawable.mod_non_esiste);
			               values[posizionecamera2].setDateTest("");
			               values[posizionecamera2].setEsiste(false);   
			            } 
			
	    }
		    else{ 
		    		Log.i("BBB","Nessuna Camera");
		    		values[posizionecamera1].setImageTest(R.drawable.mod_non_esiste);
		            values[posizionecamera2].setImageTest(R.drawable.mod_non_esiste);
		            values[posizionecamera1].setDateTest("");
		    	    values[posizionecamera2].setDateTest("");
		    	    values[posizionecamera1].setEsiste(false);
		    	    values[posizionecamera2].setEsiste(false);
		    }
		    
		    Log.i("BBB","Flash: "+hasFlash(mCamera));
	        // hasFlash returns false for a null camera, so a device without a rear camera also
	        // gets its torch row marked missing.
	        if(!hasFlash(mCamera))  {
	        	
	        	values[posizioneflash].setImageTest(R.drawable.mod_non_esiste);
	        	values[posizioneflash].setDateTest("");
	        	values[posizioneflash].setEsiste(false);
	        	
	        }	
		    // Release comes after hasFlash because reading the parameters needs the camera still
		    // open.
		    if (mCamera != null)
	            mCamera.release(); // release the camera for other applications
	           
	}
	
	
	@Override
	protected void onResume() {
		 
		super.onResume();
		Log.i("AAA", "ValuePref1:" + prefs_vote.getInt("number_create_app",0));
		
		
		// The counter stops at NUMBER_INTERACTION_VOTE, so the dialog appears once, on the resume
		// where the count goes from 49 to 50.
		if (prefs_vote.getInt("number_create_app",0) < NUMBER_INTERACTION_VOTE) {
			prefs_vote.updatePref("number_create_app",prefs_vote.getInt("number_create_app",0)+1);
			
			Log.i("AAA", "ValuePref2:" + prefs_vote.getInt("number_create_app",0));
			if (prefs_vote.getInt("number_create_app",0)==NUMBER_INTERACTION_VOTE) {
					DDShowDialogVote dialog = new DDShowDialogVote(context, prefs_vote);
					dialog.init();
				 	}
			
		}
		// Rebuilding rereads dates and statuses from prefs_status, then scrolls back to the row
		// saved in onPause.
		if(refresh) {
			createLista();
			listview.setSelection(lastPositionView);
			Log.i("test", "Resume");
		}
		refresh = false;
		
		}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		lastPositionView = listview.getFirstVisiblePosition();

	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);

	}
	

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// Menu item handling is handed to CreaMenu with the shared context.
		CreaMenu creamenu = new CreaMenu();
		return creamenu.crea(context, item);
		
		
	}
	
	
	/**
	 * Returns false for a null camera, when the current flash mode is null, or when the supported
	 * modes are null, empty or only off. Because && binds tighter than ||, the last test needs
	 * both a single mode and that mode being off.
	 */
	public static boolean hasFlash(Camera mCamera) {
        
		if (mCamera == null) {
        	return false;
        }
 
        Camera.Parameters parameters = mCamera.getParameters();
 
        if (parameters.getFlashMode() == null) {
            return false;
        }
 
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes == null || supportedFlashModes.isEmpty() || supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }
 
        return true;
        
    }
	
	/**
	 * Computes round(height * 15 / (height / density)), which is about 15 times the density. For
	 * example, 1920 px at density 2 is 960 dp, and 1920 * 15 / 960 = 30. It also stores the
	 * density in SCALE_DENSITY.
	 */
	public Integer altezzaRiferimento() {
		   DisplayMetrics dm = getResources().getDisplayMetrics();
		   int height = dm.heightPixels;
		   SCALE_DENSITY = dm.density;
		   float height_dp = height / dm.density;
		   int factor = 15;
		   Integer result = Math.round(height*factor/height_dp);
		   Log.i("CCC","Height pixel: "+height);
		   Log.i("CCC","Height dp: "+height_dp);
		   Log.i("CCC","Result: "+result);
		   return result;
	   }
	
	/**
	 * Same scheme with factor 200: 1080 px at density 3 is 360 dp, which gives 600.
	 */
	public Integer larghezzaRiferimento() {
		   DisplayMetrics dm = getResources().getDisplayMetrics();
		   int width = dm.widthPixels;
		   SCALE_DENSITY = dm.density;
		   float width_dp = width / dm.density;
		   int factor = 200;
		   Integer result = Math.round(width*factor/width_dp);
		   return result;
	   }
	
	/**
	 * Refills values from the name arrays and prefs_status, sets a new adapter on listview, then
	 * runs checkNumberCamera. values and id_immagini are indexed by a running position, so the two
	 * resource arrays together must not exceed 28 names.
	 */
	public static void createLista() {
		
		/* Creating list */
		posizione = 0;
		for (String nome_test:nomi_altri_test) {
				
				// Non-sensor rows always count as existing. Their saved date and status drawable
				// are read under keys suffixed with the row index, defaulting to an empty date and
				// button_normal.
				values[posizione]=new Sensor_Row(nome_test, true,id_immagini[posizione],prefs_status.getString("date_sensore"+posizione, ""),prefs_status.getInt("status_sensore"+posizione, R.drawable.button_normal));
				
				posizione++;
			}
	
			
			Boolean esiste_sensore = false;
			
				for (String nome_sensore:nomi_sensori) {
					// Row posizione checks sensor type posizione - 15 + 1; for example, row 16
					// checks type 2. Any sensor of that type marks the row present.
					for (Sensor s:lista_sensori) {
						
						if((posizione-testextrasensor+1) == s.getType()) {
							values[posizione]=new Sensor_Row(nome_sensore, true,id_immagini[posizione],prefs_status.getString("date_sensore"+posizione, ""), prefs_status.getInt("status_sensore"+posizione, R.drawable.button_normal));
							esiste_sensore=true;
						}
						
					}
					// No sensor of that type: the row is shown as missing with mod_non_esiste and
					// no date, ignoring any saved status.
					if(!esiste_sensore) {//se esiste_sensore=false
						values[posizione]=new Sensor_Row(nome_sensore, false,id_immagini[posizione],"",R.drawable.mod_non_esiste);
						
					}
					
					// Reset so the next sensor name starts from not found.
					esiste_sensore=false;
					
				posizione++;
				}
				/* Creating list */
				
				
			
			
			/* Add values to list*/
			posizione=-1;
			/* Add values to list*/
			
			arrayAdapter = new CustomSensorAdapter(context, R.layout.listview_row_layout, values);
			listview.setAdapter(arrayAdapter);
			arrayAdapter.notifyDataSetChanged();
			listview.refreshDrawableState();
			// Runs last so its camera and flash marks overwrite the rows built above.
			checkNumberCamera();
	
		
	}

}
