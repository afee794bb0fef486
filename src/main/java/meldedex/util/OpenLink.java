/*
 * Opens a URL with an ACTION_VIEW intent. If that throws, it logs the exception and shows
 * string_alert as a short toast centred on screen.
 */
package meldedex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class OpenLink extends Activity
{
	public void open(Context context, String url , String string_alert )
	{
		try
		{
			Intent browse = new Intent( Intent.ACTION_VIEW ,     Uri.parse( url ) );
			// Any exception here, such as no app handling the URL, falls through to the toast
			// below.
			context.startActivity( browse );
			
		}
		catch(Exception ex)
		{
			Log.i("AAA", "" + ex);
			
			final String text_toast = string_alert;
			Toast toast_alert = Toast.makeText(context, text_toast, Toast.LENGTH_SHORT);
			toast_alert.setGravity(Gravity.CENTER, 0, 0);
			toast_alert.show();
		}
	}

	
}
