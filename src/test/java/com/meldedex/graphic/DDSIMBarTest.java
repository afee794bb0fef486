/*
 * Records every line the SIM bar draws and checks the shape of its fill at two progress levels.
 */
package com.meldedex.graphic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The SIM bar: the fill is a right triangle like the outline, grown from its bottom-left corner. */
@RunWith(RobolectricTestRunner.class)
public class DDSIMBarTest {

	@Test
	public void theFillIsAsWideAsItIsTallFromTheLeftCorner() {
		List<float[]> lines = new ArrayList<>();
		// Overriding drawLine keeps each segment's start and end in drawing order, so the test can
		// pick segments by index.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 103, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				lines.add(new float[] {startX, startY, stopX, stopY});
			}
		};
		DDSIMBar bar = new DDSIMBar(RuntimeEnvironment.getApplication());
		bar.layout(0, 0, 300, 103);
		for (float percent : new float[] {0, 50}) {
			lines.clear();
			bar.setProgress(percent);
			bar.draw(canvas);
			float[] base = lines.get(3), side = lines.get(4);
			assertEquals(lines.get(0)[0], base[0], 0);
			assertEquals(base[2] - base[0], base[1] - side[3], 1);
		}
	}
}
