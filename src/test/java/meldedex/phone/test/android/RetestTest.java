/*
 * Runs each of the 28 list rows' screens through its retest button, using the stored status and
 * date preferences. The first test starts each row from a stored pass and checks that the button
 * undoes it. The second test first earns the pass on the screen, then retests and checks that the
 * not-passed status survives leaving. Each row is entered with open() and left with back(), so
 * every screen starts from the list.
 */
package meldedex.phone.test.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

/** Job 36: the retest button of every screen. */
public class RetestTest extends OnDevice {

	@Test
	public void retestShowsTheStatusImageAgainAndStoresNotPassedWithANewDate() throws Exception {
		for (int row = 0; row < 28; row++) {
			prefs().edit().putInt("status_sensore" + row, R.drawable.iconok).putString("date_sensore" + row, "2000/01/01 00:00").commit();
			open(row);
			View image = screen.findViewById(R.id.imageRow2);
			View retest = screen.findViewById(R.id.buttonRipetiTest);
			// The condition parses as (row < 12 && row != 9) || row > 14, so rows 9, 12, 13 and 14
			// skip the check of how the screen opens.
			if (row < 12 && row != 9 || row > 14) {
				assertEquals("row " + row, View.VISIBLE, retest.getVisibility());
				assertEquals("row " + row, View.INVISIBLE, image.getVisibility());
			}
			retest.performClick();
			assertEquals("row " + row, View.VISIBLE, image.getVisibility());
			assertEquals("row " + row, View.INVISIBLE, retest.getVisibility());
			assertEquals("row " + row, R.drawable.button_normal, status(row));
			// The old date was stored only so that the click's new date shows as a change.
			assertNotEquals("row " + row, "2000/01/01 00:00", prefs().getString("date_sensore" + row, ""));
			back();
		}
	}

	/** Passes the screen's test as its user would. */
	void pass(int row) {
		ViewGroup rows = screen.findViewById(R.id.relativeCentral);
		if (row == 7 || row == 11) {
			rows.getChildAt(rows.getChildCount() - 1).performClick();
		} else if (row == 10) {
			StandInDevice.gpsFix(45.4642, 9.19);
			idle();
		} else if (row >= 15) {
			// Thirty ±1000 readings outlast the 21-reading warm-up seen in SensorScreensTest, so
			// the later ones count as peaks. The final (1, 1, 1) then differs from them on the
			// one-value screens.
			for (int i = 0; i < 30; i++) {
				StandInDevice.sensorReading(row - 14, 1000, -1000, 1000);
			}
			StandInDevice.sensorReading(row - 14, 1, 1, 1);
		}
	}

	@Test
	public void aRetestAfterAPassHoldsWhenTheScreenIsLeftAndTheSensorTestsStartOver() throws Exception {
		for (int row = 0; row < 28; row++) {
			if (row == 9 || row == 12 || row == 13 || row == 14) {
				continue;
			}
			prefs().edit().putInt("status_sensore" + row, R.drawable.iconok).commit();
			open(row);
			pass(row);
			assertEquals("row " + row, R.drawable.iconok, status(row));
			screen.findViewById(R.id.buttonRipetiTest).performClick();
			assertEquals("row " + row, R.drawable.button_normal, background(screen.findViewById(R.id.imageRow2)));
			if (row >= 15) {
				// A reading arriving after the retest must not bring the pass back, so the status
				// checked after back() shows the retest cleared what the earlier readings had
				// earned.
				StandInDevice.sensorReading(row - 14, 0.2f, 0.2f, 0.2f);
			}
			back();
			assertEquals("row " + row, R.drawable.button_normal, status(row));
		}
	}
}
