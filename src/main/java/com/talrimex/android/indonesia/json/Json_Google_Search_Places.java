/*
 * One place result with geometry, icon, id, name, vicinity and formatted address; it implements
 * Parcelable.
 */
package com.talrimex.android.indonesia.json;

import android.os.Parcel;
import android.os.Parcelable;

public class Json_Google_Search_Places implements Parcelable {
	public Json_Geometry geometry;
	public String icon;
	public String id;
	public String name;
	public String vicinity;
	public String formatted_address;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
	}
}
