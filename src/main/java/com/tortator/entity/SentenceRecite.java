/*
 * Flattens the SQ_ fields and the SS_ fields, named as in Sentence, together with QTYPE, ATYPE,
 * SCORE and aduiodUrl into one object. It is the sentence counterpart of PhraseRecite, with the
 * same field layout and constructor order. No method does more than store or return a String, so
 * meaning and checks stay with the callers.
 */
package com.tortator.entity;

public class SentenceRecite {
	private String SQ_ID;
	private String SQ_ANSWERTYPE;
	private String SQ_QUESTION;
	private String SQ_ANSWER;
	private String SQ_ASKTYPE;
	/**
	 * These SS_ fields share their names with Sentence, so a Sentence's values map onto them one
	 * to one through the setters.
	 */
	private String SS_SENTENCE;
	private String SS_SENTENCE_SEND;
	private String SS_EXPLAIN;
	private String SS_PRONOUNCE;
	private String SS_PICTURE;
	private String QTYPE;
	private String ATYPE;
	private String SCORE;
	private String aduiodUrl;
	/**
	 * Leaves every field null; a caller that reads before setting gets null, not an empty string.
	 */
	public SentenceRecite() {
	}
	/**
	 * The order is SQ_ fields, SS_ fields, QTYPE, ATYPE, SCORE, aduiodUrl; with fourteen Strings,
	 * a misplaced argument is not a compile error.
	 */
	public SentenceRecite(String sQ_ID, String sQ_ANSWERTYPE, String sQ_QUESTION, String sQ_ANSWER, String sQ_ASKTYPE,
			String sS_SENTENCE, String sS_SENTENCE_SEND, String sS_EXPLAIN, String sS_PRONOUNCE, String sS_PICTURE,
			String qTYPE, String aTYPE, String sCORE,String aduiodUrl) {
		super();
		SQ_ID = sQ_ID;
		SQ_ANSWERTYPE = sQ_ANSWERTYPE;
		SQ_QUESTION = sQ_QUESTION;
		SQ_ANSWER = sQ_ANSWER;
		SQ_ASKTYPE = sQ_ASKTYPE;
		SS_SENTENCE = sS_SENTENCE;
		SS_SENTENCE_SEND = sS_SENTENCE_SEND;
		SS_EXPLAIN = sS_EXPLAIN;
		SS_PRONOUNCE = sS_PRONOUNCE;
		SS_PICTURE = sS_PICTURE;
		QTYPE = qTYPE;
		ATYPE = aTYPE;
		SCORE = sCORE;
		this.aduiodUrl=aduiodUrl;
	}
	public String getSQ_ID() {
		return SQ_ID;
	}
	public void setSQ_ID(String sQ_ID) {
		SQ_ID = sQ_ID;
	}
	public String getSQ_ANSWERTYPE() {
		return SQ_ANSWERTYPE;
	}
	public void setSQ_ANSWERTYPE(String sQ_ANSWERTYPE) {
		SQ_ANSWERTYPE = sQ_ANSWERTYPE;
	}
	public String getSQ_QUESTION() {
		return SQ_QUESTION;
	}
	public void setSQ_QUESTION(String sQ_QUESTION) {
		SQ_QUESTION = sQ_QUESTION;
	}
	public String getSQ_ANSWER() {
		return SQ_ANSWER;
	}
	public void setSQ_ANSWER(String sQ_ANSWER) {
		SQ_ANSWER = sQ_ANSWER;
	}
	public String getSQ_ASKTYPE() {
		return SQ_ASKTYPE;
	}
	public void setSQ_ASKTYPE(String sQ_ASKTYPE) {
		SQ_ASKTYPE = sQ_ASKTYPE;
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
	 * No parsing or range check is done, so SCORE may hold any text.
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
