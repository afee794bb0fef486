/*
 * Draws a horizontal progress bar: the background colour, an outline frame inset by half the
 * stroke, and a filled rectangle whose width tracks PERCENTUALE. The percentage comes either
 * straight from setProgress or from setValue as value over MAX times 100. Only those two setters
 * trigger a redraw; colour, max and stroke changes take effect at the next draw.
 */
package com.meldedex.graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class DDProgressBar extends View {
	/**
	 * Percent filled, used as is by draw; values outside 0 to 100 are not clamped and move the
	 * fill edge past the frame or to the left of its start.
	 */
	float PERCENTUALE = 0;
	float MAX = 100;
	float VALUE = 0;
	public int COLORE_BACKGROUND = (Color.WHITE);
	public int COLORE_BAR = (Color.BLUE);
	
	/**
	 * Frame width in pixels and inset of the fill; it is not scaled by density.
	 */
	int COSTANT_BAR_STROKE = 2;
	Context context;

	public DDProgressBar(Context context) {
		super(context);
		this.context = context;

	}

	public DDProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void draw(Canvas canvas) {
		Log.i("AAA", "S1");
		canvas.drawColor(this.COLORE_BACKGROUND);
		Log.i("AAA", "S2");

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float SCALE_DENSITY = metrics.density;

		float widthPixels = this.getWidth();
		float heightPixels = this.getHeight();

		Paint rectPainter = new Paint();
		rectPainter.setStrokeWidth(COSTANT_BAR_STROKE);
		rectPainter.setStyle(Paint.Style.STROKE);
		rectPainter.setAlpha(155);
		rectPainter.setAntiAlias(true);

		Rect mRectangle = new Rect();
		int x1, x2, y1, y2;
		// Half the stroke, by integer division, keeps the outline inside the view; with stroke 2
		// the frame spans 1 to width-1.
		x1 = 0 + (COSTANT_BAR_STROKE / 2);
		x2 = (int) (widthPixels - (COSTANT_BAR_STROKE / 2));
		y1 = 0 + (COSTANT_BAR_STROKE / 2);
		y2 = (int) (heightPixels - (COSTANT_BAR_STROKE / 2));
		mRectangle.set(x1, y1, x2, y2);

		Log.i("AAA", "S3");

		// Width of one percent inside the frame; a 304 px view with stroke 2 gives (304-4)/100 = 3
		// px.
		float pixels_x = (widthPixels - (COSTANT_BAR_STROKE * 2)) / (100);
		Rect mRectangle2 = new Rect();
		
		Paint rectPainter2 = new Paint();
		rectPainter2.setColor(COLORE_BAR);
		rectPainter2.setAlpha(205);
		rectPainter2.setAntiAlias(true);

		x1 = 0 + (COSTANT_BAR_STROKE);
		// The fill ends short of the inner right edge by the unfilled percent; with width 304,
		// stroke 2 and 75 percent, x2 = 304-2-25*3 = 227.
		x2 = (int) (widthPixels - COSTANT_BAR_STROKE - (100 - this.PERCENTUALE) * pixels_x);
		
		y1 = 0 + (COSTANT_BAR_STROKE);
		y2 = (int) (heightPixels - (COSTANT_BAR_STROKE));
		mRectangle2.set(x1, y1, x2, y2);

		// Drawing the frame before the fill places the translucent fill on top of it.
		canvas.drawRect(mRectangle, rectPainter);
		canvas.drawRect(mRectangle2, rectPainter2);







	}

	public void setProgress(float V) {

		Log.i("AAA", "V: " + V + " P: " + this.PERCENTUALE);
		this.PERCENTUALE = V;
		Log.i("AAA", "Dopo V: " + V + " Dopo P: " + this.PERCENTUALE);
		// postInvalidate allows calls from any thread.
		this.postInvalidate();
	}

	public void setMax(float V) {
		this.MAX = V;
	}

	public void setValue(float V) {
		// With MAX 50 and V 10 the bar shows 20 percent; MAX 0 gives an infinite or NaN
		// percentage.
		this.PERCENTUALE = (V / this.MAX) * 100;
		this.VALUE = V;
		// invalidate must be called on the UI thread, unlike the postInvalidate in setProgress.
		this.invalidate();
	}

	public void setBarColor(int V) {
		this.COLORE_BAR = V;
	}

	public void setBackgroundColor(int V) {
		this.COLORE_BACKGROUND = V;
	}

	public void setBarStroke(int V) {
		this.COSTANT_BAR_STROKE = V;
	}

	public float getMax() {
		return this.MAX;
	}

	public float getValue() {
		return this.VALUE;
	}

	public int getBarColor() {
		return this.COLORE_BAR;
	}

	public int getBackgroundColor() {
		return this.COLORE_BACKGROUND;
	}

	public int getBarStroke() {
		return this.COSTANT_BAR_STROKE;
	}

}
