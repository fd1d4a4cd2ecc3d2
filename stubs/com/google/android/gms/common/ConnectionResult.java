// Stand-in for Google Play services (outside library): why a client could not connect. The stand-in's
// LocationClient always connects, so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
}
