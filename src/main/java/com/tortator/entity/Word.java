/*
 * Holds one word entry: WR_ID, the WS_ text fields including WS_PHONETICS, an int SCORE and
 * aduiodUrl. Values are set through the nine-argument constructor or the setters and read back
 * unchanged. There is no validation.
 */
package com.tortator.entity;

public class Word {
	private String WR_ID;
	private String WS_WORD;
	private String WS_WORD_SEND;
	private String WS_EXPLAIN;
	private String WS_PRONOUNCE;
	private String WS_PICTURE;
	private String WS_PHONETICS;
	/**
	 * Unlike the other entities, SCORE is a primitive int, so it can never be null and starts at 0
	 * after the no-argument constructor.
	 */
	private int SCORE;
	private String aduiodUrl;
	public Word() {
	}
	/**
	 * SCORE is the only argument the compiler checks by type; the eight String arguments must be
	 * kept in their declared order.
	 */
	public Word(String wR_ID, String wS_WORD, String wS_WORD_SEND, String wS_EXPLAIN, String wS_PRONOUNCE,
			String wS_PICTURE, String wS_PHONETICS, int sCORE,String aduiodUrl) {
		super();
		WR_ID = wR_ID;
		WS_WORD = wS_WORD;
		WS_WORD_SEND = wS_WORD_SEND;
		WS_EXPLAIN = wS_EXPLAIN;
		WS_PRONOUNCE = wS_PRONOUNCE;
		WS_PICTURE = wS_PICTURE;
		WS_PHONETICS = wS_PHONETICS;
		SCORE = sCORE;
		this.aduiodUrl=aduiodUrl;
	}
	public String getWR_ID() {
		return WR_ID;
	}
	public void setWR_ID(String wR_ID) {
		WR_ID = wR_ID;
	}
	public String getWS_WORD() {
		return WS_WORD;
	}
	public void setWS_WORD(String wS_WORD) {
		WS_WORD = wS_WORD;
	}
	public String getWS_WORD_SEND() {
		return WS_WORD_SEND;
	}
	public void setWS_WORD_SEND(String wS_WORD_SEND) {
		WS_WORD_SEND = wS_WORD_SEND;
	}
	public String getWS_EXPLAIN() {
		return WS_EXPLAIN;
	}
	public void setWS_EXPLAIN(String wS_EXPLAIN) {
		WS_EXPLAIN = wS_EXPLAIN;
	}
	public String getWS_PRONOUNCE() {
		return WS_PRONOUNCE;
	}
	public void setWS_PRONOUNCE(String wS_PRONOUNCE) {
		WS_PRONOUNCE = wS_PRONOUNCE;
	}
	public String getWS_PICTURE() {
		return WS_PICTURE;
	}
	public void setWS_PICTURE(String wS_PICTURE) {
		WS_PICTURE = wS_PICTURE;
	}
	public String getWS_PHONETICS() {
		return WS_PHONETICS;
	}
	public void setWS_PHONETICS(String wS_PHONETICS) {
		WS_PHONETICS = wS_PHONETICS;
	}
	public int getSCORE() {
		return SCORE;
	}
	/**
	 * Any int is accepted, negative values included.
	 */
	public void setSCORE(int sCORE) {
		SCORE = sCORE;
	}
	public String getAduiodUrl() {
		return aduiodUrl;
	}
	public void setAduiodUrl(String aduiodUrl) {
		this.aduiodUrl = aduiodUrl;
	}

}
