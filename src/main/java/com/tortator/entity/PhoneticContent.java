/*
 * Holds one item of phonetic reading content: its ID, a type code, the text and its phonetic
 * spelling, a score and a separate text to send, all as Strings.
 */
package com.tortator.entity;

/**
 * @description 音标朗读细节内容
 */
public class PhoneticContent {

	private String PC_ID; // 音标朗读内容ID
	/**
	 * The type is a String, so checks must compare against "0" and "1" as text; other values pass
	 * through unchecked.
	 */
	private String PC_Type; // 音标朗读内容类型(0:发音规则 1:例词)
	private String PC_Content; // 音标朗读内容
	private String PC_Pronounce; // 音标朗读发音音标内容
	private String SCORE; // 音标朗读分数
	/**
	 * Kept apart from PC_Content, and nothing here keeps the two in step.
	 */
	private String CONTENT; // 音标朗读内容（发送内容文字）
	
	public PhoneticContent() {
		super();
	}
	
	public PhoneticContent(String pC_ID, String pC_Type, String pC_Content,
			String pC_Pronounce, String sCORE, String cONTENT) {
		super();
		PC_ID = pC_ID;
		PC_Type = pC_Type;
		PC_Content = pC_Content;
		PC_Pronounce = pC_Pronounce;
		SCORE = sCORE;
		CONTENT = cONTENT;
	}

	public String getPC_ID() {
		return PC_ID;
	}

	public void setPC_ID(String pC_ID) {
		PC_ID = pC_ID;
	}

	public String getPC_Type() {
		return PC_Type;
	}

	public void setPC_Type(String pC_Type) {
		PC_Type = pC_Type;
	}

	public String getPC_Content() {
		return PC_Content;
	}

	public void setPC_Content(String pC_Content) {
		PC_Content = pC_Content;
	}

	public String getPC_Pronounce() {
		return PC_Pronounce;
	}

	public void setPC_Pronounce(String pC_Pronounce) {
		PC_Pronounce = pC_Pronounce;
	}

	public String getSCORE() {
		return SCORE;
	}

	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	
}
