/*
 * Groups the text fields of one phrase entry with its SCORE and aduiodUrl, all held as Strings in
 * a mutable bean. Values enter through the full constructor or the setters and leave unchanged
 * through the getters. Nothing is validated, trimmed or converted. Equality is Object identity,
 * since equals is not overridden.
 */
package com.tortator.entity;

public class Phrase {
	private String PRG_ID;
	private String PS_PHRASE;
	private String PS_PHRASE_SEND;
	private String PS_EXPLAIN;
	private String PS_PRONOUNCE;
	private String PS_PICTURE;
	private String SCORE;
	private String aduiodUrl;
	public Phrase() {
	}
	/**
	 * All eight arguments are Strings, so the compiler will not catch two swapped values; callers
	 * must follow this declared order.
	 */
	public Phrase(String pRG_ID, String pS_PHRASE, String pS_PHRASE_SEND, String pS_EXPLAIN, String pS_PRONOUNCE,
			String pS_PICTURE, String sCORE,String aduiodUrl) {
		super();
		PRG_ID = pRG_ID;
		PS_PHRASE = pS_PHRASE;
		PS_PHRASE_SEND = pS_PHRASE_SEND;
		PS_EXPLAIN = pS_EXPLAIN;
		PS_PRONOUNCE = pS_PRONOUNCE;
		PS_PICTURE = pS_PICTURE;
		SCORE = sCORE;
		this.aduiodUrl=aduiodUrl;
	}
	public String getPRG_ID() {
		return PRG_ID;
	}
	public void setPRG_ID(String pRG_ID) {
		PRG_ID = pRG_ID;
	}
	public String getPS_PHRASE() {
		return PS_PHRASE;
	}
	public void setPS_PHRASE(String pS_PHRASE) {
		PS_PHRASE = pS_PHRASE;
	}
	public String getPS_PHRASE_SEND() {
		return PS_PHRASE_SEND;
	}
	public void setPS_PHRASE_SEND(String pS_PHRASE_SEND) {
		PS_PHRASE_SEND = pS_PHRASE_SEND;
	}
	public String getPS_EXPLAIN() {
		return PS_EXPLAIN;
	}
	public void setPS_EXPLAIN(String pS_EXPLAIN) {
		PS_EXPLAIN = pS_EXPLAIN;
	}
	public String getPS_PRONOUNCE() {
		return PS_PRONOUNCE;
	}
	public void setPS_PRONOUNCE(String pS_PRONOUNCE) {
		PS_PRONOUNCE = pS_PRONOUNCE;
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
	/**
	 * Accepts any text, including null or non-numeric values; parsing is left to whoever reads it.
	 */
	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}
	public String getAduiodUrl() {
		return aduiodUrl;
	}
	public void setAduiodUrl(String aduiodUrl) {
		this.aduiodUrl = aduiodUrl;
	}

}
