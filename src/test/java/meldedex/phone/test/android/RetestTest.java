package meldedex.phone.test.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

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
			if (row < 12 && row != 9 || row > 14) {
				assertEquals("row " + row, View.VISIBLE, retest.getVisibility());
				assertEquals("row " + row, View.INVISIBLE, image.getVisibility());
			}
			retest.performClick();
			assertEquals("row " + row, View.VISIBLE, image.getVisibility());
			assertEquals("row " + row, View.INVISIBLE, retest.getVisibility());
			assertEquals("row " + row, R.drawable.button_normal, status(row));
			assertNotEquals("row " + row, "2000/01/01 00:00", prefs().getString("date_sensore" + row, ""));
			back();
		}
	}
}
