/*
 * Handles options menu items for the given context. Two items open web pages through OpenLink, and
 * the reset item asks for confirmation before wiping the stored test results; any other item goes
 * to FragmentActivity.onOptionsItemSelected.
 */
package meldedex.phone.test.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import meldedex.util.OpenLink;

public class CreaMenu extends FragmentActivity{

	public Boolean crea(final Context context, MenuItem item){


		OpenLink aprilink = new OpenLink();

		switch(item.getItemId()) {
		case R.id.menu_more:
			aprilink.open(context, "http://play.google.com/store/apps/developer?id=ExampleDeveloper", "Alert");
			return true;
		case R.id.menu_privacy:
			aprilink.open(context, "http://apps.example/p/privacy-policy.html", "Alert");
			return true;
		case R.id.menu_reset:

			// Clears every entry in prefs_status with a synchronous commit before createLista
			// rebuilds the list, then scrolls back to lastPositionView.
			DialogInterface.OnClickListener reset = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int button) {

					MainActivity.prefs_status.edit().clear().commit();
					MainActivity.createLista();

					MainActivity.listview.setSelection(MainActivity.lastPositionView);

				}};

				DialogInterface.OnClickListener doNothing = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Dismisses the dialog and leaves the stored results untouched.
						dialog.cancel();
					}
				};

				AlertDialog ad = new AlertDialog.Builder(context)
				.setTitle(context.getString( R.string.dialogTitleResetTest))
				.setMessage(context.getString(R.string.dialogTextResetTest)) 
				.setPositiveButton(android.R.string.yes, reset)
				.setNegativeButton(android.R.string.no, doNothing)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
				return true;
		default:
			// For items not handled here, the superclass decides the returned result.
			return super.onOptionsItemSelected(item);
		}




	} 
}
