/*
 * Loads a banner ad into the given AdView once an empty background task completes. The view is
 * switched to visible only after an ad actually loads.
 */
package meldedex.util;

import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LoadAdmob 
{
	AdView adView;
	
	public LoadAdmob(AdView adView)
	{
		this.adView = adView;
	}
	public void init()
	{
		// A new task is created on each call because an AsyncTask instance can execute only once.
		new DownloadFilesTask().execute();
	}
	private class DownloadFilesTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected Void doInBackground(Void... params)
		{

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{  
			// onPostExecute runs on the main thread, where AdView calls are made.
			final AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() 
			{
				@Override
				public void onAdLoaded()
				{
					// Until an ad arrives, the view keeps its existing visibility.
					adView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
}
