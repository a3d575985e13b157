/*
 * Mirrors Phrase for sentences: SRG_ID and the SS_ text fields, plus SCORE and aduiodUrl, are
 * stored as Strings in a mutable bean without validation. The full constructor or the setters fill
 * it, and the getters return exactly what was stored.
 */
package com.tortator.entity;

public class Sentence {
	private String SRG_ID;
	private String SS_SENTENCE;
	private String SS_SENTENCE_SEND;
	private String SS_EXPLAIN;
	private String SS_PRONOUNCE;
	private String SS_PICTURE;
	private String SCORE;
	private String aduiodUrl;
	public Sentence() {
	}
	/**
	 * Takes eight String parameters in field order; because the types are identical, a swapped
	 * argument compiles and is only noticed at runtime.
	 */
	public Sentence(String sRG_ID, String sS_SENTENCE, String sS_SENTENCE_SEND, String sS_EXPLAIN, String sS_PRONOUNCE,
			String sS_PICTURE, String sCORE,String aduiodUrl) {
		super();
		SRG_ID = sRG_ID;
		SS_SENTENCE = sS_SENTENCE;
		SS_SENTENCE_SEND = sS_SENTENCE_SEND;
		SS_EXPLAIN = sS_EXPLAIN;
		SS_PRONOUNCE = sS_PRONOUNCE;
		SS_PICTURE = sS_PICTURE;
		SCORE = sCORE;
		this.aduiodUrl=aduiodUrl;
	}
	public String getSRG_ID() {
		return SRG_ID;
	}
	public void setSRG_ID(String sRG_ID) {
		SRG_ID = sRG_ID;
	}
	public String getSS_SENTENCE() {
		return SS_SENTENCE;
	}
	public void setSS_SENTENCE(String sS_SENTENCE) {
		SS_SENTENCE = sS_SENTENCE;
	}
	public String getSS_SENTENCE_SEND() {
		return SS_SENTENCE_SEND;
	}
	public void setSS_SENTENCE_SEND(String sS_SENTENCE_SEND) {
		SS_SENTENCE_SEND = sS_SENTENCE_SEND;
	}
	public String getSS_EXPLAIN() {
		return SS_EXPLAIN;
	}
	public void setSS_EXPLAIN(String sS_EXPLAIN) {
		SS_EXPLAIN = sS_EXPLAIN;
	}
	public String getSS_PRONOUNCE() {
		return SS_PRONOUNCE;
	}
	public void setSS_PRONOUNCE(String sS_PRONOUNCE) {
		SS_PRONOUNCE = sS_PRONOUNCE;
	}
	public String getSS_PICTURE() {
		return SS_PICTURE;
	}
	public void setSS_PICTURE(String sS_PICTURE) {
		SS_PICTURE = sS_PICTURE;
	}
	public String getSCORE() {
		return SCORE;
	}
	/**
	 * SCORE stays text here, unlike the int SCORE in Word, so a null or non-numeric value is
	 * accepted.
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
