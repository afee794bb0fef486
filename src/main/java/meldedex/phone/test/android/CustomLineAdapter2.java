/*
 * A LinearLayout that inflates a two-text row into itself and fills a left and a right label.
 * setText sets both texts and measures them. When their widths plus 30 pixels exceed the screen
 * width, it switches the row container to vertical, so the right text sits below the left.
 */
package meldedex.phone.test.android;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomLineAdapter2 extends LinearLayout {

	private LayoutInflater inflater;

	TextView  tx1;
	TextView  tx2;
	
	public CustomLineAdapter2(Context context, String text_sinistra, String text_destra) {
		super(context);
		// Inflating with this as the root adds the row's views as children, so the findViewById
		// calls that follow can find them.
		View.inflate(context, R.layout.row_layout, this);
		tx1 = (TextView) findViewById(R.id.txt_left);
		tx2 = (TextView) findViewById(R.id.txt_right);
		setText(text_sinistra, text_destra);
	}
	
	/**
	 * Any Boolean selects row_layout_no_background; the argument's value is not read.
	 */
	public CustomLineAdapter2(Context context, String text_sinistra, String text_destra, Boolean background) {
		super(context);
		View.inflate(context, R.layout.row_layout_no_background, this);
		tx1 = (TextView) findViewById(R.id.txt_left);
		tx2 = (TextView) findViewById(R.id.txt_right);
		setText(text_sinistra, text_destra);
	}


	public CustomLineAdapter2(Context context, AttributeSet attrs, int defStyleAttr, String text_sinistra, String text_destra) {
		super(context, attrs, defStyleAttr);
		View.inflate(context, R.layout.row_layout, this);
		tx1 = (TextView) findViewById(R.id.txt_left);
		tx2 = (TextView) findViewById(R.id.txt_right);
		setText(text_sinistra, text_destra);
	}

	public CustomLineAdapter2(Context context, AttributeSet attrs, String text_sinistra, String text_destra) {
		super(context, attrs);
		View.inflate(context, R.layout.row_layout, this);
		tx1 = (TextView) findViewById(R.id.txt_left);
		tx2 = (TextView) findViewById(R.id.txt_right);
		setText(text_sinistra, text_destra);
	}



	public void setText(String text_sinistra, String text_destra){


		tx1.setText(text_sinistra);
		tx2.setText(text_destra);

		
		Paint textValuePaint = new Paint();
		// Both texts are measured with tx1's text size.
		textValuePaint.setTextSize(tx1.getTextSize());
		Rect r3 = new Rect();
		textValuePaint.getTextBounds("$", 0, 1, r3);
		float textWidthsin = textValuePaint.measureText("" + tx1.getText());
		float textWidthdes = textValuePaint.measureText("" + tx2.getText());
		float SPACES = 30;
		
		DisplayMetrics metrics =  getResources().getDisplayMetrics();
		// Full screen width in pixels, not this view's width.
		float displaywith = metrics.widthPixels;
		
		// stack the two texts when they don't fit side by side
		if(textWidthsin + textWidthdes + SPACES > displaywith){
		
			// Example: 300 + 250 + 30 = 580 against a 540-pixel screen makes the row vertical.
			// Nothing sets it back to horizontal, so a later, shorter text stays stacked.
			LinearLayout linearL =  (LinearLayout) findViewById(R.id.linear_row);
			linearL.setOrientation(LinearLayout.VERTICAL);
		}
		
		Log.i("AAA", "sin: " +  textWidthsin + "  des: " + textWidthdes + "  " +  textWidthsin + " " + textWidthdes + " " + SPACES);
	}
	
	



}
