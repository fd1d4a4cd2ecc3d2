/*
 * Media record with an id, a type, and default, small and large URLs and names.
 */
package com.talrimex.android.indonesia.json;

public class Json_Media {
	public String med_id;
	public String med_type;
	public String med_default_url;
	public String med_small_url;
	public String med_large_url;

	public String med_name_small;
	public String med_name_large;
	public String med_name_default;
}
