/*
 * Project settings with id, name, about, FAQ, legal and licence texts, secret-code points, email,
 * timestamps, status and CSS, plus lists of interests, looking-for options and countries.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Project {

	public String prj_id;
	public String prj_name;
	public String prj_about;
	public String prj_faq;
	public String prj_legals;
	public String prj_licence;
	public String prj_legals_photocontest;
	public String prj_secretcode_points;
	public String prj_email;
	public String prj_insert;
	public String prj_update;
	public String prj_status;
	public String prj_css;
	/**
	 * These three lists are not created here and stay null until assigned.
	 */
	public ArrayList<Json_Interest> prj_interests;
	public ArrayList<Json_Looking_For> prj_lookingFor;
	public ArrayList<Json_Country> countries;
}
