/*
 * Holds one row of a reading-report list, linking a record key to its unit (BMID) and text
 * (PSS_ID) together with title, picture reference and score, all as Strings.
 */
package com.tortator.entity;

/**
 * @description 课文朗读报表列表实体
 */
public class EssayList {

	private String PSRG_ID; // 主键
	private String BMID; // 模块ID（单元ID）
	private String PSS_ID; // 课文ID
	private String PS_TITLE; // 课文标题
	private String PS_PICTURE; // 课文图片
	/**
	 * The score is kept as text and not parsed here, so a null or non-numeric value passes through
	 * unchanged.
	 */
	private String SCORE; // 课文朗读分数
	
	/**
	 * Leaves every field null until set.
	 */
	public EssayList() {
		super();
	}
	
	public EssayList(String pSRG_ID, String bMID, String pSS_ID,
			String pS_TITLE, String pS_PICTURE, String sCORE) {
		super();
		PSRG_ID = pSRG_ID;
		BMID = bMID;
		PSS_ID = pSS_ID;
		PS_TITLE = pS_TITLE;
		PS_PICTURE = pS_PICTURE;
		SCORE = sCORE;
	}

	public String getPSRG_ID() {
		return PSRG_ID;
	}
	public void setPSRG_ID(String pSRG_ID) {
		PSRG_ID = pSRG_ID;
	}
	public String getBMID() {
		return BMID;
	}
	public void setBMID(String bMID) {
		BMID = bMID;
	}
	public String getPSS_ID() {
		return PSS_ID;
	}
	public void setPSS_ID(String pSS_ID) {
		PSS_ID = pSS_ID;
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
	public String getSCORE() {
		return SCORE;
	}
	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}

	

}
