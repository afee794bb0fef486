/*
 * Stand-in for Google's GoogleMap (the map renderer is not rebuilt here). It draws nothing; with
 * my-location enabled it hands the device's GPS fixes on to the listener, as the real map does.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class GoogleMap {

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final LocationManager locationManager;
	private OnMyLocationChangeListener myLocationChangeListener;

	private final LocationListener myLocation = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (myLocationChangeListener != null) {
				myLocationChangeListener.onMyLocationChange(location);
			}
		}
	};

	GoogleMap(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, myLocation);
		}
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		this.myLocationChangeListener = listener;
	}

	public void animateCamera(CameraUpdate update) {
	}
}
