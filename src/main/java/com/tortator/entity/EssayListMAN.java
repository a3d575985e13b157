/*
 * Same list-row shape as EssayList without the unit ID, keyed by PSD_ID instead of PSRG_ID; all
 * five values are Strings stored as given.
 */
package com.tortator.entity;

/**
 * @description 课文朗读报表列表实体SMA
 */
public class EssayListMAN {

	private String PSD_ID; // 主键
	private String PSS_ID; // 课文ID
	private String PS_TITLE; // 课文标题
	private String PS_PICTURE; // 课文图片
	/**
	 * As in EssayList, the score is text and is not checked.
	 */
	private String SCORE; // 课文朗读分数
	
	public EssayListMAN() {
		super();
	}
	
	/**
	 * Arguments run key, text ID, title, picture, score; all are Strings, so a misordered call
	 * still compiles.
	 */
	public EssayListMAN(String pSD_ID, String pSS_ID, String pS_TITLE,
			String pS_PICTURE, String sCORE) {
		super();
		PSD_ID = pSD_ID;
		PSS_ID = pSS_ID;
		PS_TITLE = pS_TITLE;
		PS_PICTURE = pS_PICTURE;
		SCORE = sCORE;
	}

	public String getPSD_ID() {
		return PSD_ID;
	}

	public void setPSD_ID(String pSD_ID) {
		PSD_ID = pSD_ID;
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
