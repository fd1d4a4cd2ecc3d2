/*
 * Serializable event record holding ids, names, address, description, start and end dates, an
 * all-day flag, links and coordinates as strings, plus a list of Json_Around_Me members.
 */
package com.talrimex.android.indonesia.json;

import java.io.Serializable;
import java.util.ArrayList;

public class Json_Event implements Serializable {
	public String evt_id;
	public String mbr_id;
	public String mbr_type;
	public String mbr_logo;
	public String evt_address_name;
	public String evt_name;
	public String evt_address;
	public String evt_description;
	public String evt_link_description;

	public String evt_date_start;
	public String evt_date_end;
	public String evt_all_day;

	public String med_id;
	public String evt_link;
	public String weblink;

	public String evt_longitude;
	public String evt_latitude;

	/**
	 * Json_Around_Me and ArrayList are both Serializable, so serializing an event also carries
	 * this list.
	 */
	public ArrayList<Json_Around_Me> members;

	/**
	 * A fixed id keeps serialized events readable after compatible class changes.
	 */
	private static final long serialVersionUID = -5964352565751505508L;
}
