/*
 * Gson model for one achievement rank, holding its id, order, title, description and a minimum and
 * maximum score. All of these, including order and scores, are kept as strings exactly as
 * received, and nothing is parsed here. Absent keys stay null.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

/**
 * My Achievements 详细信息
 */
public class JsonTopAchievement {
	
	@SerializedName("rak_id")
	String rankId;
	
	@SerializedName("rak_order")
	String rankOrder;
	
	@SerializedName("rak_title")
	String rankTitle;
	
	@SerializedName("rak_description")
	String rankDescription;
	
	@SerializedName("rak_min_score")
	String rankMinScore;
	
	/**
	 * The JSON key "rak_max_score" is stored in ranMaxScore and read through getRanMaxScore.
	 */
	@SerializedName("rak_max_score")
	String ranMaxScore;

	public String getRankId() {
		return rankId;
	}

	public void setRankId(String rankId) {
		this.rankId = rankId;
	}

	public String getRankOrder() {
		return rankOrder;
	}

	public void setRankOrder(String rankOrder) {
		this.rankOrder = rankOrder;
	}

	public String getRankTitle() {
		return rankTitle;
	}

	public void setRankTitle(String rankTitle) {
		this.rankTitle = rankTitle;
	}

	public String getRankDescription() {
		return rankDescription;
	}

	public void setRankDescription(String rankDescription) {
		this.rankDescription = rankDescription;
	}

	public String getRankMinScore() {
		return rankMinScore;
	}

	public void setRankMinScore(String rankMinScore) {
		this.rankMinScore = rankMinScore;
	}

	public String getRanMaxScore() {
		return ranMaxScore;
	}

	public void setRanMaxScore(String ranMaxScore) {
		this.ranMaxScore = ranMaxScore;
	}
	
	

}
