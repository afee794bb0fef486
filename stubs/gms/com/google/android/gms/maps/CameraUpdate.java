/*
 * Stand-in for Google's CameraUpdate (the map renderer is not rebuilt here): a camera move for
 * the stand-in map, which draws nothing.
 */
package com.google.android.gms.maps;

public class CameraUpdate {
}
