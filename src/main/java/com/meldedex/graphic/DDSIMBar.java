/*
 * Draws a right-triangle outline with the right angle at the bottom right, in the bar colour. When
 * the view is wider than tall, the side equals the height, the triangle is centred horizontally,
 * and a smaller inner triangle from the same bottom-left corner shows the PERCENTUALE fill.
 * Otherwise the side equals the width, the triangle starts at the left edge, and only the outer
 * outline is drawn. setProgress stores the percentage directly, and setValue derives it from value
 * over MAX.
 */
package com.meldedex.graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class DDSIMBar extends View {
	float PERCENTUALE = 0;
	float MAX = 100;
	/**
	 * VALUE starts at 50 while PERCENTUALE starts at 0, so getValue reports 50 until setValue is
	 * called, yet the inner triangle starts at full outer size less half a stroke.
	 */
	float VALUE = 50;
	public int COLORE_BACKGROUND = (Color.WHITE);
	public int COLORE_BAR = (Color.BLUE);
	/**
	 * Stroke in pixels; halved by integer division, 3 gives an inset of 1.
	 */
	int COSTANT_BAR_STROKE = 3;
	Context context;

	public DDSIMBar(Context context) {
		super(context);
		this.context = context;

	}

	public DDSIMBar(Context context, AttributeSet attrs) {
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
		// The style is STROKE, so both triangles are outlines only.
		rectPainter.setColor(COLORE_BAR);

		float lato;
		// Using the smaller dimension as the side keeps the triangle inside the view.
		if (widthPixels > heightPixels){
			lato = heightPixels;
		
		Log.i("AAA", "Lato1: " + lato );
		float centro = widthPixels/2;
		
		// Pixels per percent; height 103 and stroke 3 give (103-6)/100 = 0.97.
		float pixels_lato = (lato - (COSTANT_BAR_STROKE * 2)) / (100);
		
		// Inner side = side - stroke/2 - unfilled percent * pixels_lato; side 103, stroke 3 and 50
		// percent give 103 - 1 - 50*0.97 = 53.5.
		float latointerno = lato - COSTANT_BAR_STROKE/2 - (100 - this.PERCENTUALE) * pixels_lato;
		
		 
		 // Outer triangle: base along the bottom centred on centro, right side up to the top,
		 // hypotenuse back to the bottom-left corner.
		 canvas.drawLine((int)(centro - lato/2 ), (int) (heightPixels - (COSTANT_BAR_STROKE/2)), (int)(centro + lato/2), (int) (heightPixels - (COSTANT_BAR_STROKE/2)), rectPainter);
		 canvas.drawLine((int)(centro + lato/2), (int) (heightPixels), (int)(centro + lato/2), (int) (0+COSTANT_BAR_STROKE/2), rectPainter);
		 canvas.drawLine((int)(centro + lato/2), (int) (0+COSTANT_BAR_STROKE/2), (int)(centro - lato/2), (int) (heightPixels - (COSTANT_BAR_STROKE/2)), rectPainter);
		 
		 // The inner triangle shares the bottom-left corner and rises at 45 degrees, close to the
		 // outer hypotenuse, so it grows toward the outer shape as the percentage rises.
		 canvas.drawLine((int)(centro - lato/2 ), (int) (heightPixels - (COSTANT_BAR_STROKE/2)), (int)(centro - lato/2 + latointerno), (int) (heightPixels - (COSTANT_BAR_STROKE/2)), rectPainter);
		 canvas.drawLine((int)(centro - lato/2 + latointerno), (int) (heightPixels), (int)(centro - lato/2 + latointerno), (int) heightPixels - (COSTANT_BAR_STROKE/2) - latointerno, rectPainter);
		 canvas.drawLine((int)(centro - lato/2 + latointerno), (int) heightPixels - (COSTANT_BAR_STROKE/2) - latointerno, (int)(centro - lato/2), (int) (heightPixels - (COSTANT_BAR_STROKE/2)), rectPainter);
		 
		} else {
			lato = widthPixels;
			Log.i("AAA", "Lato1: " + lato );
			
			float pixels_rect;
			pixels_rect = (lato - (COSTANT_BAR_STROKE * 2)) / (100);
			
			float rectinterno = lato - COSTANT_BAR_STROKE/2 - (100 - this.PERCENTUALE) * pixels_rect;
			
			// Base along the bottom, right side at width minus half the stroke up to the top, and
			// hypotenuse back to the bottom-left.
			canvas.drawLine((0+COSTANT_BAR_STROKE/2), (int) (heightPixels - (COSTANT_BAR_STROKE/2)), (int)(lato - COSTANT_BAR_STROKE/2), (int) (heightPixels - (COSTANT_BAR_STROKE/2)), rectPainter);
			canvas.drawLine((int)(lato - COSTANT_BAR_STROKE/2), (int) (heightPixels - (COSTANT_BAR_STROKE/2)), (int)(lato - COSTANT_BAR_STROKE/2), (int) (0+COSTANT_BAR_STROKE/2), rectPainter);
			canvas.drawLine( (int)(lato - COSTANT_BAR_STROKE/2), (int) (0+COSTANT_BAR_STROKE/2), (0+COSTANT_BAR_STROKE/2), (int) (heightPixels - (COSTANT_BAR_STROKE/2)), rectPainter);
		}
		
	}

	public void setProgress(float V) {

		Log.i("AAA", "V: " + V + " P: " + this.PERCENTUALE);
		this.PERCENTUALE = V;
		Log.i("AAA", "Dopo V: " + V + " Dopo P: " + this.PERCENTUALE);
		// postInvalidate lets this be called from a non-UI thread.
		this.postInvalidate();
	}
	
	public void setMax(float V){
		this.MAX= V;
	}
	
	public void setValue(float V){
		// MAX 100 and V 50 give 50 percent; MAX 0 gives an infinite or NaN percentage.
		this.PERCENTUALE= (V / this.MAX) * 100;
		this.VALUE = V;
		this.invalidate();
	}
	
	public void setBarColor(int V){
		this.COLORE_BAR= V;
	}
	
	public void setBackgroundColor(int V){	
		this.COLORE_BACKGROUND = V;
	}
	
	public void setBarStroke(int V){	
		this.COSTANT_BAR_STROKE  = V;
	}
	
	public float getMax(){	
		return this.MAX;
	}
	
	public float getValue(){
		return this.VALUE;
	}
	
	public int getBarColor(){
		return this.COLORE_BAR;
	}
	
	public int getBackgroundColor(){
		return this.COLORE_BACKGROUND;
	}
	
	public int getBarStroke(){
		return this.COSTANT_BAR_STROKE;
	}
	


}
