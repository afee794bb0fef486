/*
 * Shows the device's default camera as a sensor test screen. onCreate opens the camera, puts a
 * small live preview in the top layout, records the test as passed with a timestamp in the
 * "prefs_status" preferences, and fills the central layout with one label/value row per camera
 * parameter. The SurfaceHolder callbacks start and stop the preview on that surface, onPause
 * releases the camera and saves the pass again, and onResume reopens it. ripetiTest resets the
 * stored status so the sensor reads as not yet verified.
 */
package meldedex.phone.test.android;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import meldedex.util.LoadAdmob;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

public class Z_18_Camera extends Activity implements SurfaceHolder.Callback {

	/**
	 * Shared by the lifecycle and surface callbacks; it is set to null after each release, so null
	 * means no camera is held.
	 */
	Camera mCamera;
	LinearLayout root;
	SurfaceView surfaceView;
	/**
	 * True once this screen has marked the test passed; onPause saves the pass again only while it
	 * is true, and ripetiTest clears it.
	 */
	Boolean verifica=false;

	Context context=this;

	DisplayMetrics metrics;
	float displayheight;
	float displaywidth;

	AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);//Elimino barra titolo

		setContentView(R.layout.activity_extra_sensor_new);

		root=(LinearLayout)findViewById(R.id.relativeCentral);

		// Camera.open() opens the first back-facing camera and returns null when there is none, so
		// nothing below runs on such a device.
		mCamera = Camera.open();
		if (mCamera==null) return;
		LinearLayout relativeSpecialVisionTOP=(LinearLayout)findViewById(R.id.relativeTOP); 
		relativeSpecialVisionTOP.setVisibility(View.VISIBLE);

		surfaceView = new SurfaceView(context);


		metrics = getResources().getDisplayMetrics();

		// The integer division comes first, so heightPixels 1922 gives 480, and the width is
		// 480/16*12 = 360, a 3:4 box a quarter of the screen tall.
		displayheight=metrics.heightPixels/4;
		displaywidth=(displayheight/16)*12;


		Log.i("BBB", "Misure Surface: "+"Larghezza: "+displaywidth+" "+"Altezza: "+displayheight );

		// The surface gets the 3:4 box computed above, so the preview stays small whatever the
		// screen size.
		surfaceView.setLayoutParams(new ActionBar.LayoutParams((int) displaywidth, (int) displayheight));


		relativeSpecialVisionTOP.addView(surfaceView);

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// Registers this activity so surfaceCreated, surfaceChanged and surfaceDestroyed drive the
		// camera once the surface exists.
		surfaceHolder.addCallback(this);

		//Verifica Admob
		if (MainActivity.free){
			adview=(AdView)findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob=new LoadAdmob(adview);
			loadadmob.init();
		}

		//Imposto Immagine con pallino spuntato
		ImageView round_ok=(ImageView)findViewById(R.id.imageRow2);

		// The stored status defaults to button_normal when the key is missing; a match with iconOK
		// means an earlier pass, so the check dot is hidden and the retest button is shown.
		if (MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal)==MainActivity.iconOK){
			Log.i("AAA", "OKO2");
			Button buttonRipetiTestExtra=(Button)findViewById(R.id.buttonRipetiTest);
			round_ok.setVisibility(View.INVISIBLE);
			buttonRipetiTestExtra.setVisibility(View.VISIBLE);		
		}
		else
			round_ok.setVisibility(View.VISIBLE);


		//Imposto Label sentitore
		TextView txt_sectionName=(TextView)findViewById(R.id.titleSection1);
		txt_sectionName.setVisibility(View.VISIBLE);
		txt_sectionName.setText(getString(R.string.camera_primary));


		//Solo al primo passaggio effettuo questo il test e ne salvo il parametro nelle sheardPreferences 
		if (mCamera!=null){
			// Marks the pass only once, then stores the OK icon id and a minute-precision
			// timestamp under keys suffixed with the sensor position.
			if(!verifica){
				//Modifico il punto dal rosso al verde
				round_ok = (ImageView)findViewById(R.id.imageRow2);
				round_ok.setBackgroundResource(MainActivity.iconOK);

				verifica=true;

				//Modifico il parametro status e la data nelle SharedPreference
				updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK);
				MainActivity.data_modifica =new GregorianCalendar();
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));

				Log.i("DDD", MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione, R.drawable.button_normal)+"");
				Log.i("DDD", ""+MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione, ""));

			}
		}

		List<Camera.Size> sizes= mCamera.getParameters().getSupportedPictureSizes();
		List<Camera.Size> sizes_preview= mCamera.getParameters().getSupportedPreviewSizes();
		List<Camera.Size> sizes_video= mCamera.getParameters().getSupportedVideoSizes();

		// getSupportedVideoSizes returns null when video frames use the preview sizes, so the
		// preview list stands in and the loop below still has something to iterate.
		if (sizes_video==null){
			sizes_video=sizes_preview;
			Log.i("EEE", "Size0: "+sizes_video);
		}
		String string_supported_size="";
		String string_supported_preview="";
		String string_supported_video="";

		for (Camera.Size s:sizes){
			Log.i("AAA",	"PICTURE SIZE: "+s.width+"x"+s.height);
			// This compares references with the "" literal: the first pass still holds that
			// literal and takes the else branch, and later values are built at run time. For sizes
			// 640x480 then 320x240, the text becomes "640x480\n320x240", one size per line.
			if (string_supported_size!=""){
				string_supported_size=string_supported_size+"\n"+s.width+"x"+s.height;
			}
			else{
				string_supported_size=s.width+"x"+s.height;
			}
			Log.i("AAA",	"PICTURE SIZE ALL: "+string_supported_size);	
		}

		// Builds the preview list the same way as the picture list, with newlines between entries.
		for (Camera.Size s:sizes_preview){
			if (string_supported_preview!=""){
				string_supported_preview=string_supported_preview+"\n"+s.width+"x"+s.height;
			}
			else{
				string_supported_preview=s.width+"x"+s.height;
			}
			Log.i("AAA",	"PREVIEW SIZE: "+s.width+"x"+s.height);
		}
		Log.i("EEE", "Preview: "+string_supported_preview);

		for (Camera.Size s:sizes_video){
			if (string_supported_video!=""){
				string_supported_video=string_supported_video+"\n"+s.width+"x"+s.height;
			}
			else{
				string_supported_video=s.width+"x"+s.height;
			}
			Log.i("AAA",	"VIDEO SIZE: "+s.width+"x"+s.height);
		}

		CustomLineAdapter2 sr2 =new CustomLineAdapter2(this,""+getString(R.string.numero_camere)+": ",""+Camera.getNumberOfCameras());

		String picture_format="";
		// Maps the numeric format constant to a readable name; a format not listed leaves the
		// empty string.
		switch (mCamera.getParameters().getPictureFormat()) {
		case ImageFormat.JPEG:
			picture_format="JPEG";
			break;	
		case ImageFormat.NV16:
			picture_format="NV16";
			break;
		case ImageFormat.NV21:
			picture_format="NV21";
			break;
		case ImageFormat.RGB_565:
			picture_format="RGB_565";
			break;
		case ImageFormat.UNKNOWN:
			picture_format="UNKNOWN";
			break;
		case ImageFormat.YUV_420_888:
			picture_format="YUV_420_888";
			break;
		case ImageFormat.YUY2:
			picture_format="YUY2";
			break;
		case ImageFormat.YV12:
			picture_format="YV12";
			break;
		}

		CustomLineAdapter2 sr4 =new CustomLineAdapter2(this, ""+getString(R.string.picture_format)+": ", ""+picture_format);

		CustomLineAdapter2 sr5 =new CustomLineAdapter2(this, ""+getString(R.string.picture_size)+": ", mCamera.getParameters().getPictureSize().width+"x"+mCamera.getParameters().getPictureSize().height);

		CustomLineAdapter2 sr6 =new CustomLineAdapter2(this, ""+getString(R.string.supported_picture_size)+": ", ""+string_supported_size);

		String preview_picture_format="";
		// This switch has no JPEG case, so that preview format shows an empty label.
		switch (mCamera.getParameters().getPreviewFormat()) {
		case ImageFormat.NV16:
			preview_picture_format="NV16";
			break;
		case ImageFormat.NV21:
			preview_picture_format="NV21";
			break;
		case ImageFormat.RGB_565:
			preview_picture_format="RGB_565";
			break;
		case ImageFormat.UNKNOWN:
			preview_picture_format="UNKNOWN";
			break;
		case ImageFormat.YUV_420_888:
			preview_picture_format="YUV_420_888";
			break;
		case ImageFormat.YUY2:
			preview_picture_format="YUY2";
			break;
		case ImageFormat.YV12:
			preview_picture_format="YV12";
			break;
		}

		CustomLineAdapter2 sr7 =new CustomLineAdapter2(this, ""+getString(R.string.preview_format)+": ", ""+preview_picture_format);

		CustomLineAdapter2 sr8 =new CustomLineAdapter2(this, ""+getString(R.string.preview_size)+": ", mCamera.getParameters().getPreviewSize().width+"x"+mCamera.getParameters().getPreviewSize().height);

		CustomLineAdapter2 sr9 =new CustomLineAdapter2(this, ""+getString(R.string.supported_preview_size)+": ", ""+string_supported_preview);

		CustomLineAdapter2 sr10; 

		// This can return null on some cameras, and the current preview size is then shown in its
		// place.
		if (mCamera.getParameters().getPreferredPreviewSizeForVideo()!=null){
			sr10 =new CustomLineAdapter2(this, ""+getString(R.string.preview_video_size)+": ", mCamera.getParameters().getPreferredPreviewSizeForVideo().width+"x"+mCamera.getParameters().getPreferredPreviewSizeForVideo().height);
		}
		else
		{
			sr10 =new CustomLineAdapter2(this, ""+getString(R.string.preview_video_size)+": ", mCamera.getParameters().getPreviewSize().width+"x"+mCamera.getParameters().getPreviewSize().height);
		}

		CustomLineAdapter2 sr11 =new CustomLineAdapter2(this, ""+getString(R.string.supported_video_size)+": ", ""+string_supported_video);

		CustomLineAdapter2 sr12 =new CustomLineAdapter2(this, ""+getString(R.string.jpeg_quality)+": ", ""+mCamera.getParameters().getJpegQuality());

		CustomLineAdapter2 sr13 =new CustomLineAdapter2(this, ""+getString(R.string.horizontal_angle)+": ", ""+mCamera.getParameters().getHorizontalViewAngle()+"°");

		CustomLineAdapter2 sr14 =new CustomLineAdapter2(this, ""+getString(R.string.vertical_angle)+": ", ""+mCamera.getParameters().getVerticalViewAngle()+"°");

		CustomLineAdapter2 sr15 =new CustomLineAdapter2(this, ""+getString(R.string.scene_mode)+": ", ""+mCamera.getParameters().getSceneMode());

		CustomLineAdapter2 sr16 =new CustomLineAdapter2(this, "FLASH"+": ", ""+mCamera.getParameters().getFlashMode());

		CustomLineAdapter2 sr17 =new CustomLineAdapter2(this, ""+getString(R.string.color_effect)+": ", ""+mCamera.getParameters().getColorEffect());

		CustomLineAdapter2 sr18 =new CustomLineAdapter2(this, ""+getString(R.string.antibanding)+": ", ""+mCamera.getParameters().getAntibanding());

		CustomLineAdapter2 sr19 =new CustomLineAdapter2(this, ""+getString(R.string.level_zoom)+": ", ""+mCamera.getParameters().getZoom()+"x");

		CustomLineAdapter2 sr20 =new CustomLineAdapter2(this, "MAX ZOOM"+": ", ""+mCamera.getParameters().getMaxZoom());

		CustomLineAdapter2 sr21 =new CustomLineAdapter2(this, ""+getString(R.string.exposure)+": ", ""+mCamera.getParameters().getExposureCompensation());

		CustomLineAdapter2 sr22 =new CustomLineAdapter2(this, "MAX"+" "+getString(R.string.exposure)+": ", ""+mCamera.getParameters().getMaxExposureCompensation());

		CustomLineAdapter2 sr23 =new CustomLineAdapter2(this, ""+getString(R.string.focal_length)+": ", ""+mCamera.getParameters().getFocalLength());

		CustomLineAdapter2 sr24 =new CustomLineAdapter2(this, ""+getString(R.string.focus_mode)+": ", ""+mCamera.getParameters().getFocusMode());

		CustomLineAdapter2 sr25 =new CustomLineAdapter2(this, ""+getString(R.string.white_balance)+": ", ""+mCamera.getParameters().getWhiteBalance());

		CustomLineAdapter2 sr26 =new CustomLineAdapter2(this, ""+getString(R.string.video_stabilization)+": ", ""+mCamera.getParameters().getVideoStabilization());

		// The addView order sets the top-to-bottom order of the rows on screen.
		root.addView(sr4);
		root.addView(sr5);
		root.addView(sr6);
		root.addView(sr7);
		root.addView(sr8);
		root.addView(sr9);
		root.addView(sr10);
		root.addView(sr11);
		root.addView(sr12);
		root.addView(sr13);
		root.addView(sr14);
		root.addView(sr15);
		root.addView(sr16);
		root.addView(sr17);
		root.addView(sr18);
		root.addView(sr19);
		root.addView(sr20);
		root.addView(sr21);
		root.addView(sr22);
		root.addView(sr23);
		root.addView(sr24);
		root.addView(sr25);
		root.addView(sr26);

		mCamera.getParameters().getSupportedPreviewSizes();

	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.i("DDD", "Start Pause");

		// The preview is stopped before release, and the field is nulled so onResume opens a fresh
		// camera.
		if(mCamera!=null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera=null;
		}		

		// Sets the shared refresh flag on MainActivity each time this screen pauses.
		MainActivity.refresh=true;

		//Verifica Verde
		if(verifica){

			//Modifico il parametro status e la data nelle SharedPreference
			updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK);
			MainActivity.data_modifica =new GregorianCalendar();
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));

		}

		Log.i("DDD", "End Pause");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the camera; the preview surface is created again with it.
		if(mCamera==null) mCamera = Camera.open();
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Rotates the preview by 90 degrees to match a portrait display, then starts it.
		mCamera.setDisplayOrientation(90);

		mCamera.startPreview();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("DDD", "Start PSurface Destroi");

		// Releases the camera when the surface goes away and nulls the field, so the other
		// callbacks and onResume see that it is gone.
		if(mCamera!=null) {
			mCamera.release();
			mCamera=null;
		}		

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
		try {
			// Attaches the preview to this holder and restarts it, whenever the surface size or
			// format changes; an IOException is dropped and the preview is left as it was.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
		}
	}

	/**
	 * Picks the supported preview size with the largest area that fits in width by height. With
	 * 1280x720, 640x480 and 320x240 supported and a limit of 800x600, the first is too wide and
	 * 640x480 (307200 pixels) beats 320x240 (76800). When two sizes have equal area, the first one
	 * found is kept.
	 */
	private Camera.Size getBestPreviewSize(int width, int height)
	{
		Camera.Size result=null;
		Camera.Parameters p = mCamera.getParameters();
		for (Camera.Size size : p.getSupportedPreviewSizes()) {
			Log.i("BBB", "ResultWWW");
			if (size.width <= width && size.height <= height) {
				Log.i("BBB", "ResultAA");
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					if (newArea > resultArea)
						result = size;
				}
			}
		}
		// The log prints height before width.
		Log.i("BBB", "Result: "+result.height+"x"+result.width);

		return (result);
	}
	/**
	 * commit() writes synchronously, so the value that onCreate logs back is already the new one.
	 */
	public void updatePrefStatus(String nome_pref,String nome_chiave_pref,Integer newValue){
		// The preferences are opened in MODE_PRIVATE by name, so the status and date writers share
		// the "prefs_status" file they are given.
		SharedPreferences prefs= getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(nome_chiave_pref, newValue);
		editor.commit();
	}

	/**
	 * Same as updatePrefStatus, but it stores a string, which is how the formatted test date is
	 * kept.
	 */
	public void updatePrefDate(String nome_pref,String nome_chiave_pref,String newValue){
		SharedPreferences prefs= getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(nome_chiave_pref, newValue);
		editor.commit();
	}

	/**
	 * Takes a View so it can serve as a click handler. It shows the dot again in its normal state
	 * and hides the retest button.
	 */
	public void ripetiTest(View v){

		Button retest=(Button)findViewById(R.id.buttonRipetiTest);
		ImageView verificato=(ImageView)findViewById(R.id.imageRow2);
		verificato.setVisibility(View.VISIBLE);
		retest.setVisibility(View.INVISIBLE);

		verificato.setBackgroundResource(R.drawable.button_normal);
		// Clearing the flag keeps onPause from writing the pass back. The status is reset to
		// button_normal, and the date is stamped with the time of the reset.
		verifica=false;
		//Modifico la shared preference con il nuovo valore rosso
		updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, R.drawable.button_normal);
		MainActivity.data_modifica =new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
	}

}
