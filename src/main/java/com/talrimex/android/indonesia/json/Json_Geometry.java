/*
 * Wraps a Location whose latitude and longitude are strings.
 */
package com.talrimex.android.indonesia.json;

public class Json_Geometry {
	public Location location;

	/**
	 * A non-static inner class, so each Location needs an enclosing Json_Geometry.
	 */
	public class Location {
		public String lat;
		public String lng;

	}
}
