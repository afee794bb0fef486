/*
 * Shows an untitled, transparent-background dialog from the dialog_vote layout, titled with
 * dialogTitle followed by the app name. It offers three buttons, each writing "number_create_app"
 * through DDSavePreferenze before cancelling the dialog. Rate and no store
 * MainActivity.NUMBER_INTERACTION_VOTE+1, and rate also opens the store listing through OpenLink.
 * Reminder stores 0 instead. Callers construct the object and then call init, which creates and
 * shows a separate Dialog.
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

public class DDShowDialogVote extends Dialog 
{
	Context context;
	DDSavePreferenze prefs_vote;
	
	public DDShowDialogVote(Context context, DDSavePreferenze prefs_vote) 
	{
		super(context);
		this.context = context;
		this.prefs_vote = prefs_vote;
	}
	
	public void init()
	{     
		  final Dialog dialog = new Dialog(context);
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		  dialog.setContentView(R.layout.dialog_vote);
		  
		  TextView txtv_dialog_title = (TextView) dialog.findViewById(R.id.txtview_dialog_title);
		  txtv_dialog_title.setTextColor(Color.BLUE);
		  // The two strings are joined with one space; for example, "Rate" and "Test" give "Rate
		  // Test".
		  txtv_dialog_title.setText(context.getString(R.string.dialogTitle) + " " + context.getString(R.string.app_name));
		  
		  Button dialog_button_rate = (Button) dialog.findViewById(R.id.dialog_button_rate);
		  Button dialog_button_reminder = (Button) dialog.findViewById(R.id.dialog_button_reminder);
		  // All three ids must exist in dialog_vote, or findViewById returns null and the
		  // setOnClickListener call below throws.
		  Button dialog_button_no = (Button) dialog.findViewById(R.id.dialog_button_no);
		  
		  // if button is clicked, close the custom dialog
		  dialog_button_rate.setOnClickListener(new View.OnClickListener() 
		  {
		   @Override
		   public void onClick(View v) 
		   {
		    
			// Stores the constant plus one, the same value the no button writes.
			prefs_vote.updatePref("number_create_app", MainActivity.NUMBER_INTERACTION_VOTE+1);
			
			OpenLink aprilink = new OpenLink();
			aprilink.open(context, "https://play.google.com/store/apps/details?id=meldedex.phone.test.android", "Alert");
			
			dialog.cancel();
			
		   }
		   
		  });
		 
		  
		  // if button is clicked, close the custom dialog
		  dialog_button_reminder.setOnClickListener(new View.OnClickListener() 
		  {
		   @Override
		   public void onClick(View v) 
		   {
			// Resets the counter to 0 rather than setting it past the constant, so counting starts
			// again from zero.
			prefs_vote.updatePref("number_create_app", 0);
		    dialog.cancel();
		   }
		  });
		  
		  
		  // if button is clicked, close the custom dialog
		  dialog_button_no.setOnClickListener(new View.OnClickListener() 
		  {
		   @Override
		   public void onClick(View v) 
		   {
			prefs_vote.updatePref("number_create_app", MainActivity.NUMBER_INTERACTION_VOTE+1);
		    dialog.cancel();
		   }
		  });
		  // Called only after all listeners are attached, so no button is live without its
		  // handler.
		  dialog.show();
	}
}
