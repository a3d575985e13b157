/*
 * Holds one report entry for a text: its ID, title, a type code, a key and a score, all Strings
 * stored with no checks.
 */
package com.tortator.entity;

/**
 * @description 背诵课文报表实体
 */
public class EssayReciteReport {
	
	private String RID; // 报表ID
	private String PS_TITLE; // 课文标题
	/**
	 * The type is text, so comparisons must use the strings "0" and "1", not ints, and any other
	 * value is not rejected.
	 */
	private String RTYPE; // 课文报表类型（0：背诵，1：听写）
	private String RKEY; // 字典
	private String SCORE; // 背诵或听写分数

	public EssayReciteReport() {
		super();
	}
	
	public EssayReciteReport(String rID, String pS_TITLE, String rTYPE,
			String rKEY, String sCORE) {
		super();
		RID = rID;
		PS_TITLE = pS_TITLE;
		RTYPE = rTYPE;
		RKEY = rKEY;
		SCORE = sCORE;
	}

	public String getRID() {
		return RID;
	}
	public void setRID(String rID) {
		RID = rID;
	}
	public String getPS_TITLE() {
		return PS_TITLE;
	}
	public void setPS_TITLE(String pS_TITLE) {
		PS_TITLE = pS_TITLE;
	}
	public String getRTYPE() {
		return RTYPE;
	}
	public void setRTYPE(String rTYPE) {
		RTYPE = rTYPE;
	}
	public String getRKEY() {
		return RKEY;
	}
	public void setRKEY(String rKEY) {
		RKEY = rKEY;
	}
	public String getSCORE() {
		return SCORE;
	}
	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}
	
}
