/*
 * Carries three String values, PS_ID, PS_Content and SCORE, with no checks or conversion; the
 * no-argument constructor leaves all three null until the setters fill them.
 */
package com.tortator.entity;

public class PhoneticList {
	private String PS_ID;
	private String PS_Content;
	/**
	 * SCORE is kept as text, so callers must parse it before doing arithmetic.
	 */
	private String SCORE;
	public PhoneticList() {
	}
	public PhoneticList(String pS_ID, String pS_Content, String sCORE) {
		super();
		PS_ID = pS_ID;
		PS_Content = pS_Content;
		SCORE = sCORE;
	}
	public String getPS_ID() {
		return PS_ID;
	}
	public void setPS_ID(String pS_ID) {
		PS_ID = pS_ID;
	}
	public String getPS_Content() {
		return PS_Content;
	}
	public void setPS_Content(String pS_Content) {
		PS_Content = pS_Content;
	}
	public String getSCORE() {
		return SCORE;
	}
	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}

}
