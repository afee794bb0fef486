/*
 * Shows every finger on the screen. onTouchEvent keeps a SparseArray of points keyed by pointer
 * id, adding on down, updating on move and removing on up, and invalidates after each change. draw
 * paints each point as a circle with crosshair lines into a fresh bitmap, adds the pointer count
 * in the middle, and copies the bitmap to the canvas. While two or more pointers are stored during
 * a draw, it sets Z_22_Touch.verifica to true.
 */
package com.meldedex.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import meldedex.phone.test.android.MainActivity;
import meldedex.phone.test.android.R;
import meldedex.phone.test.android.Z_22_Touch;

public class MultiTouch extends View {

	/**
	 * Maps pointer id to last known position, since a finger's id stays stable while its index
	 * inside events can change.
	 */
	private SparseArray<PointF> mActivePointers;
	/**
	 * Colors are picked by the draw index, not the pointer id, so after a lower-id finger lifts,
	 * the others shift down one slot and change color.
	 */
	private int[] colors = { Color.BLUE, Color.GREEN,
			Color.MAGENTA, Color.WHITE, Color.CYAN, Color.GRAY, Color.RED,
			Color.DKGRAY, Color.LTGRAY, Color.YELLOW, Color.DKGRAY, Color.BLACK };
	/**
	 * Point made by the most recent down event. oggettoCenter logs it; it is set by then because
	 * draw calls oggettoCenter only when a point is stored.
	 */
	PointF lastPoint;
	Context context;
	Boolean verifica = false;

	public MultiTouch(Context context) {
		super(context);
		this.context = context;
		initView();
		
	}
	
	public MultiTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		mActivePointers = new SparseArray<PointF>();
	}


	public void draw(Canvas canvas) {
		// A new bitmap the size of the view is allocated on every draw.
		Bitmap tmpBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(tmpBitmap);
		int size = mActivePointers.size();
		// valueAt walks the entries in ascending pointer-id order.
		for (int i = 0; i < size; i++) {
			PointF point = mActivePointers.valueAt(i);
			if (point != null) {
				oggettoCenter(tmpCanvas, point.x, point.y, i);
				Log.i("AAA", "i: " + i);
			}

			Log.i("DDD", "Tocuch Number: " + i);
			
			// a second simultaneous touch marks the touch test as passed
			if(i >= 1){
				Log.i("DDD", "Dal Tocuh passo verifica a TRUE");
				Z_22_Touch.verifica = true;		
				// Reads the status and date stored under keys ending in MainActivity.posizione,
				// for logging only.
				Log.i("DDD", "Stato Sensore: " + MainActivity.prefs_status.getInt("status_sensore" + MainActivity.posizione, R.drawable.button_normal));	
				Log.i("DDD", "Data in memoria: " + MainActivity.prefs_status.getString("date_sensore" + MainActivity.posizione, ""));
			}
		}

		Paint textPaint = new Paint();
		textPaint.setTextSize(60);
		textPaint.setColor(Color.RED);
		tmpCanvas.drawText("" + mActivePointers.size(), getWidth() / 2,
				getHeight() / 2, textPaint);
		canvas.drawBitmap(tmpBitmap, 0, 0, null);
		
	}
	

	/**
	 * x and y place a circle of radius 60 and two full-length lines through it; i chooses the
	 * color.
	 */
	private void oggettoCenter(Canvas tmpCanvass, float x, float y, int i) {

		Log.i("AAA", "I: " + i + "X: " + lastPoint.x + "Y: " + lastPoint.y);

		int raggio = 60;
		Paint paint_circle = new Paint();
		paint_circle.setAntiAlias(true);
		paint_circle.setColor(colors[i]);
		tmpCanvass.drawCircle(x, y, raggio, paint_circle);

		Paint paint_line = new Paint();
		paint_line.setAntiAlias(true);
		paint_line.setColor(colors[i]);
		paint_line.setStrokeWidth(5);

		tmpCanvass.drawLine(x, 0, x, getHeight(), paint_line);
		tmpCanvass.drawLine(0, y, getWidth(), y, paint_line);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// get pointer index from the event object
		int pointerIndex = event.getActionIndex();

		// get pointer ID
		int pointerId = event.getPointerId(pointerIndex);

		// get masked (not specific to a pointer) action
		int maskedAction = event.getActionMasked();

		switch (maskedAction) {

		case MotionEvent.ACTION_DOWN:
		// For both down actions, getActionIndex is the index of the finger that just went down, so
		// its id keys the new point.
		case MotionEvent.ACTION_POINTER_DOWN: {
			// We have a new pointer. Lets add it to the list of pointers
			lastPoint = new PointF();
			lastPoint.x = event.getX(pointerIndex);
			lastPoint.y = event.getY(pointerIndex);
			mActivePointers.put(pointerId, lastPoint);

			invalidate();
			break;

		}

		case MotionEvent.ACTION_MOVE: {

			// One move event carries every current pointer, so each index is mapped to its id, and
			// ids with no stored point are skipped.
			int size = event.getPointerCount();
			for (int i = 0; i < size; i++) {
				PointF point = mActivePointers.get(event.getPointerId(i));
				if (point != null) {
					point.x = event.getX(i);
					point.y = event.getY(i);

				}

			}

			invalidate();

			break;

		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {

			// Removes the lifted finger by its id, so its point is gone from the next draw.
			mActivePointers.remove(pointerId);

			invalidate();

			break;

		}

		}

		// Returning true consumes the down event, which is what makes the view receive the rest of
		// the gesture.
		return true;

	}

}
