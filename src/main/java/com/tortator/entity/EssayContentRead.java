/*
 * Holds the same seven values as EssayContentMAN but keeps SCORE as a String and puts PSC_ID
 * first, following EssayContent's order with a score added at the end.
 */
package com.tortator.entity;

/**
 * @description 课文朗读报表内容的实体
 */
public class EssayContentRead {

	private String PSC_ID; // 主键ID
	private String PC_Speaker; // 内容话者
	private String PC_CONTENT; // 课文朗读内容
	private String PC_CONTENT_SEND; // 课文朗读内容发送内容
	private String PC_PRONOUNCE; // 课文朗读音标
	private String PC_EXPLAIN; // 课文朗读解释
	/**
	 * SCORE stays a String, so it may be null or any text; callers that need a number must parse
	 * it and handle a failed parse themselves.
	 */
	private String SCORE; // 分数
	
	public EssayContentRead() {
		super();
	}
	
	/**
	 * All seven parameters are Strings in field order, so a swap such as score and explanation is
	 * not caught by the compiler.
	 */
	public EssayContentRead(String pSC_ID, String pC_Speaker,
			String pC_CONTENT, String pC_CONTENT_SEND, String pC_PRONOUNCE,
			String pC_EXPLAIN, String sCORE) {
		super();
		PSC_ID = pSC_ID;
		PC_Speaker = pC_Speaker;
		PC_CONTENT = pC_CONTENT;
		PC_CONTENT_SEND = pC_CONTENT_SEND;
		PC_PRONOUNCE = pC_PRONOUNCE;
		PC_EXPLAIN = pC_EXPLAIN;
		SCORE = sCORE;
	}

	public String getPSC_ID() {
		return PSC_ID;
	}

	public void setPSC_ID(String pSC_ID) {
		PSC_ID = pSC_ID;
	}

	public String getPC_Speaker() {
		return PC_Speaker;
	}

	public void setPC_Speaker(String pC_Speaker) {
		PC_Speaker = pC_Speaker;
	}

	public String getPC_CONTENT() {
		return PC_CONTENT;
	}

	public void setPC_CONTENT(String pC_CONTENT) {
		PC_CONTENT = pC_CONTENT;
	}

	public String getPC_CONTENT_SEND() {
		return PC_CONTENT_SEND;
	}

	public void setPC_CONTENT_SEND(String pC_CONTENT_SEND) {
		PC_CONTENT_SEND = pC_CONTENT_SEND;
	}

	public String getPC_PRONOUNCE() {
		return PC_PRONOUNCE;
	}

	public void setPC_PRONOUNCE(String pC_PRONOUNCE) {
		PC_PRONOUNCE = pC_PRONOUNCE;
	}

	public String getPC_EXPLAIN() {
		return PC_EXPLAIN;
	}

	public void setPC_EXPLAIN(String pC_EXPLAIN) {
		PC_EXPLAIN = pC_EXPLAIN;
	}

	public String getSCORE() {
		return SCORE;
	}

	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}


	
}
