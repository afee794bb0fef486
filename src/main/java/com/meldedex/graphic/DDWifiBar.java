/*
 * Draws a horizontal progress bar: a stroked outline inset by half the stroke width, and a filled
 * bar whose right edge follows PERCENTUALE. setValue derives PERCENTUALE from the value and MAX,
 * while setProgress sets it directly, and both request a redraw. draw reads the current fields on
 * every call, so the color and stroke setters, which only store values, show up on the next
 * redraw.
 */
package com.meldedex.graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class DDWifiBar extends View {
	
	Context context;
	
	float PERCENTUALE = 0;
	float MAX = 100;
	float VALUE = 0;
	public int COLORE_BACKGROUND =  Color.WHITE;
	public int COLORE_BAR = Color.BLUE;
	int COSTANT_BAR_STROKE = 2;

	public DDWifiBar(Context context) {
		super(context);
		this.context = context;
	}

	public DDWifiBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Fills the whole canvas with the background color, then rebuilds both rectangles from the
	 * current size and fields.
	 */
	public void draw(Canvas canvas) {
		Log.i("AAA", "S1");
		canvas.drawColor(COLORE_BACKGROUND);
		Log.i("AAA", "S2");
		
		float density = context.getResources().getDisplayMetrics().density;
		float width = getWidth();
		float height = getHeight();
		

        //STAMPAGE BAX EXTERNAL
        Paint rectPaint = new Paint();
        rectPaint.setStrokeWidth(COSTANT_BAR_STROKE);
        rectPaint.setStyle(Paint.Style.STROKE);
        // No color is set, so the outline uses Paint's default black at alpha 155.
        rectPaint.setAlpha(155);
        rectPaint.setAntiAlias(true);
        
        Rect mRectangle = new Rect();
        // Insetting by half the stroke keeps the centered stroke inside the view. With stroke 2
        // and width 200, the outline spans x 1 to 199, because integer 2/2 is 1.
        int left = 0 + COSTANT_BAR_STROKE/2;
        int top = 0 + COSTANT_BAR_STROKE/2;
        int right = (int)(width- COSTANT_BAR_STROKE/2);
        int bottom = (int) (height - COSTANT_BAR_STROKE/2);
        mRectangle.set(left, top, right, bottom);
        
        //STAMPAGE  BAX INTERNAL
        Log.i("AAA", "S3");
        // One percent of the fill width, which leaves out a stroke on each side: width 200 and
        // stroke 2 give 196/100 = 1.96 px.
        float onePercentage=  (width - COSTANT_BAR_STROKE*2 ) / 100;
        Rect mRectangle2 = new Rect();
        Paint rectPaint2 = new Paint();
        rectPaint2.setColor(COLORE_BAR);
        rectPaint2.setAlpha(205);
        rectPaint2.setAntiAlias(true);
        left = 0 + COSTANT_BAR_STROKE;
        top = 0 + COSTANT_BAR_STROKE;
        // The right edge moves left by the missing percentage. At 50 percent it is 200 - 2 -
        // 50*1.96 = 100, so the fill covers x 2 to 100; at 0 percent it shrinks to x 2.
        right = (int) (width - COSTANT_BAR_STROKE - ((100 - PERCENTUALE ) * onePercentage));
        bottom = (int) (height - COSTANT_BAR_STROKE);
        mRectangle2.set(left, top, right, bottom);
		
        canvas.drawRect(mRectangle, rectPaint);
		canvas.drawRect(mRectangle2, rectPaint2);
	}
	

	
	/**
	 * Leaves VALUE unchanged, so getValue still returns the last setValue argument. postInvalidate
	 * allows the call from a thread other than the UI thread.
	 */
	public void setProgress(float v) {
		Log.i("AAA", "V: " + v + " P: " + PERCENTUALE);
		PERCENTUALE = v;
		Log.i("AAA", "Dopo V: " + v + " Dopo P: " + PERCENTUALE);
		postInvalidate();
	}
	
	/**
	 * Only stores MAX, so call it before setValue, which computes the percentage from it.
	 */
	public void setMax(float MAXV){
		MAX = MAXV;
	}
	
	public void setValue(float VALUEV){
		// Example: MAX 200 and VALUEV 50 give 25 percent.
		PERCENTUALE = (VALUEV/MAX) * 100;
		VALUE = VALUEV;
		invalidate();
	}
	
	public void setBarColor(int v){
		COLORE_BAR = v;
	}
	
	public void setBackgroundColor(int v){
		COLORE_BACKGROUND = v;
	}
	public void setBarStroke(int v){
		COSTANT_BAR_STROKE = v;
	}
	
	public float getMax(){
		return MAX ;
	}
	
	public float getValue(){
		return VALUE;
	}
	
	public int getBarColor(){
		return COLORE_BAR;
	}
	
	public int getBackgroundColor(){
		return COLORE_BACKGROUND;
	}
	
	public int getBarStroke(){
		return COSTANT_BAR_STROKE;
	}

}
