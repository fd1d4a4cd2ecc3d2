/*
 * Describes one game with ids, name, teaser, logo, type, description, instruction, start and end
 * dates, timestamps, status and a daily-maximum flag, all kept as strings.
 */
package com.talrimex.android.indonesia.json;

public class Json_Game {
	public String gam_id;
	public String prj_id;
	public String gam_name;
	public String gam_teaser;
	public String gam_logo;
	public String gam_type;
	public String gam_description;
	public String gam_instruction;
	public String gam_date_start;
	public String gam_date_end;
	public String gam_update;
	public String gam_insert;
	public String gam_status;
	public String hasReachedDailyMax;
}
