/*
 * Response type carrying a product's comments in an ArrayList plus the total score as a String.
 */
package com.talverex.talverex.bean;

import com.talverex.talverex.model.Comment;

import java.util.ArrayList;

public class ProductCommentListInfo extends BseRequestRetendInfo {
	private ArrayList<Comment> datas;
	private String totalScore;

	public ArrayList<Comment> getDatas() {
		return datas;
	}

	public String getTotalScore() {
		return totalScore;
	}
}
