/*
 * One leaderboard line with member id, logo, names, a display name, two scores and a rank, all
 * strings.
 */
package com.talrimex.android.indonesia.json;

public class Json_Leader_Board {
	
	public String mbr_id;
	public String mbr_logo;
	public String mbr_firstname;
	public String mbr_lastname;
	public String name;
	public String gsl_score;
	public String gsl_score_challenge;
	public String rank;
}
