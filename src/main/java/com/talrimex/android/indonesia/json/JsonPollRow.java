/*
 * Gson model for one poll, holding its title, two images, creator, status, the viewer's choice and
 * vote counts. Counts arrive as strings; the int getters parse them, and the String getters return
 * them unchanged. Some getters turn raw values into simpler forms: poll type becomes 0 or 1,
 * status becomes a boolean, the choice becomes 0, 1 or 2, and missing names become empty strings.
 * setVoted updates the choice and the counts in memory only.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JsonPollRow {

	@SerializedName("id")
	String id;

	@SerializedName("poll_title")
	String title;

	@SerializedName("image_first")
	String firstImage; // 第一个图片

	@SerializedName("image_second")
	String secondImage; // 第二个图片

	@SerializedName("image_src")
	String imageSrc;

	@SerializedName("create_time")
	String createTime;
	
	@SerializedName("create_member_id")
	String createMemberId;
	
	@SerializedName("poll_type")
	String pollType;
	
	@SerializedName("result_total_number")
	String voteTotalCount;
	@SerializedName("result_first_number")
	String voteFirstCount;
	@SerializedName("result_second_number")
	String voteSecondCount;
	
	@SerializedName("poll_status")
	String pollStatus;
	
	@SerializedName("mbr_lastname")
	String lastName;
	
	@SerializedName("mbr_firstname")
	String firstName;
	
	@SerializedName("mbr_logo")
	String logo;
	
	@SerializedName("which_one")
	String whichSelect;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return 问题
	 */
	public String getQuestion() {
		return title;
	}

	/**
	 * @return 第一个图片
	 */
	public String getFirstImage() {
		return firstImage;
	}

	/**
	 * @return 第二个图片
	 */
	public String getSecondImage() {
		return secondImage;
	}

	public String getImageSrc() {
		return imageSrc;
	}
	
	public String getCreateTimeString(){
		return createTime;
	}

	public Date getCreateTime() {
		// Parses in the device's default time zone; if the text does not match the pattern, the
		// stack trace is printed and the current time is returned instead.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(createTime);
		} catch (ParseException e) {
			e.printStackTrace();
			d = new Date();
		}
		return d;
	}
	
	public String getCreateMemberId() {
		return createMemberId;
	}

	// 0 = image poll, 1 = text poll
	public int getPollType() {
		// Only the exact value "images" yields 0; any other non-null value yields 1. pollType must
		// be set.
		return pollType.equals("images") ? 0 : 1;
	}

	public int getVoteTotalCount() {
		// Integer.valueOf throws NumberFormatException on a null or non-numeric string; the count
		// getters below behave the same way.
		return Integer.valueOf(voteTotalCount);
	}

	public int getVoteFirstCount() {
		return Integer.valueOf(voteFirstCount);
	}
	
	public int getVoteSecondCount() {
		return Integer.valueOf(voteSecondCount);
	}
	
	public String getVoteTotalCountString() {
		return voteTotalCount;
	}

	public String getVoteFirstCountString() {
		return voteFirstCount;
	}
	
	public String getVoteSecondCountString() {
		return voteSecondCount;
	}
	
	public boolean getPollStatus(){
		// True only for the exact value "online".
		return pollStatus.equals("online");
	}
	
	public String getLastName(){
		// A missing name is returned as "" so callers can concatenate it without null checks.
		return lastName != null ? lastName : "";
	}
	
	public String getFirstName(){
		return firstName != null ? firstName : "";
	}
	
	public String getLogo(){
		// When no logo is present, a fixed literal string is returned in its place.
		return logo != null ? logo : "http:xxxx.png";
	}
	
	public int getOption(){
		// "first" maps to 1 and "second" to 2; null or any other value maps to 0, meaning no
		// choice.
		if(whichSelect != null){
			if(whichSelect.equals("first")){
				return 1;
			} else if(whichSelect.equals("second")){
				return 2;
			}
		}
		return 0;
	}

	public void setVoted(String type){
		// Example: with counts "10", "6" and "4", setVoted("first") leaves "11", "7" and "4", and
		// getOption then returns 1. Any type other than "first" increments the second count.
		int total = getVoteTotalCount();
		int first = getVoteFirstCount();
		int second = getVoteSecondCount();
		whichSelect = type;
		voteTotalCount = String.valueOf(++total);
		if(type.equals("first")){
			voteFirstCount = String.valueOf(++first);
		} else {
			voteSecondCount = String.valueOf(++second);
		}
	}

}
