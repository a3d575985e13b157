/*
 * Carries the same reading-content fields as EssayContent plus an int SCORE, but PSC_ID comes
 * after the text fields in both the field list and the constructor.
 */
package com.tortator.entity;

/**
 * @description 课文朗读报表内容表的实体SMA
 */
public class EssayContentMAN {

	private String PC_Speaker; // 内容话者
	private String PC_CONTENT; // 课文朗读内容
	private String PC_CONTENT_SEND; // 课文朗读内容发送内容
	private String PC_PRONOUNCE; // 课文朗读音标
	private String PC_EXPLAIN; // 课文朗读解释
	private String PSC_ID; // 主键ID
	/**
	 * As an int, SCORE is 0 after the no-arg constructor, which looks the same as a real zero
	 * score.
	 */
	private int SCORE; // 分数
	
	public EssayContentMAN() {
		super();
	}
	
	/**
	 * Parameter order differs from EssayContent's constructor: speaker first, ID sixth, score
	 * last. Since the first six are all Strings, confusing the two classes' orders still compiles.
	 */
	public EssayContentMAN(String pC_Speaker, String pC_CONTENT,
			String pC_CONTENT_SEND, String pC_PRONOUNCE, String pC_EXPLAIN,
			String pSC_ID, int sCORE) {
		super();
		PC_Speaker = pC_Speaker;
		PC_CONTENT = pC_CONTENT;
		PC_CONTENT_SEND = pC_CONTENT_SEND;
		PC_PRONOUNCE = pC_PRONOUNCE;
		PC_EXPLAIN = pC_EXPLAIN;
		PSC_ID = pSC_ID;
		SCORE = sCORE;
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

	public String getPSC_ID() {
		return PSC_ID;
	}

	public void setPSC_ID(String pSC_ID) {
		PSC_ID = pSC_ID;
	}

	public int getSCORE() {
		return SCORE;
	}

	public void setSCORE(int sCORE) {
		SCORE = sCORE;
	}
	
}
