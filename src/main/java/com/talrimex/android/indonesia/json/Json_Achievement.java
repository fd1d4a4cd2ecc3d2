/*
 * Gathers two score strings, lists of ranks and scores, a follower count and a member record into
 * one holder.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Achievement {
	public String gsl_score;
	public String gsl_score_challenge;
	public ArrayList<Json_Rank> rowsRanks;
	public ArrayList<Json_Score> rowsScores;
	public String numberOfMyFollowers;
	public Json_Member memberDetail;

	/**
	 * Both lists start empty rather than null, so callers can iterate them right away.
	 */
	public Json_Achievement() {
		rowsRanks = new ArrayList<Json_Rank>();
		rowsScores = new ArrayList<Json_Score>();
	}
}
