/*
 * One photo contest entry with ids, date, vote count, author names and logo, plus media, an
 * in-memory Bitmap and a voted flag; it implements Parcelable.
 */
package com.talrimex.android.indonesia.json;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Json_Photocontest implements Parcelable{
	public String phc_id;
	public String phc_date;
	public String phc_vote;
	public String med_id;
	public String mbr_id;
	public String mbr_logo;
	public String mbr_firstname;
	public String mbr_lastname;
	
	public Json_Media media;
	public Bitmap mBitmap;
	public boolean voted;
	


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
	}
}
