/*
 * Mirrors EssayListRecite field for field but keeps the counts and score as Strings, so they are
 * stored without being converted to numbers.
 */
package com.tortator.entity;

/**
 * @description 背诵课文列表实体（字段均为字符串）
 */
public class EssayListRecite1 {

	private String PSS_ID; // 课文ID
	private String BMID; // 模块ID（单元ID）
	private String PS_TITLE; // 课文标题
	private String PS_PICTURE; // 课文图片
	/**
	 * As Strings, the counts may be null, empty or non-numeric, and any arithmetic needs a parse
	 * that can throw NumberFormatException.
	 */
	private String RCount; // 对应背诵次数
    private String DCount; // 听写次数
    private String SCORE; // 课文朗读分数
    
	public EssayListRecite1() {
		super();
	}
	
	/**
	 * Same parameter order as EssayListRecite's constructor, so positional calls carry over, but
	 * each count and the score must be passed as a String.
	 */
	public EssayListRecite1(String pSS_ID, String bMID, String pS_TITLE,
			String pS_PICTURE, String rCount, String dCount, String sCORE) {
		super();
		PSS_ID = pSS_ID;
		BMID = bMID;
		PS_TITLE = pS_TITLE;
		PS_PICTURE = pS_PICTURE;
		RCount = rCount;
		DCount = dCount;
		SCORE = sCORE;
	}

	public String getPSS_ID() {
		return PSS_ID;
	}

	public void setPSS_ID(String pSS_ID) {
		PSS_ID = pSS_ID;
	}

	public String getBMID() {
		return BMID;
	}

	public void setBMID(String bMID) {
		BMID = bMID;
	}

	public String getPS_TITLE() {
		return PS_TITLE;
	}

	public void setPS_TITLE(String pS_TITLE) {
		PS_TITLE = pS_TITLE;
	}

	public String getPS_PICTURE() {
		return PS_PICTURE;
	}

	public void setPS_PICTURE(String pS_PICTURE) {
		PS_PICTURE = pS_PICTURE;
	}

	public String getRCount() {
		return RCount;
	}

	public void setRCount(String rCount) {
		RCount = rCount;
	}

	public String getDCount() {
		return DCount;
	}

	public void setDCount(String dCount) {
		DCount = dCount;
	}

	public String getSCORE() {
		return SCORE;
	}

	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}

	
}
