/*
 * Plots three input series as a scrolling line chart. setAllInput clamps each value to plus or
 * minus MAX_Y, maps it to a pixel row with zero at mid-height, advances x by PROGRESS times
 * density and asks for a redraw. draw then paints the grid into an off-screen bitmap and copies
 * it, appends one segment per series from the old point to the new one, strokes every stored
 * segment, and makes the new points old. When x would reach the view width, the segment lists are
 * cleared and plotting restarts at the left edge. setMax_Y has to be called before setAllInput,
 * since MAX_Y starts at 0.
 */
package com.meldedex.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class DDGraphicSensor extends View {
	
	Context context;
	Canvas canvas_tmp;
	
	float widthPixels;
	float heightPixels;
	float MAX_X=0;
	float MIN_X=0;
	float MAX_Y=0;
	float MIN_Y=0;
	
	public int COLORE_input1 = (Color.BLUE);
	public int COLORE_input2 = (Color.RED);
	public int COLORE_input3 = (Color.GREEN);
	
	/**
	 * Pixel rows of the last plotted point per series; draw copies the _new rows into these after
	 * each frame.
	 */
	Integer input1_Y_external_old = 0;
	Integer input2_Y_external_old = 0;
	Integer input3_Y_external_old = 0;
	Integer input1_Y_external_new = 0; 
	Integer input2_Y_external_new = 0;
	Integer input3_Y_external_new = 0;
	
	/**
	 * x pixel of the previous and the next point, shared by all three series.
	 */
	Integer input_X_old = 0;
	Integer input_X_new = 0;
	
	/**
	 * x step in dp per setAllInput call; with density 2 each sample moves 2 px.
	 */
	Integer PROGRESS = 1;
	Integer i=0;
	
	float SCALE_DENSITY = 0;
	
	/**
	 * Segments for series 1, 2 and 3; each Path holds one line from an old point to a new one, and
	 * draw strokes them all every frame.
	 */
	ArrayList<Path> paths = new ArrayList<Path>();
	ArrayList<Path> paths2 = new ArrayList<Path>();
	ArrayList<Path> paths3 = new ArrayList<Path>();
	
	/**
	 * Line width in dp; draw and drawAssi multiply it by density.
	 */
	int COSTANT_BAR_STROKE = 1;
	Paint mPaint;
	/**
	 * Scratch Path that a drawInput method fills and hands to a list; it is then replaced so the
	 * stored Path is not changed by the next call.
	 */
	Path tempPath;
	/**
	 * Counts draws; segments are appended only once it exceeds 3, so the first four draws add
	 * none.
	 */
	Integer start=0;
	
	
	public DDGraphicSensor(Context context) {
		super(context);
		this.context = context;
		tempPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLUE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
	}

	public DDGraphicSensor(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		tempPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLUE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	

	@Override
	public void draw(Canvas canvas) {

		canvas.drawColor(Color.WHITE);
		// A bitmap the size of the view is made on each draw, and drawAssi paints into it through
		// canvas_tmp, so this must come before drawAssi; a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap_tmp = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
	    canvas_tmp = new Canvas(bitmap_tmp);

	    
	   	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Density and size are kept in fields because drawAssi and setAllInput read them.
		SCALE_DENSITY = metrics.density;

		widthPixels = this.getWidth();
		heightPixels = this.getHeight();

		
		mPaint.setStrokeWidth(COSTANT_BAR_STROKE * SCALE_DENSITY);
		
		
		drawAssi();
		
		// The grid is copied before the series, so the curves lie on top of it.
		canvas.drawBitmap(bitmap_tmp,0,0,null);
		
		// Each draw appends segments even with no new input; after the old points catch up with
		// the new ones, these extra segments have zero length.
		if(start > 3){
		drawInput(input_X_old,input1_Y_external_old,input_X_new,input1_Y_external_new,COLORE_input1);
		drawInput2(input_X_old,input2_Y_external_old,input_X_new,input2_Y_external_new,COLORE_input2);
		drawInput3(input_X_old,input3_Y_external_old,input_X_new,input3_Y_external_new,COLORE_input3);
		}
		
		// The colour is set in each loop because one mPaint serves all three series.
		for(Path p:paths){
			mPaint.setColor(COLORE_input1);
			canvas.drawPath(p, mPaint);
		}
		for(Path p:paths2){
			mPaint.setColor(COLORE_input2);
			canvas.drawPath(p, mPaint);
		}
		for(Path p:paths3){
			mPaint.setColor(COLORE_input3);
			canvas.drawPath(p, mPaint);
		}
		
		
		start++;

		// Making the new points old makes the next segment start where this one ended.
		input1_Y_external_old = input1_Y_external_new;
		input2_Y_external_old = input2_Y_external_new;
		input3_Y_external_old = input3_Y_external_new;
		input_X_old = input_X_new;
		
		
	}

	public void setProgress(float V) {
		this.postInvalidate();
	}
	
	public void setMax_X(float V){
		this.MAX_X= V;
	}

	public void setMax_Y(float V){
		this.MAX_Y= V;
	}
	
	public float getMax_X(){
		return this.MAX_X;
	}
	
	public float getMax_Y(){
		return this.MAX_Y;
	}

	public void setMin_X(float V){
		this.MIN_X= V;
	}

	public void setMin_Y(float V){
		this.MIN_Y= V;
	}
	
	public float getMin_X(){
		return this.MIN_X;
	}
	
	public float getMin_Y(){
		return this.MIN_Y;
	}
	
		
	public void setAllInput(float V1, float V2, float V3){
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float SCALE_DENSITY = metrics.density;
		
		// With old x 10, PROGRESS 1 and density 1.5, x becomes round(11.5) = 12.
		input_X_new = Math.round( input_X_old + PROGRESS * SCALE_DENSITY);
		// Clamping keeps each value within plus or minus MAX_Y, so the row stays inside the view
		// height.
		if(V1 >= MAX_Y){ V1 = MAX_Y;}
		if(V2 >= MAX_Y){ V2 = MAX_Y;}
		if(V3 >= MAX_Y){ V3 = MAX_Y;}
		if(V1 <= -MAX_Y){ V1 = -MAX_Y;}
		if(V2 <= -MAX_Y){ V2 = -MAX_Y;}
		if(V3 <= -MAX_Y){ V3 = -MAX_Y;}
		
		
		// The old Y rows are kept, so after the wrap the first segment runs from x 0 at the last
		// row.
		if (input_X_new >= widthPixels) {
			input_X_old = 0;
			paths.clear();
			paths2.clear();
			paths3.clear();
			input_X_new = Math.round( input_X_old + PROGRESS * SCALE_DENSITY);
		}
		
		Log.i("AAA", "||||||||||||||OLD X Int: " +  input_X_old + " NEW: " + input_X_new);
		
		// Both branches use row = height/2 - height*V/(2*MAX_Y), so +MAX_Y maps to row 0, 0 to
		// mid-height and -MAX_Y to the bottom; height 200, MAX_Y 10 and V 5 give 100 - 50 = 50.
		// With MAX_Y 0 every value clamps to 0, the row is NaN, and Math.round turns it into 0.
		if(V1 >= 0.0){
			input1_Y_external_new = Math.round( heightPixels/2 - (heightPixels * V1) / (MAX_Y*2) ) ;
			input2_Y_external_new = Math.round( heightPixels/2 - (heightPixels * V2) / (MAX_Y*2) ) ;
			input3_Y_external_new = Math.round( heightPixels/2 - (heightPixels * V3) / (MAX_Y*2) ) ;
		} else {
			input1_Y_external_new = Math.round( heightPixels/2 - (heightPixels * V1) / (MAX_Y*2) ) ;
			input2_Y_external_new = Math.round( heightPixels/2 - (heightPixels * V2) / (MAX_Y*2) ) ;
			input3_Y_external_new = Math.round( heightPixels/2 - (heightPixels * V3) / (MAX_Y*2) ) ;
		}

	this.postInvalidate();
	}
		
	/**
	 * Returns the last plotted pixel row, not the value passed to setAllInput.
	 */
	public float getInput1(){
		return this.input1_Y_external_old;
	}
	public float getInput2(){
		return this.input2_Y_external_old;
	}
	public float getInput3(){
		return this.input3_Y_external_old;
	}
	
	
	
	/**
	 * Paints into canvas_tmp the zero line at mid-height, lines at a quarter and three quarters of
	 * the height, a vertical axis near the left edge, and X, Y, Z labels in the series colours
	 * along the bottom.
	 */
	private void drawAssi(){
		Paint paint_line = new Paint();
		paint_line.setColor(Color.BLACK);
		paint_line.setStrokeWidth(COSTANT_BAR_STROKE * SCALE_DENSITY);
		paint_line.setAlpha(100);
		paint_line.setAntiAlias(true);
	
		Integer asse_X_start_X, asse_X_start_Y, asse_X_end_X, asse_X_end_Y;
		asse_X_start_X = 0;
		asse_X_start_Y = Math.round(heightPixels/2);
		asse_X_end_X = Math.round(widthPixels);
		asse_X_end_Y = Math.round(heightPixels/2);
		canvas_tmp.drawLine(asse_X_start_X, asse_X_start_Y, asse_X_end_X, asse_X_end_Y, paint_line);
		
		Integer tmp_X_start_X, tmp_X_start_Y, tmp_X_end_X, tmp_X_end_Y;
		tmp_X_start_X = 0;
		tmp_X_start_Y = Math.round(heightPixels/4);
		tmp_X_end_X = Math.round(widthPixels);
		tmp_X_end_Y = Math.round(heightPixels/4);
		canvas_tmp.drawLine(tmp_X_start_X, tmp_X_start_Y, tmp_X_end_X, tmp_X_end_Y, paint_line);
		
		tmp_X_start_X = 0;
		tmp_X_start_Y = Math.round((heightPixels/4) + asse_X_start_Y);
		tmp_X_end_X = Math.round(widthPixels);
		tmp_X_end_Y = Math.round((heightPixels/4) + asse_X_start_Y);
		canvas_tmp.drawLine(tmp_X_start_X, tmp_X_start_Y, tmp_X_end_X, tmp_X_end_Y, paint_line);
		
		
		
		Integer asse_Y_start_X, asse_Y_start_Y, asse_Y_end_X, asse_Y_end_Y;
		// The axis sits at the stroke width plus 2 dp; with stroke 1 dp and density 2 that is 2+4
		// = 6 px.
		asse_Y_start_X = Math.round((paint_line.getStrokeWidth() + SCALE_DENSITY*2));
		asse_Y_start_Y = 0;
		asse_Y_end_X = Math.round((paint_line.getStrokeWidth() + SCALE_DENSITY*2));
		asse_Y_end_Y = Math.round(heightPixels);
		canvas_tmp.drawLine(asse_Y_start_X, asse_Y_start_Y, asse_Y_end_X, asse_Y_end_Y, paint_line);
			
		paint_line.setAlpha(150);
		paint_line.setTextSize(10*SCALE_DENSITY);
		
		paint_line.setColor(COLORE_input1);
		// The labels start at twice the axis x and are a third of the width apart.
		Integer startText = asse_Y_start_X + asse_Y_start_X;
		canvas_tmp.drawText("X", startText, heightPixels - 10, paint_line);
		paint_line.setColor(COLORE_input2);
		startText = startText + (int)(widthPixels/3);
		canvas_tmp.drawText("Y", startText, heightPixels - 10, paint_line);
		paint_line.setColor(COLORE_input3);
		startText = startText + (int)(widthPixels/3);
		canvas_tmp.drawText("Z", startText, heightPixels - 10, paint_line);
		
	}
	
	/**
	 * Adds series 1's segment from the old to the new point to paths; i counts the calls for the
	 * log. drawInput2 and drawInput3 do the same for paths2 and paths3.
	 */
	private void drawInput(Integer X_old,Integer Y_external_old, Integer X_new, Integer Y_external_new,Integer colore){
		
		Log.i("AAA", "------"+ i + "OLD Valore1 Int: " +  Y_external_old + " NEW: " + Y_external_new);
		Log.i("AAA", "OLD X Int: " +  X_old + " NEW: " + X_new);
		
		i++;
			
		tempPath.moveTo(X_old, Y_external_old);
		tempPath.lineTo(X_new, Y_external_new);
		paths.add(tempPath);
		tempPath = new Path();
		
		
		
	}
	
	private void drawInput2(Integer X_old,Integer Y_external_old, Integer X_new, Integer Y_external_new,Integer colore){
		
		tempPath.moveTo(X_old, Y_external_old);
		tempPath.lineTo(X_new, Y_external_new);
		paths2.add(tempPath);
		tempPath = new Path();
		
	}
	
	private void drawInput3(Integer X_old,Integer Y_external_old, Integer X_new, Integer Y_external_new,Integer colore){
		
		tempPath.moveTo(X_old, Y_external_old);
		tempPath.lineTo(X_new, Y_external_new);
		paths3.add(tempPath);
		tempPath = new Path();
		
	}
	
	

}
