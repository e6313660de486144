/*
 * A product review: author picture and name, text, time, score as a String, and an array of image
 * entries that stays null when none are set.
 */
package com.talverex.talverex.model;

/** 商品评论 */
public class Comment {
	private String userImg;
	private String discuss;
	private String userName;
	private String time;
	private String score;
	private String[] imgs;

	public String getUserImg() {
		return userImg;
	}

	public String getDiscuss() {
		return discuss;
	}

	public String getUserName() {
		return userName;
	}

	public String getTime() {
		return time;
	}

	public String getScore() {
		return score;
	}

	public String[] getImgs() {
		return imgs;
	}
}
