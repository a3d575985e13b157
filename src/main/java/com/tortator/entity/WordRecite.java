/*
 * Joins the WQ_ fields with the word fields named as in Word, plus QTYPE, ATYPE, SCORE and
 * aduiodUrl, into one flat mutable object with getters, setters and no other behaviour. It follows
 * PhraseRecite and SentenceRecite but has thirteen fields instead of fourteen. Its SCORE is a
 * String, even though Word keeps an int.
 */
package com.tortator.entity;

public class WordRecite {
	private String WQ_ID;
	private String WQ_ANSWERTYPE;
	private String WQ_QUESTION;
	/**
	 * Unlike the phrase and sentence recite types, this group has no answer field; only WQ_ID,
	 * WQ_ANSWERTYPE, WQ_QUESTION and WQ_ASKTYPE make up the WQ_ group.
	 */
	private String WQ_ASKTYPE;
	/**
	 * There is no WS_PHONETICS here, so that Word field has no place to go when copying across.
	 */
	private String WS_WORD;
	private String WS_WORD_SEND;
	private String WS_EXPLAIN;
	private String WS_PRONOUNCE;
	private String WS_PICTURE;
	private String QTYPE;
	private String ATYPE;
	private String SCORE;
	private String aduiodUrl;
	public WordRecite() {
	}
	/**
	 * Takes thirteen String arguments in the order WQ_ fields, WS_ fields, QTYPE, ATYPE, SCORE,
	 * aduiodUrl.
	 */
	public WordRecite(String wQ_ID, String wQ_ANSWERTYPE, String wQ_QUESTION, String wQ_ASKTYPE, String wS_WORD,
			String wS_WORD_SEND, String wS_EXPLAIN, String wS_PRONOUNCE, String wS_PICTURE, String qTYPE, String aTYPE,
			String sCORE,String aduiodUrl) {
		super();
		WQ_ID = wQ_ID;
		WQ_ANSWERTYPE = wQ_ANSWERTYPE;
		WQ_QUESTION = wQ_QUESTION;
		WQ_ASKTYPE = wQ_ASKTYPE;
		WS_WORD = wS_WORD;
		WS_WORD_SEND = wS_WORD_SEND;
		WS_EXPLAIN = wS_EXPLAIN;
		WS_PRONOUNCE = wS_PRONOUNCE;
		WS_PICTURE = wS_PICTURE;
		QTYPE = qTYPE;
		ATYPE = aTYPE;
		SCORE = sCORE;
		this.aduiodUrl=aduiodUrl;
	}
	public String getWQ_ID() {
		return WQ_ID;
	}
	public void setWQ_ID(String wQ_ID) {
		WQ_ID = wQ_ID;
	}
	public String getWQ_ANSWERTYPE() {
		return WQ_ANSWERTYPE;
	}
	public void setWQ_ANSWERTYPE(String wQ_ANSWERTYPE) {
		WQ_ANSWERTYPE = wQ_ANSWERTYPE;
	}
	public String getWQ_QUESTION() {
		return WQ_QUESTION;
	}
	public void setWQ_QUESTION(String wQ_QUESTION) {
		WQ_QUESTION = wQ_QUESTION;
	}
	public String getWQ_ASKTYPE() {
		return WQ_ASKTYPE;
	}
	public void setWQ_ASKTYPE(String wQ_ASKTYPE) {
		WQ_ASKTYPE = wQ_ASKTYPE;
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
	public String getQTYPE() {
		return QTYPE;
	}
	public void setQTYPE(String qTYPE) {
		QTYPE = qTYPE;
	}
	public String getATYPE() {
		return ATYPE;
	}
	public void setATYPE(String aTYPE) {
		ATYPE = aTYPE;
	}
	public String getSCORE() {
		return SCORE;
	}
	/**
	 * Copying a score from Word needs an int-to-String conversion; for example, String.valueOf(85)
	 * gives "85".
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
