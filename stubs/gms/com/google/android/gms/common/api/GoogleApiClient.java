/*
 * Stand-in for Google's GoogleApiClient (Play services are not rebuilt here): only a field's type
 * in the app.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
