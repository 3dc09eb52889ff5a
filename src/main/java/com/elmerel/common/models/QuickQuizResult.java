/*
 * A quick quiz's list ID and score; BaseModel's constructor registers its class with GsonUtils.
 */
package com.elmerel.common.models;

public class QuickQuizResult extends BaseModel {
	
	public int ListID;
	
	public int Score; 
	
	public QuickQuizResult() {
		
	}
	
	public QuickQuizResult(int listID, int score) {
		this.ListID = listID;
		this.Score = score;
	}
}
