/*
 * Stand-in for Google's AdListener (the ad service is not rebuilt here): the callback AdView
 * calls when its ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
