/*
 * Shows a read-only audio report from AudioManager: ringer and audio mode, and for seven stream
 * volumes a percentage with a DDProgressBar. It also reports Bluetooth routing flags, microphone
 * mute, music activity and speakerphone state. All rows are built once in onCreate and are not
 * refreshed afterwards. The test needs no user action, so onCreate marks it passed at once,
 * setting the icon and writing status and date to prefs_status under keys suffixed with
 * MainActivity.posizione. onPause rewrites a passed result, and ripetiTest stores a reset that a
 * later pause keeps.
 */
package meldedex.phone.test.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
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

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Z_20_Sound extends Activity {

	Context context ;
	AudioManager myAudioManager;
	LinearLayout root;
	/**
	 * Starts false on each new instance, so onCreate always marks the test passed; only ripetiTest
	 * clears it, which stops onPause from rewriting the pass.
	 */
	Boolean verifica = false;
	AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_extra_sensor_new);
		context=this;
		root=(LinearLayout)findViewById(R.id.relativeCentral);




		if(MainActivity.free){
			adview=(AdView) findViewById(R.id.adViewsensor);
			LoadAdmob loadadmob=new LoadAdmob(adview);
			loadadmob.init();
		}

		ImageView round_ok=(ImageView)findViewById(R.id.imageRow2);
		
		// This check runs before the pass below is stored. On a first run the icon stays visible
		// and turns to iconOK; on later runs, where iconOK is already stored, the icon is hidden
		// and the retest button shown. A missing key falls back to button_normal.
		if(MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione,R.drawable.button_normal)==MainActivity.iconOK){
			Log.i("AAA","OKO2");
			Button buttonRipetiTestExtra=(Button)findViewById(R.id.buttonRipetiTest);
			round_ok.setVisibility(View.INVISIBLE);
			buttonRipetiTestExtra.setVisibility(View.VISIBLE);
		}else{
			round_ok.setVisibility(View.VISIBLE);
		}

		myAudioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);

		//Titolo Sezione
		TextView txt_sectionName = (TextView)findViewById(R.id.titleSection1);
		txt_sectionName.setVisibility(View.VISIBLE);
		txt_sectionName.setText(getString(R.string.sound));

		String ringer_mode="";

		// Only the listed ringer modes get a label; any other value leaves ringer_mode empty.
		switch(myAudioManager.getRingerMode()){
		case AudioManager.RINGER_MODE_NORMAL:
			ringer_mode="Normal";
			break;
		case AudioManager.RINGER_MODE_SILENT:
			ringer_mode="Silent";
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			ringer_mode="Vibrate";
			break;
		case 3:
			ringer_mode="In Communication";
			break;
		}

		CustomLineAdapter2 sr1 = new CustomLineAdapter2(this,getString(R.string.ringtone_mode)+": ", ringer_mode + "");

		// List the different audio modes
		String string_mode="";
		// A mode outside these four cases leaves string_mode empty; the last case needs no break
		// because it is last.
		switch(myAudioManager.getMode()){
		case AudioManager.MODE_NORMAL:
			string_mode="Normal";
			break;
		case AudioManager.MODE_IN_CALL:
			string_mode="In Call";
			break;
		case AudioManager.MODE_RINGTONE:
			string_mode="Ringtone";
			break;
		case AudioManager.MODE_IN_COMMUNICATION:
			string_mode="In Communication";
		}
		CustomLineAdapter2 sr2 = new CustomLineAdapter2(this,getString(R.string.audio_mode)+": ", string_mode + "");
		
		// verifica is always false at this point, so this branch runs on every creation and
		// records the pass with the current time as yyyy/MM/dd HH:mm.
		if(!verifica){
			round_ok=(ImageView)findViewById(R.id.imageRow2);
			round_ok.setBackgroundResource(MainActivity.iconOK);
			verifica=true;

			updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK);
			
			MainActivity.data_modifica= new GregorianCalendar();
			SimpleDateFormat df= new SimpleDateFormat("yyyy/MM/dd HH:mm");
			
			updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
			
			Log.i("DDD","Stato Sensore: "+MainActivity.prefs_status.getInt("status_sensore"+MainActivity.posizione,R.drawable.button_normal));
			Log.i("DDD","Data in memoria: "+MainActivity.prefs_status.getString("date_sensore"+MainActivity.posizione,""));
		}
		
		// Current and maximum volumes are read per stream and turned into percentages below.
		Integer volume_system = myAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		
		Integer volume_dtmf = myAudioManager.getStreamVolume(AudioManager.STREAM_DTMF);
		
		Integer volume_ring = myAudioManager.getStreamVolume(AudioManager.STREAM_RING);
		
		Integer volume_notification = myAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		
		Integer volume_music = myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		Integer volume_voice = myAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		
		Integer volume_allarm = myAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);

		Integer max_volume_system = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		
		Integer max_volume_dtmf = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF);
		
		Integer max_volume_ring = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		
		Integer max_volume_notification = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		
		Integer max_volume_music = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		Integer max_volume_voice = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		
		Integer max_volume_allarm = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		
		// The percentage uses integer division, so it rounds down: volume 7 of a maximum of 15
		// gives 700/15 = 46%.
		CustomLineAdapter2 sr3 = new CustomLineAdapter2(this,getString(R.string.volume_system)+": ",(volume_system*100/max_volume_system)+"%");
		DDProgressBar bar_volume_system = creaBar(volume_system, max_volume_system);
		
		CustomLineAdapter2 sr4 = new CustomLineAdapter2(this,"VOLUME DTMF: ",(volume_dtmf*100/max_volume_dtmf)+"%");
		DDProgressBar bar_volume_dtmf = creaBar(volume_dtmf, max_volume_dtmf);
		
		CustomLineAdapter2 sr5 = new CustomLineAdapter2(this,getString(R.string.volume_ring)+": ",(volume_ring*100/max_volume_ring)+"%");
		DDProgressBar bar_volume_ring = creaBar(volume_ring, max_volume_ring);
		
		CustomLineAdapter2 sr6 = new CustomLineAdapter2(this,getString(R.string.volume_notification)+": ",(volume_notification*100/max_volume_notification)+"%");
		DDProgressBar bar_volume_notification = creaBar(volume_notification, max_volume_notification);
		
		CustomLineAdapter2 sr7 = new CustomLineAdapter2(this,getString(R.string.volume_music)+": ",(volume_music*100/max_volume_music)+"%");
		DDProgressBar bar_volume_music = creaBar(volume_music, max_volume_music);
		
		CustomLineAdapter2 sr8 = new CustomLineAdapter2(this,getString(R.string.volume_voice)+": ",(volume_voice*100/max_volume_voice)+"%");
		DDProgressBar bar_volume_voice = creaBar(volume_voice, max_volume_voice);
		
		CustomLineAdapter2 sr9 = new CustomLineAdapter2(this,getString(R.string.volume_allarm)+": ",(volume_allarm*100/max_volume_allarm)+"%");
		DDProgressBar bar_volume_allarm = creaBar(volume_allarm, max_volume_allarm);
		
		CustomLineAdapter2 sr10 = new CustomLineAdapter2(this,"BLUETOOTH A2DP AUDIO ROUTING: ",myAudioManager.isBluetoothA2dpOn()+"");
		
		CustomLineAdapter2 sr11 = new CustomLineAdapter2(this,"BLUETOOTH SCO: ",myAudioManager.isBluetoothScoOn()+"");
		
		CustomLineAdapter2 sr12 = new CustomLineAdapter2(this,"BLUETOOTH SCO OFF CALL: ",myAudioManager.isBluetoothScoAvailableOffCall()+"");
		
		CustomLineAdapter2 sr13 = new CustomLineAdapter2(this,getString(R.string.microphone_mute)+": ",myAudioManager.isMicrophoneMute()+"");
		
		CustomLineAdapter2 sr14 = new CustomLineAdapter2(this,getString(R.string.music_active)+": ",myAudioManager.isMusicActive()+"");
		
		CustomLineAdapter2 sr15 = new CustomLineAdapter2(this,getString(R.string.speaker_phone_active)+": ",myAudioManager.isSpeakerphoneOn()+"");
		
		
		
		// Rows are added in display order, and each volume percentage is directly followed by its
		// bar.
		root.addView(sr1); //ringer mode
		root.addView(sr2); //audio mode
		
		root.addView(sr3); //volume system
		root.addView(bar_volume_system); //progress bar volume system
		
		root.addView(sr4); //volume dtmf
		root.addView(bar_volume_dtmf); //progrss bar volume dtmf
		
		root.addView(sr5);//volume ringer
		root.addView(bar_volume_ring); //progresss bar ringer
		
		root.addView(sr6); //volume notification
		root.addView(bar_volume_notification); //progress bar notification
		
		root.addView(sr7);
		root.addView(bar_volume_music);
		
		root.addView(sr8);
		root.addView(bar_volume_voice);
		
		root.addView(sr9);
		root.addView(bar_volume_allarm);
		
		// The Bluetooth, microphone, music and speakerphone rows show the raw boolean as true or
		// false.
		root.addView(sr10);
		
		root.addView(sr11);
		
		root.addView(sr12);
		
		root.addView(sr13);
		
		root.addView(sr14);
		
		root.addView(sr15);
		
	}


	@Override
	protected void onPause() {
		MainActivity.refresh=true;
		super.onPause();
		Log.i("test","children");
		// Each pause after a pass rewrites the status and the current date, so the stored date
		// moves to the latest pause. After ripetiTest this is skipped, and the stored reset stays.
		if(verifica){
			updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, MainActivity.iconOK);
			
			MainActivity.data_modifica=new GregorianCalendar();
			SimpleDateFormat df= new SimpleDateFormat("yyyy/MM/dd HH:mm");
			
			updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
		}
	}


	/**
	 * Builds a full-width bar with maximum audio_max and value audio. Its height is
	 * MainActivity.height_bar halved with integer division, so 31 gives 15 pixels.
	 */
	private DDProgressBar creaBar(Integer audio, Integer audio_max){
		DDProgressBar progress = new DDProgressBar(context);
		progress.setBackgroundColor(Color.WHITE);
		progress.setBarColor(Color.GREEN);
		progress.setMax(audio_max);
		progress.setValue(audio);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.height_bar.intValue()/2);
		lp.setLayoutDirection(Gravity.CENTER);
		lp.setMargins(5, 10, 5, 20);

		progress.setLayoutParams(lp);
		return progress;
	}

	/**
	 * commit() writes synchronously and its result is ignored. Keys are suffixed with
	 * MainActivity.posizione, giving one entry per tested item.
	 */
	public void updatePrefStatus(String nome_pref,String nome_chiave_pref,Integer newValue)
	{
		SharedPreferences prefs =
				getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt(nome_chiave_pref, newValue);
		editor.commit();
	}

	/**
	 * Works like updatePrefStatus but stores a String; here it holds the formatted date of the
	 * last status change.
	 */
	public void updatePrefDate(String nome_pref,String nome_chiave_pref,String newValue)
	{
		SharedPreferences prefs =
				getSharedPreferences(nome_pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(nome_chiave_pref, newValue);
		editor.commit();
	}

	/**
	 * Repeat-button handler. It stores status button_normal with the current date, shows the round
	 * icon as not passed and hides the button. verifica is cleared, so the next pause keeps the
	 * reset.
	 */
	public void ripetiTest(View view){
		Button retest = (Button) findViewById(R.id.buttonRipetiTest);
		ImageView round_ko=(ImageView)findViewById(R.id.imageRow2);
		round_ko.setVisibility(View.VISIBLE);
		retest.setVisibility(View.INVISIBLE);

		round_ko.setBackgroundResource(R.drawable.button_normal);
		verifica=false;
		updatePrefStatus("prefs_status", "status_sensore"+MainActivity.posizione, R.drawable.button_normal);
		
		MainActivity.data_modifica=new GregorianCalendar();
		SimpleDateFormat df= new SimpleDateFormat("yyyy/MM/dd HH:mm");
		
		updatePrefDate("prefs_status", "date_sensore"+MainActivity.posizione, ""+df.format(MainActivity.data_modifica.getTime()));
	}
	
}
