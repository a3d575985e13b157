/*
 * Holds one text in a recitation list with its unit, title and picture, plus int counts of
 * recitations and dictations and an int score.
 */
package com.tortator.entity;

/**
 * @description 背诵课文列表实体
 */
public class EssayListRecite {

	private String PSS_ID; // 课文ID
	private String BMID; // 模块ID（单元ID）
	private String PS_TITLE; // 课文标题
	private String PS_PICTURE; // 课文图片
	/**
	 * The counts and score are ints, so the no-arg constructor leaves them at 0, the same value as
	 * a real zero count.
	 */
	private int RCount; // 对应背诵次数
    private int DCount; // 听写次数
    private int SCORE; // 课文朗读分数
    
	public EssayListRecite() {
		super();
	}
	
	/**
	 * The three int parameters come last, in the order recite count, dictation count, score;
	 * swapping them compiles without warning.
	 */
	public EssayListRecite(String pSS_ID, String bMID, String pS_TITLE,
			String pS_PICTURE, int rCount, int dCount, int sCORE) {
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
	public int getRCount() {
		return RCount;
	}
	public void setRCount(int rCount) {
		RCount = rCount;
	}
	public int getDCount() {
		return DCount;
	}
	public void setDCount(int dCount) {
		DCount = dCount;
	}
	public int getSCORE() {
		return SCORE;
	}
	public void setSCORE(int sCORE) {
		SCORE = sCORE;
	}

}
