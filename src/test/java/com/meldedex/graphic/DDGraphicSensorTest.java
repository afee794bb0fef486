/*
 * Drives the sensor graph on a 20 by 100 pixel canvas and checks, through its input fields, x
 * position and path list, that samples are held to the vertical range and that the trace starts
 * over at the right edge.
 */
package com.meldedex.graphic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sensor graph: values clamped to the range, traces restarted at the right edge. */
@RunWith(RobolectricTestRunner.class)
public class DDGraphicSensorTest {

	DDGraphicSensor graph = new DDGraphicSensor(RuntimeEnvironment.getApplication());
	Canvas canvas = new Canvas(Bitmap.createBitmap(20, 100, Bitmap.Config.ARGB_8888));

	void sample(float x, float y, float z) {
		graph.setAllInput(x, y, z);
		graph.draw(canvas);
	}

	@Test
	public void valuesAreClampedToTheRangeAndTracesWrapAtTheRightEdge() {
		// Measure and layout give the view its size before any draw. With a range of 10 and a
		// height of 100, the asserts expect 10 at row 0, -10 at row 100 and 5 at row 25, so 25 and
		// -25 must be held to the edges.
		graph.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		graph.layout(0, 0, 20, 100);
		graph.setMax_Y(10);
		for (int i = 0; i < 4; i++) {
			graph.draw(canvas);
		}
		sample(25, -25, 5);
		assertEquals(0, graph.getInput1(), 0);
		assertEquals(100, graph.getInput2(), 0);
		assertEquals(25, graph.getInput3(), 0);
		// Eighteen more samples make 19 in all, each adding one x step and one path.
		for (int i = 2; i < 20; i++) {
			sample(0, 0, 0);
		}
		assertEquals(19, (int) graph.input_X_new);
		assertEquals(19, graph.paths.size());
		// The twentieth sample reaches the 20-pixel edge: x must restart at 1 and the old paths
		// must be dropped, leaving one.
		sample(0, 0, 0);
		assertEquals(1, (int) graph.input_X_new);
		assertEquals(1, graph.paths.size());
	}
}
