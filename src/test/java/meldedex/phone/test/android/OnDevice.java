package meldedex.phone.test.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The app on the stand-in device, joined as Android joins it: MainActivity started, a row
 * clicked, the screen it opens started. AsyncTasks run their background step at once, so each
 * idle() of the main looper brings their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnDevice {

	ActivityController<MainActivity> mainController;
	MainActivity main;
	ActivityController<? extends Activity> screenController;
	Activity screen;

	@Before
	public void device() throws Exception {
		StandInDevice.setUp();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Z_22_Touch.verifica = false;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from the manifest's launcher intent. */
	MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		mainController = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		main = mainController.get();
		idle();
		return main;
	}

	ListView list() {
		return main.findViewById(R.id.listview);
	}

	/** Clicks the row; returns the intent it started, or null. */
	Intent click(int row) {
		if (main == null) {
			launch();
		}
		ListView list = list();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Clicks the row and starts the screen it opens, as Android does. */
	Activity open(int row) throws Exception {
		return start(click(row));
	}

	/** Starts the screen of the intent the list started. */
	Activity start(Intent intent) throws Exception {
		mainController.pause();
		screenController = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		screen = screenController.get();
		idle();
		return screen;
	}

	/** Leaves the screen and goes back to the list. */
	void back() {
		screenController.pause().stop().destroy();
		mainController.resume();
		idle();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_status", 0);
	}

	static int status(int row) {
		return prefs().getInt("status_sensore" + row, R.drawable.button_normal);
	}

	/** The drawable a view shows as its background. */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The values of the label/value rows whose label, trimmed, is the given one. */
	static List<String> values(View view, String label) {
		List<String> found = new ArrayList<>();
		if (view instanceof CustomLineAdapter2) {
			CustomLineAdapter2 line = (CustomLineAdapter2) view;
			if (line.tx1.getText().toString().trim().equals(label)) {
				found.add(line.tx2.getText().toString());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(values(((ViewGroup) view).getChildAt(i), label));
			}
		}
		return found;
	}

	/** The value of the screen's first row with this label. */
	String value(String label) {
		List<String> found = values(screen.getWindow().getDecorView(), label);
		return found.isEmpty() ? null : found.get(0);
	}
}
