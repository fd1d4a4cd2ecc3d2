/*
 * Describes one address with ids, name, street, city, zip code, and latitude and longitude kept as
 * strings, plus display extras: icon, promo, distance, description and an in-memory Bitmap marker.
 */
package com.talrimex.android.indonesia.json;

import android.graphics.Bitmap;

public class Json_Address {
	public String add_id;
	public String prj_id;
	public String cty_id;
	public String add_name;
	public String add_address;
	public String add_city;
	public String add_zipcode;
	public String add_latitude;
	public String add_longitude;
	public String add_checkin_point;
	public String add_update;

	public String icon;
	public String promo;
	public String distance;
	public String description;

	public Bitmap marker;
}
