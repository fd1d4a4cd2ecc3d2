/*
 * One entry holding its twi_ fields plus mbr_id, med_id, prj_id and like, all kept as strings.
 */
package com.talrimex.android.indonesia.json;

public class Json_Twitt {
	public String  twi_id;
	public String twi_status;
	public String twi_name;
	public String twi_description;
	public String twi_date_insert;
	public String mbr_id;
	public String  med_id; 
	public String prj_id;
	public String  like; 
}
