/*
 * An Activity that opens camera 1, shows its live preview in a small SurfaceView and lists the
 * camera's parameters as rows built by CustomLineAdapter2 and appended to the root layout. Once
 * the camera has opened, the test counts as passed: the status and date are written to the
 * "prefs_status" preferences under keys that end in MainActivity.posizione. The camera is released
 * in onPause and reopened in onResume. The surface callbacks attach the preview and start it, and
 * ripetiTest puts the stored status back to button_normal. State is shared through static fields
 * of MainActivity such as prefs_status, posizione, iconOK and data_modifica.
 */
package meldedex.phone.test.android;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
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

public class Z_19_Camera2 extends Activity implements SurfaceHolder.Callback {
	SurfaceView surfaceView;
	Camera mCamera;
	/**
	 * Pixel size of the preview box, computed in onCreate from the screen height.
	 */
	float displayheight, displaywidth;
	DisplayMetrics metrics;
	LinearLayout root;
	/**
	 * Becomes true once the camera opened and the pass was stored. onPause stores the pass again
	 * only while it is true, and ripetiTest sets it back to false.
	 */
	Boolean verifica = false;
	Context context = this;
	AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_extra_sensor_new);
		root = (LinearLayout) findViewById(R.id.relativeCentral);
		// Camera.open(int cameraId) - 0 principale, 1 frontale
		mCamera = Camera.open(1);
		// getting the selected LinearLayout
		LinearLayout relativeSpecialVisionTOP = (LinearLayout) findViewById(R.id.relativeTOP);
		// setting the visilibility of the selected LinearLayout to Visible

		relativeSpecialVisionTOP.setVisibility(View.VISIBLE);

		// Create a new SurfaceView
		surfaceView = new SurfaceView(this);
		metrics = getResources().getDisplayMetrics();

		// riquadro della camera: un quarto dell'altezza dello schermo,
		// larghezza in proporzione 12/16
		displayheight = (metrics.heightPixels / 4);
		// Worked example: with heightPixels 1920, the integer division gives displayheight 480,
		// and the width is 480 / 16 * 12 = 360, so the box is 360x480.
		displaywidth = (displayheight / 16 * 12);
		Log.i("BBB", "Misure Surface: Larghezza: " + displaywidth + " Altezza: "
				+ displayheight);

		// specifing the width and height of the surface view
		surfaceView.setLayoutParams(new ActionBar.LayoutParams((int) displaywidth,
				(int) displayheight));
		// inserisco il surface view
		relativeSpecialVisionTOP.addView(surfaceView);

		// The holder callbacks (surfaceCreated, surfaceChanged, surfaceDestroyed) are registered
		// here, so the preview starts only once the surface exists.
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		// Se versione free lancio ADMOB
		if (MainActivity.free) {
			adview = (AdView) this.findViewById(R.id.adViewsensor);
			new LoadAdmob(adview).init();
		}

		// A missing key falls back to button_normal, so only a status previously stored as iconOK
		// shows the repeat button.
		if (MainActivity.prefs_status.getInt("status_sensore"
				+ MainActivity.posizione, R.drawable.button_normal) == MainActivity.iconOK) {

			// test gia' superato: mostro il pulsante per ripeterlo
			Log.i("AAA", "OKO2");
			// Hides the round icon and shows the repeat button, whose click goes to ripetiTest.
			Button buttonRipetiTestExtra = (Button) findViewById(R.id.buttonRipetiTest);
			ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
			round_ok.setVisibility(View.INVISIBLE);
			buttonRipetiTestExtra.setVisibility(View.VISIBLE);

		} else {

			ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
			round_ok.setVisibility(View.VISIBLE);

		}

		// BEGIN TEST

		TextView txt_sectionName = (TextView) findViewById(R.id.titleSection1);

		txt_sectionName.setVisibility(View.VISIBLE);
		txt_sectionName.setText(getString(R.string.camera_primary));

		// verifica is false on a fresh create, so this branch runs whenever the camera object is
		// present.
		if ((mCamera != null) && !verifica) {

			// button icon OK
			ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
			round_ok.setBackgroundResource(MainActivity.iconOK);
			// Set before saving so that onPause writes the pass again with a new timestamp.
			verifica = true;

			// MEMORIZZO
			updatePrefStatus(
					"prefs_status",
					"status_sensore" + MainActivity.posizione,
					MainActivity.iconOK);
			// AGGIUNTA DATA
			MainActivity.data_modifica = new GregorianCalendar();
			// Minute-level format, so repeated saves within the same minute store the same string.
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");

			// The empty-string prefix turns the formatted date into the stored String value.
			updatePrefDate("prefs_status", "date_sensore"
					+ MainActivity.posizione, ""
					+ df.format(MainActivity.data_modifica.getTime()));
			Log.i("DDD",
					"Stato Sensore: "
							+ MainActivity.prefs_status.getInt(
									"status_sensore"
											+ MainActivity.posizione,
									R.drawable.button_normal));
			Log.i("DDD", "Data in memoria: "
					+ MainActivity.prefs_status.getString("date_sensore"
							+ MainActivity.posizione, ""));

		}

		// ******************* BEGIN OPERATIONS
		// *************************

		List<Size> sizes = mCamera.getParameters().getSupportedPictureSizes();
		// Each call to getParameters builds a new Parameters object from the camera; the lists
		// here are only read, never set back.
		List<Size> sizes_preview = mCamera.getParameters()
				.getSupportedPreviewSizes();
		// Android returns null here when the camera has no video sizes separate from its preview
		// sizes.
		List<Size> sizes_video = mCamera.getParameters().getSupportedVideoSizes();

		// senza dimensioni video dedicate uso quelle di anteprima
		if (sizes_video == null) {
			// Falls back to the preview sizes so that the video row still lists something.
			sizes_video = sizes_preview;
			Log.i("EEE", "Size0: " + sizes_video);
		}

		String picture_format = "";
		String preview_picture_format = "";
		String string_supported_size = "";
		String string_supported_preview = "";
		String string_supported_video = "";

		// The first size starts the string and each later size goes on a new line. For example,
		// 4000x3000 and 1920x1080 give two lines.
		for (Size s : sizes) {

			Log.i("AAA", "PICTURE SIZE: " + s.width + "x" + s.height);
			if (string_supported_size != "") {
				string_supported_size = string_supported_size + "\n" + s.width
						+ "x" + s.height;
			} else {
				string_supported_size = "" + s.width + "x" + s.height;
			}
			Log.i("AAA", "PICTURE SIZE ALL: " + string_supported_size);

		}

		for (Size si : sizes_preview) {

			if (string_supported_preview != "") {
				string_supported_preview = string_supported_preview + "\n"
						+ si.width + "x" + si.height;
			} else {
				string_supported_preview = "" + si.width + "x" + si.height;
			}
			Log.i("AAA", "PREVIEW SIZE: " + si.width + "x" + si.height);

		}

		for (Size sv : sizes_video) {

			if (string_supported_video != "") {
				string_supported_video = string_supported_video + "\n"
						+ sv.width + "x" + sv.height;
			} else {
				string_supported_video = "" + sv.width + "x" + sv.height;
			}
			Log.i("AAA", "VIDEO SIZE: " + sv.width + "x" + sv.height);

		}

		// f1 holds the label and f2 the value for each row; both are reused for every
		// CustomLineAdapter2 built below.
		String f1, f2;

		f1 = getString(R.string.numero_camere) + ": ";
		f2 = (Camera.getNumberOfCameras()) + "";

		CustomLineAdapter2 c1 = new CustomLineAdapter2(this, f1, f2);
		// A picture format not matched by any case leaves picture_format empty, so the row shows a
		// blank value.
		switch (mCamera.getParameters().getPictureFormat()) {
		case ImageFormat.JPEG:
			picture_format = "JPEG";
			break;

		case ImageFormat.NV16:
			picture_format = "NV16";
			break;

		case ImageFormat.NV21:
			picture_format = "NV21";
			break;

		case ImageFormat.RGB_565:
			picture_format = "RGB_565";
			break;

		case ImageFormat.UNKNOWN:
			picture_format = "UNKNOWN";
			break;

		case ImageFormat.YUV_420_888:
			picture_format = "YUV_420_888";
			break;

		case ImageFormat.YUY2:
			picture_format = "YUY2";
			break;

		case ImageFormat.YV12:
			picture_format = "YV12";
			break;

		}

		f1 = getString(R.string.picture_format) + ": ";
		f2 = picture_format + "";

		CustomLineAdapter2 c2 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.picture_size) + ": ";
		f2 = mCamera.getParameters().getPictureSize().width + "x"
				+ mCamera.getParameters().getPictureSize().height;

		CustomLineAdapter2 c3 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.supported_picture_size) + ": ";
		f2 = string_supported_size + "";

		CustomLineAdapter2 c4 = new CustomLineAdapter2(this, f1, f2);

		// This switch has fewer cases than the picture-format switch; any preview format it does
		// not list gives an empty value.
		switch (mCamera.getParameters().getPreviewFormat()) {

		case ImageFormat.NV16:
			preview_picture_format = "NV16";
			break;

		case ImageFormat.NV21:
			preview_picture_format = "NV21";
			break;

		case ImageFormat.RGB_565:
			preview_picture_format = "RGB_565";
			break;

		case ImageFormat.UNKNOWN:
			preview_picture_format = "UNKNOWN";
			break;

		case ImageFormat.YUV_420_888:
			preview_picture_format = "YUV_420_888";
			break;

		case ImageFormat.YUY2:
			preview_picture_format = "YUY2";
			break;

		}

		f1 = getString(R.string.preview_format) + ": ";
		f2 = preview_picture_format + "";

		CustomLineAdapter2 c5 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.preview_size) + ": ";
		f2 = mCamera.getParameters().getPreviewSize().width + "x"
				+ mCamera.getParameters().getPreviewSize().height;

		CustomLineAdapter2 c6 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.supported_preview_size) + ": ";
		f2 = string_supported_preview + "";

		CustomLineAdapter2 c7 = new CustomLineAdapter2(this, f1, f2);

		CustomLineAdapter2 c8;

		// Android returns null when the camera has no preferred video preview size. The else
		// branch then reports the current preview size instead.
		if (mCamera.getParameters().getPreferredPreviewSizeForVideo() != null) {

			f1 = getString(R.string.preview_video_size) + ": ";
			f2 = mCamera.getParameters().getPreferredPreviewSizeForVideo().width
					+ "x"
					+ mCamera.getParameters().getPreferredPreviewSizeForVideo().height;

			c8 = new CustomLineAdapter2(this, f1, f2);

		} else {
			f1 = getString(R.string.preview_video_size) + ": ";
			f2 = mCamera.getParameters().getPreviewSize().width
					+ "x"
					+ mCamera.getParameters().getPreviewSize().height;

			c8 = new CustomLineAdapter2(this, f1, f2);
		}

		f1 = getString(R.string.supported_video_size) + ": ";
		f2 = string_supported_video + "";

		CustomLineAdapter2 c9 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.jpeg_quality) + ": ";
		f2 = mCamera.getParameters().getJpegQuality() + "";

		CustomLineAdapter2 c10 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.horizontal_angle) + ": ";
		f2 = mCamera.getParameters().getHorizontalViewAngle() + "°";

		CustomLineAdapter2 c11 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.vertical_angle) + ": ";
		f2 = mCamera.getParameters().getVerticalViewAngle() + "°";

		CustomLineAdapter2 c12 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.scene_mode) + ": ";
		f2 = mCamera.getParameters().getSceneMode() + "";

		CustomLineAdapter2 c13 = new CustomLineAdapter2(this, f1, f2);

		f1 = "FLASH: ";
		f2 = mCamera.getParameters().getFlashMode() + "";

		CustomLineAdapter2 c14 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.color_effect) + ": ";
		f2 = mCamera.getParameters().getColorEffect() + "";

		CustomLineAdapter2 c15 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.antibanding) + ": ";
		f2 = mCamera.getParameters().getAntibanding() + "";

		CustomLineAdapter2 c16 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.level_zoom) + ": ";
		// getZoom returns a step from 0 up to getMaxZoom, which is shown in the next row.
		f2 = mCamera.getParameters().getZoom() + "x";

		CustomLineAdapter2 c17 = new CustomLineAdapter2(this, f1, f2);

		f1 = "MAX ZOOM: ";
		f2 = mCamera.getParameters().getMaxZoom() + "";

		CustomLineAdapter2 c18 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.exposure) + ": ";
		// Exposure compensation is a count of steps, not a value in EV, so it is shown as a bare
		// number.
		f2 = mCamera.getParameters().getExposureCompensation() + "";

		CustomLineAdapter2 c19 = new CustomLineAdapter2(this, f1, f2);

		f1 = "MAX " + getString(R.string.exposure) + ": ";
		f2 = mCamera.getParameters().getMaxExposureCompensation() + "";

		CustomLineAdapter2 c20 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.focal_length) + ": ";
		f2 = mCamera.getParameters().getFocalLength() + "";

		CustomLineAdapter2 c21 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.focus_mode) + ": ";
		f2 = mCamera.getParameters().getFocusMode() + "";

		CustomLineAdapter2 c22 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.white_balance) + ": ";
		f2 = mCamera.getParameters().getWhiteBalance() + "";

		CustomLineAdapter2 c23 = new CustomLineAdapter2(this, f1, f2);

		f1 = getString(R.string.video_stabilization) + ": ";
		f2 = mCamera.getParameters().getVideoStabilization() + "";

		CustomLineAdapter2 c24 = new CustomLineAdapter2(this, f1, f2);

		// Rows appear in the layout in the order they are added here.
		root.addView(c2);
		root.addView(c3);
		root.addView(c4);

		root.addView(c5);
		root.addView(c6);
		root.addView(c7);
		root.addView(c8);
		root.addView(c9);

		root.addView(c10);
		root.addView(c11);
		root.addView(c12);
		root.addView(c13);
		root.addView(c14);

		root.addView(c15);
		root.addView(c16);
		root.addView(c17);
		root.addView(c18);
		root.addView(c19);

		root.addView(c20);

		root.addView(c21);
		root.addView(c22);
		root.addView(c23);
		root.addView(c24);

		mCamera.getParameters().getSupportedPreviewSizes();

	}

	@Override
	protected void onPause() {

		super.onPause();

		// Stopping and releasing frees the camera while the activity is paused. Setting the field
		// to null lets onResume and surfaceDestroyed see that it is already released.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}

		MainActivity.refresh = true;

		// While the pass stands, each pause rewrites the status and gives it a new timestamp.
		// After ripetiTest, verifica is false, so the reset status written there is kept.
		if (verifica) {
			// MEMORIZZO
			updatePrefStatus(
					"prefs_status",
					"status_sensore" + MainActivity.posizione,
					MainActivity.iconOK);
			// AGGIUNTA DATA
			MainActivity.data_modifica = new GregorianCalendar();
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");

			updatePrefDate("prefs_status", "date_sensore"
					+ MainActivity.posizione, ""
					+ df.format(MainActivity.data_modifica.getTime()));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the camera; the preview surface is created again with it.
		if (mCamera == null) {
			// Reopens the same camera id that onCreate uses. The null check avoids a second open
			// when onPause did not run first.
			mCamera = Camera.open(1);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Rotates the preview by 90 degrees. The preview starts here, before surfaceChanged
		// attaches the holder and starts it again.
		mCamera.setDisplayOrientation(90);
		mCamera.startPreview();

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// onPause may already have released the camera and set the field to null, so it is
		// released only when still present.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try {

			// Binds the camera output to this surface. surfaceChanged runs after surfaceCreated
			// and again on every size or format change, so the preview is started again each time.
			mCamera.setPreviewDisplay(holder);

			mCamera.startPreview();
		} catch (IOException e) {
		}
	}

	/**
	 * Chooses, among the supported preview sizes that fit within width x height, the one with the
	 * largest area. For example, with a 1000x800 limit and candidates 640x480, 960x720 and
	 * 1280x720, the last does not fit, and 960x720 wins with an area of 691200 against 307200.
	 */
	private Size getBestPreviewSize(int width, int height) {
		Size result = null;
		Camera.Parameters p = mCamera.getParameters();
		for (Size size : p.getSupportedPreviewSizes()) {
			Log.i("BBB", "ResultWWW");
			// Both dimensions must fit; a size that is too large in either one is skipped.
			if (size.width <= width && size.height <= height) {
				Log.i("BBB", "ResultAA");
				if (result == null) {
					result = size;
				} else {
					// Comparing areas means that a wider but shorter size can beat a squarer one
					// of smaller total area.
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					if (newArea > resultArea)
						result = size;
				}
			}
		}
		Log.i("BBB", "Result: " + result.height + "x" + result.width);

		return result;

	}

	/*
	 * AGGIORNAMENTO SHARED PREFERENCES
	 */
	public void updatePrefStatus(String nome_pref, String nome_chiave_pref,
			Integer newValue) {

		// commit writes synchronously before returning, and its result is ignored.
		SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
		// Each call opens a new editor and writes a single key to the named preferences file.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(nome_chiave_pref, newValue);
		editor.commit();
	}

	/*
	 * AGGIORNAMENTO SHARED PREFERENCES
	 */
	public void updatePrefDate(String nome_pref, String nome_chiave_pref,
			String newValue) {

		SharedPreferences prefs = getSharedPreferences(nome_pref, MODE_PRIVATE);
		// Same pattern as updatePrefStatus, but it stores a String; both are used with the same
		// "prefs_status" file and the same posizione suffix.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(nome_chiave_pref, newValue);
		editor.commit();
	}

	// Method to attach the button to redo the test
	public void ripetiTest(View view) {

		// The method takes one View parameter and returns nothing, which is the shape of a layout
		// onClick handler. It shows the icon again and hides the repeat button, undoing what
		// onCreate does for a test that has already passed.
		Button retest = (Button) findViewById(R.id.buttonRipetiTest);
		ImageView round_ok = (ImageView) findViewById(R.id.imageRow2);
		round_ok.setVisibility(View.VISIBLE);
		retest.setVisibility(View.INVISIBLE);

		round_ok.setBackgroundResource(R.drawable.button_normal);
		// Clearing the flag stops onPause from writing iconOK back over the reset status.
		verifica = false;
		updatePrefStatus("prefs_status", "status_sensore"
				+ MainActivity.posizione, R.drawable.button_normal);

		// The date is renewed on reset as well, so the stored date marks the last change of
		// status, whether a pass or a reset.
		MainActivity.data_modifica = new GregorianCalendar();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// save the date in memory
		updatePrefDate("prefs_status", "date_sensore"
				+ MainActivity.posizione, ""
				+ df.format(MainActivity.data_modifica.getTime()));

	}
}
