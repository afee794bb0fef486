/*
 * Builds and shows a custom untitled dialog from the dialog_vote layout, with a transparent window
 * background and a blue reset-test title. Each of its two buttons stores
 * MainActivity.NUMBER_INTERACTION_VOTE+1 under "number_create_app" through the shared
 * DDSavePreferenze, then cancels the dialog. The rate button also opens a store link through
 * OpenLink between those two steps. The dialog shown is a separate Dialog created in init, not
 * this instance, so callers construct the object and then call init.
 */
package meldedex.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import meldedex.phone.test.android.MainActivity;
import meldedex.phone.test.android.R;

public class DDShowDialogResetTest extends Dialog 
{
	Context context;
	DDSavePreferenze prefs_vote;
	
	public DDShowDialogResetTest(Context context, DDSavePreferenze prefs_vote) 
	{
		super(context);
		this.context = context;
		this.prefs_vote = prefs_vote;
	}
	
	public void init()
	{     
		  // Declared final so both click listeners below can capture it and cancel it.
		  final Dialog dialog = new Dialog(context);
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  // The transparent background removes the default dialog frame, so only the layout's own
		  // drawing shows.
		  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		  dialog.setContentView(R.layout.dialog_vote);
		  
		  TextView txtv_dialog_title = (TextView) dialog.findViewById(R.id.txtview_dialog_title);
		  txtv_dialog_title.setTextColor(Color.BLUE);
		  txtv_dialog_title.setText(context.getString(R.string.dialogTitleResetTest));
		  
		  Button dialog_button_rate = (Button) dialog.findViewById(R.id.dialog_button_rate);
		  Button dialog_button_no = (Button) dialog.findViewById(R.id.dialog_button_no);
		  
		  // if button is clicked, close the custom dialog
		  dialog_button_rate.setOnClickListener(new View.OnClickListener() 
		  {
		   @Override
		   public void onClick(View v) 
		   {
			// Stores the constant plus one; for example, a constant of 5 stores 6.
			prefs_vote.updatePref("number_create_app", MainActivity.NUMBER_INTERACTION_VOTE+1);
		    
			OpenLink aprilink = new OpenLink();
			// If starting the link fails, OpenLink shows "Alert" as a toast instead of propagating
			// the exception.
			aprilink.open(context, "https://play.google.com/store/apps/details?id=meldedex.android.phone.test", "Alert");

			dialog.cancel();
		   } 
		  });
		 
		  
		  // if button is clicked, close the custom dialog
		  dialog_button_no.setOnClickListener(new View.OnClickListener() 
		  {
		   @Override
		   public void onClick(View v) 
		   {
			// Writes the same value as the rate button, so declining and rating leave identical
			// stored state.
			prefs_vote.updatePref("number_create_app", MainActivity.NUMBER_INTERACTION_VOTE+1);
		    dialog.cancel();
		   }
		  });
		  dialog.show();
	}
}
