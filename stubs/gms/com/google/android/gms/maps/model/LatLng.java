/*
 * Stand-in for Google's LatLng (the map renderer is not rebuilt here): a point for the stand-in
 * map, which draws nothing.
 */
package com.google.android.gms.maps.model;

public class LatLng {

	public LatLng(double latitude, double longitude) {
	}
}
