/*
 * Combines the PQ_ fields with the phrase fields also found in Phrase, plus QTYPE, ATYPE, SCORE
 * and aduiodUrl, into one flat mutable object. It has no logic: the fourteen-argument constructor
 * or the setters store values, and the getters return them as given. Every field is a String, so a
 * field left unset after the no-argument constructor reads back as null.
 */
package com.tortator.entity;

public class PhraseRecite {
 /**
  * The PQ_ fields and the PS_ fields form separate groups; the PS_ names match those in Phrase, so
  * values can be copied across field by field with the matching getters and setters.
  */
 private String PQ_ID;
 private String PQ_ANSWERTYPE;
 private String PQ_QUESTION;
 private String PQ_ANSWER;
 private String PQ_ASKTYPE;
 private String PS_PHRASE;
 private String PS_PHRASE_SEND;
 private String PS_EXPLAIN;
 private String PS_PRONOUNCE;
 private String PS_PICTURE;
 private String QTYPE;
 private String ATYPE;
 private String SCORE;
 private String aduiodUrl;
public PhraseRecite() {
}
/**
 * There are fourteen String parameters in a row, so a swapped pair still compiles; keep the order
 * PQ_ fields, PS_ fields, then QTYPE, ATYPE, SCORE, aduiodUrl.
 */
public PhraseRecite(String pQ_ID, String pQ_ANSWERTYPE, String pQ_QUESTION, String pQ_ANSWER, String pQ_ASKTYPE,
		String pS_PHRASE, String pS_PHRASE_SEND, String pS_EXPLAIN, String pS_PRONOUNCE, String pS_PICTURE,
		String qTYPE, String aTYPE, String sCORE,String aduiodUrl) {
	// The explicit super() only runs Object's constructor, which would run anyway.
	super();
	PQ_ID = pQ_ID;
	PQ_ANSWERTYPE = pQ_ANSWERTYPE;
	PQ_QUESTION = pQ_QUESTION;
	PQ_ANSWER = pQ_ANSWER;
	PQ_ASKTYPE = pQ_ASKTYPE;
	PS_PHRASE = pS_PHRASE;
	PS_PHRASE_SEND = pS_PHRASE_SEND;
	PS_EXPLAIN = pS_EXPLAIN;
	PS_PRONOUNCE = pS_PRONOUNCE;
	PS_PICTURE = pS_PICTURE;
	QTYPE = qTYPE;
	ATYPE = aTYPE;
	SCORE = sCORE;
	this.aduiodUrl=aduiodUrl;
}
public String getPQ_ID() {
	return PQ_ID;
}
public void setPQ_ID(String pQ_ID) {
	PQ_ID = pQ_ID;
}
public String getPQ_ANSWERTYPE() {
	return PQ_ANSWERTYPE;
}
public void setPQ_ANSWERTYPE(String pQ_ANSWERTYPE) {
	PQ_ANSWERTYPE = pQ_ANSWERTYPE;
}
public String getPQ_QUESTION() {
	return PQ_QUESTION;
}
public void setPQ_QUESTION(String pQ_QUESTION) {
	PQ_QUESTION = pQ_QUESTION;
}
public String getPQ_ANSWER() {
	return PQ_ANSWER;
}
public void setPQ_ANSWER(String pQ_ANSWER) {
	PQ_ANSWER = pQ_ANSWER;
}
public String getPQ_ASKTYPE() {
	return PQ_ASKTYPE;
}
public void setPQ_ASKTYPE(String pQ_ASKTYPE) {
	PQ_ASKTYPE = pQ_ASKTYPE;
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
