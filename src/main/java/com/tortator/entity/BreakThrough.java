/*
 * Plain data holder linking a unit (BMID) and volume (S_ID) to a score before and after, with no
 * logic, so values are kept exactly as set.
 */
package com.tortator.entity;

/**
 * @description 闯关实体
 */
public class BreakThrough {
	
	private String BT_ID; // 闯关ID
	private String BMID; // 单元ID
	private String S_ID; // 分册标识
	private int btBefore; // 闯关前分数
	private int btAfter; // 闯关后分数
	private String NAME; // 单元名称
	
	/**
	 * Leaves the String fields null and both int scores at 0 until setters run.
	 */
	public BreakThrough() {
		super();
	}
	
	/**
	 * Arguments follow field order, with the two int scores before NAME, so positional callers
	 * must keep that sequence.
	 */
	public BreakThrough(String bT_ID, String bMID, String s_ID, int btBefore,
			int btAfter, String nAME) {
		super();
		BT_ID = bT_ID;
		BMID = bMID;
		S_ID = s_ID;
		this.btBefore = btBefore;
		this.btAfter = btAfter;
		NAME = nAME;
	}

	public String getBT_ID() {
		return BT_ID;
	}
	public void setBT_ID(String bT_ID) {
		BT_ID = bT_ID;
	}
	public String getBMID() {
		return BMID;
	}
	public void setBMID(String bMID) {
		BMID = bMID;
	}
	public String getS_ID() {
		return S_ID;
	}
	public void setS_ID(String s_ID) {
		S_ID = s_ID;
	}
	public int getBtBefore() {
		return btBefore;
	}
	public void setBtBefore(int btBefore) {
		this.btBefore = btBefore;
	}
	public int getBtAfter() {
		return btAfter;
	}
	public void setBtAfter(int btAfter) {
		this.btAfter = btAfter;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}
}
